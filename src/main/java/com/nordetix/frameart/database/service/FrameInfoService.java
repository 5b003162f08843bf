package com.nordetix.frameart.database.service;

import android.content.Context;

import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.dao.DaoException;
import com.nordetix.frameart.database.dao.FrameInfoDao;
import com.nordetix.frameart.database.dao.impl.FrameInfoDaoImpl;

import java.util.List;

public class FrameInfoService extends BaseService<FrameInfo> {

	private static FrameInfoService downloadInfoServiceInstance;

	/**
	 * This is the same object handed to prepareBaseDao. It is kept with its own type so the
	 * frame-specific queries stay reachable.
	 */
	private final FrameInfoDao downloadInfoDao;
	
	private FrameInfoService(Context context) {
		downloadInfoDao = new FrameInfoDaoImpl(context);
		super.prepareBaseDao(downloadInfoDao);
	}

	/**
	 * Lazy singleton without synchronization. Only the Context of the first call is used, and
	 * later ones are ignored.
	 */
	public static FrameInfoService getInstance(Context context) {
		if (downloadInfoServiceInstance == null) {
			downloadInfoServiceInstance = new FrameInfoService(context);
		}
		return downloadInfoServiceInstance;
	}

	public List<FrameInfo> getFrameListByDownload(int needDownLoad) {
		List<FrameInfo> frameList = null;
		try {
			frameList = downloadInfoDao.getFrameListByDownload(needDownLoad);
		} catch (DaoException e) {
			e.printStackTrace();
		}
		// Null, not an empty list, when the dao throws DaoException; the exception is only
		// printed.
		return frameList;
	}
	
}
