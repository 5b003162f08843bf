/*
 * Fetches the sticker list of one type from the server on a new background thread and hands the
 * result back through a StickerUpdateCallback. Stored sticker reads and updates pass straight to
 * DBHelper. updateSticker builds a protocol buffer request for the type and parses the reply. It
 * keeps the entry whose type id matches and converts each sticker in it into a StickerBean marked
 * STATUS_NEW. Each run posts either stickerUpdate or stickerUpdateError to the main thread, and
 * onStop interrupts the thread started last.
 */
package com.nordetix.frameart.sticker;

import android.os.Handler;
import android.os.Looper;

import com.nordetix.frameart.FrameArtApplication;
import com.nordetix.frameart.bean.StickerBean;
import com.nordetix.frameart.db.DBHelper;
import com.nordetix.frameart.protocol.buffer.NoCropInfo;
import com.nordetix.frameart.utils.MetaHelper;
import com.nordetix.moreapp.util.SendProtocolBuffer;

import java.util.ArrayList;
import java.util.List;

public class StickerDataManager {

	
	final private String STICKER_URL = "http://res-a.example/NoCropWeb/external/getStickerInfos.do";
	private static StickerDataManager instance = null;
	/**
	 * Only the most recently started request thread is kept; an earlier one still running is no
	 * longer reachable from onStop.
	 */
	private Thread thread = null;
	// Results reach the callback on the main thread, where the sticker lists are read.
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private StickerDataManager() {
		
	}
	
	public static StickerDataManager getInstance()
	{
		if(instance == null) {
			instance = new StickerDataManager();
		}
		return instance;
	}
	
	public void updateSitcker(StickerBean sticker)
	{
		DBHelper.getInstance().updateSticker(sticker);
	}
	
	public List<StickerBean> getDbStickerList(int type)
	{
		return DBHelper.getInstance().getStickerList(type);
	}
	
	public void updateSticker(final int type,final StickerUpdateCallback callback)
	{
		thread = new Thread(){
			@Override
			public void run()
			{
				// The request fixes aid 1, plat 10 and state 1, and carries the requested type as
				// tid.
				NoCropInfo.StickerReq req = NoCropInfo.StickerReq.newBuilder().setAid(1).setPlat(10).setVer(MetaHelper.getVersionCode(FrameArtApplication.getApplication())).setTid(type).setLang(MetaHelper.getLanguage(FrameArtApplication.getApplication())).setState(1).build();
				
				try{
					byte[] bytes = SendProtocolBuffer.httpSend(STICKER_URL, req.toByteArray());
					NoCropInfo.StickerRes res = NoCropInfo.StickerRes.parseFrom(bytes);
					// Any stat other than 10000 is reported as "Status Error".
					if(10000 == res.getStat())
					{
						List<NoCropInfo.SType>list= res.getListList();
						if(list!=null)
						{
							for(int index = 0; index < list.size(); index++)
							{
								NoCropInfo.SType sType = list.get(index);
								// Only the first entry whose tid equals the requested type is
								// used; if none matches or the list is null, the run ends with
								// "Type Error".
								if(sType.getTid() == type)
								{
									List<StickerBean> newStickerList = new ArrayList<StickerBean>();
									List<NoCropInfo.Sticker> stickerList = sType.getWlistList();
									for(int i = 0;i<stickerList.size();i++)
									{
										NoCropInfo.Sticker stickerInfo = stickerList.get(i);
										StickerBean stickerBean = new StickerBean();
										stickerBean.setTypeId(type);
										stickerBean.setId(stickerInfo.getSid());
										stickerBean.setMd5(stickerInfo.getMd5());
										stickerBean.setSize(stickerInfo.getSize());
										stickerBean.setUrl(stickerInfo.getUrl());
										// New beans have no local path yet; a later download sets
										// the path and STATUS_DOWNLOADED.
										stickerBean.setStatus(StickerBean.STATUS_NEW);
										newStickerList.add(stickerBean);
									}
									// newStickerList is fully built before posting and is not
									// touched again by this thread.
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											callback.stickerUpdate(type, newStickerList);
										}
									});
									return ;
								}
							}
						}
						postError(type, callback, "Type Error");
					}
					else
					{
						postError(type, callback, "Status Error");
					}
				}
				catch(Exception e)
				{
					System.out.print(e.toString());
					// Parse failures and network errors are reported with the exception's text as
					// the error string.
					postError(type, callback, e.toString());
				}
			}
		};
		thread.start();
	}
	
	private void postError(final int type, final StickerUpdateCallback callback, final String error)
	{
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.stickerUpdateError(type, error);
			}
		});
	}

	public void onStop()
	{
		if (thread != null) {
			// interrupt() only sets the interrupt flag; a request already blocked in I/O may still
			// finish and post its result.
			thread.interrupt();
		}
	}
}
