/*
 * Checks the server's highest font id at most about once per 24 hours and compares it with the
 * highest id the user has been shown, to tell whether new fonts exist. startRequest starts an
 * AsyncTask. Its background step sends a protocol buffer request and parses the id from the
 * response keys. onPostExecute then stores that id and the request time in the "font_update"
 * preferences on the main thread. The time is stored only when an id arrives, so a failed check
 * leaves the expiry passed and the next startRequest tries again. hasNewFont compares the two
 * stored ids, and callers record the shown id with setMaxShownFontId.
 */
package com.nordetix.frameart.net;

import android.content.Context;
import android.os.AsyncTask;

import com.nordetix.frameart.FrameArtApplication;
import com.nordetix.frameart.R;
import com.nordetix.frameart.protocol.buffer.NoCropInfo;
import com.nordetix.frameart.utils.SharedPreferencesUtil;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.SendProtocolBuffer;

public class FontUpdateManager  {
	
	private static final String PREF_NAME = "font_update";
	
	private static final String PREF_KEY_LAST_REQUEST_TIME = "last_request_time";
	private static final String PREF_KEY_SHOWN_FONT_MAX_ID = "font_max_id_shown";
	private static final String PREF_KEY_SERVER_FONT_MAX_ID = "font_max_id_server";
	
	/**
	 * 24*60*60*1000 = 86,400,000 ms; the product fits in int before it is widened to long.
	 */
	private static final long EXPIRE_TIME = 24 * 60 * 60 * 1000;
	
	private FontUpdateManager(){}
	
	/**
	 * Kept between calls so a running check is not started twice; an AsyncTask executes only once,
	 * so a finished one is replaced.
	 */
	private FontUpdateCheckTask mTask;
	
	private static FontUpdateManager mInstance;
	
	public static final FontUpdateManager getInstance(){
		if(null == mInstance){
			mInstance = new FontUpdateManager();
		}
		return mInstance;
	}
	
	public void startRequest(){
		// With no stored time the default 0 makes the check count as expired at once.
		if(isLastResponseExpired(FrameArtApplication.getApplication())){
			if(isNeedInitTask()){
				mTask = new FontUpdateCheckTask();
			} 
			// Only a PENDING task is executed, so a call made while a check is RUNNING sends no
			// second request; execute() on a started task throws IllegalStateException, which the
			// catch prints.
			if(mTask.getStatus() == AsyncTask.Status.PENDING){
				try {
					mTask.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private boolean isNeedInitTask(){
		return null == mTask || (null != mTask && mTask.getStatus() == AsyncTask.Status.FINISHED );
	}
	
	private static long getLastRequestTime(Context context){
		return SharedPreferencesUtil.getLong(context, PREF_NAME, PREF_KEY_LAST_REQUEST_TIME, 0);
	}
	
	private static void setLastRequestTime(Context context, long currentTime){
		SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_LAST_REQUEST_TIME, currentTime);
	}
	
	private static int getMaxServerFontId(Context context){
		return SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_SERVER_FONT_MAX_ID, 0);
	}
	
	private static int getMaxShownFontId(Context context){
		return SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_SHOWN_FONT_MAX_ID, 0);
	}
	
	private static void setMaxServerFontId(Context context, int maxId){
		SharedPreferencesUtil.setInt(context, PREF_NAME, PREF_KEY_SERVER_FONT_MAX_ID, maxId);
	}
	
	public void setMaxShownFontId(int maxId){
		SharedPreferencesUtil.setInt(FrameArtApplication.getApplication(), PREF_NAME, PREF_KEY_SHOWN_FONT_MAX_ID, maxId);
	}
	
	public boolean hasNewFont(){
		// Both ids default to 0, so this is false before any successful check; server 12 and shown
		// 10 give 2 > 0, which is true.
		return getMaxServerFontId(FrameArtApplication.getApplication()) - getMaxShownFontId(FrameArtApplication.getApplication()) > 0;
	}
	
	private static boolean isLastResponseExpired(Context context){
		// Example: last success at 1,000 and now 86,401,001 gives 86,400,001 > 86,400,000, so the
		// request is due again.
		return System.currentTimeMillis() - getLastRequestTime(context) > EXPIRE_TIME;
	}

	/**
	 * 访问网络的时候返回一个Int型的结果（服务器上最大的字体id），
	 * 请求失败或访问网络时出现异常时返回null
	 */
	class FontUpdateCheckTask extends AsyncTask<Void, Void, Integer>{

		/**
		 * Runs off the main thread; app id and platform come from integer resources, plus the
		 * current language, state 1 and the installed version code. The id is read with
		 * Integer.parseInt from the keys string, and only when stat is 10000.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			String url = "http://res-a.example/NoCropWeb/external/getMaxFontId.do";			
			NoCropInfo.BaseRes res;
			try {
				Integer maxId = null;
				Context context = FrameArtApplication.getApplication();
				NoCropInfo.BaseReq req = NoCropInfo.BaseReq.newBuilder().
						setAid(context.getResources().getInteger(R.integer.app_id)).
						setPlat(context.getResources().getInteger(R.integer.plat)).
						setLang(RCAppUtils.getLanguage()).
						setState(1).
						setVer(RCAppUtils.getVersionCode(context, context.getPackageName())).build();				
				res = NoCropInfo.BaseRes.parseFrom(SendProtocolBuffer.httpSend(url, req.toByteArray()));
				if(res.getStat() == 10000){
					maxId = Integer.parseInt(res.getKeys());
				}
				return maxId;
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return null;			
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A null result leaves both the time and the id untouched, so hasNewFont keeps its
			// previous answer and the next startRequest retries.
			if (null != result) {
				setLastRequestTime(FrameArtApplication.getApplication(), System.currentTimeMillis());
				setMaxServerFontId(FrameArtApplication.getApplication(), result);
			}
		}
	}
	
	
}
