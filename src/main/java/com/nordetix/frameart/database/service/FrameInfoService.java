/*
 * Gives frame-info access as a single lazily created service whose inherited BaseService methods
 * and its own download query all go through one FrameInfoDaoImpl.
 */
package com.nordetix.frameart.database.service;

import android.content.Context;

import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.dao.DaoException;
import com.nordetix.frameart.database.dao.FrameInfoDao;
import com.nordetix.frameart.database.dao.impl.FrameInfoDaoImpl;

import java.util.List;

public class FrameInfoService extends BaseService<FrameInfo> {

	private static FrameInfoService instance;

	private final FrameInfoDao frameInfoDao;
	
	private FrameInfoService(Context context) {
		frameInfoDao = new FrameInfoDaoImpl(context);
		super.prepareBaseDao(frameInfoDao);
	}

	/**
	 * Only the first call's context builds the DAO; later contexts are ignored and the same
	 * instance is returned.
	 */
	public static FrameInfoService getInstance(Context context) {
		if (instance == null) {
			instance = new FrameInfoService(context);
		}
		return instance;
	}

	/**
	 * Returns null instead of throwing when the DAO raises DaoException, after printing the stack
	 * trace.
	 */
	public List<FrameInfo> getFrameListByDownload(int needDownLoad) {
		List<FrameInfo> frameList = null;
		try {
			frameList = frameInfoDao.getFrameListByDownload(needDownLoad);
		} catch (DaoException e) {
			e.printStackTrace();
		}
		return frameList;
	}
	
}
