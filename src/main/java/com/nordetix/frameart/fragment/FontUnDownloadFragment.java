/*
 * Shows a grid of fonts fetched through WebFontManager that are not yet downloaded, and lets the
 * user start or cancel each download. Font lists arrive through the ReqFontInterface callbacks,
 * and each callback posts its view changes to the UI thread. A tap creates a DownTask and sends it
 * through mHandler. MDownloadManager's MDownInfo updates return to the same Handler and are
 * matched to their task through downValues. Every state change is written to MDownloadKeeping,
 * whose callback redraws one visible cell. A finished file must match the font's MD5 before it
 * goes to LocalFontManager and FontActivity.
 */
package com.nordetix.frameart.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.R;
import com.nordetix.frameart.activity.FontActivity;
import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.bean.MDownInfo;
import com.nordetix.frameart.db.DBHelper;
import com.nordetix.frameart.interfaces.ReqFontInterface;
import com.nordetix.frameart.manager.ImageLoaderHelper;
import com.nordetix.frameart.manager.ImageloaderManager;
import com.nordetix.frameart.manager.LocalFontManager;
import com.nordetix.frameart.manager.MDownloadKeeping;
import com.nordetix.frameart.manager.MDownloadKeeping.ItemStatus;
import com.nordetix.frameart.manager.MDownloadManager;
import com.nordetix.frameart.manager.WebFontManager;
import com.nordetix.frameart.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FontUnDownloadFragment extends WatermarkGalleryFragment implements ReqFontInterface {
	private GridView mGridView;
	private FontUnDownloadAdapter mAdapter;
	private ArrayList<FontBean> mList = new ArrayList<FontBean>();
	private MDownloadManager mDownloadManager;
	/**
	 * Maps each key returned by addRequest to its task. Entries are added only in startDown and
	 * dropped by remove() on finish, failure or cancel, or all at once by removeAllDownTask;
	 * Handler updates reach their font only through this map.
	 */
	private final Map<String, DownTask> downValues = new HashMap<String, DownTask>();
	/**
	 * Set in onCreate and cleared after the first request, so that with setRetainInstance(true) a
	 * rebuilt view does not fetch the list again.
	 */
	private boolean isOnCreate = false;
	private Dialog mWaitingDialog;
	/**
	 * Kept so onCreateView can restore the "no new" and "load failed" layouts after the view is
	 * recreated.
	 */
	private boolean isShowLoadNoNew = false;
	private boolean isShowLoadFail = false;
	
	/**
	 * Click types handed to ClickListener.
	 */
	private static final int DOWNLOAD = 0;
	private static final int CANCEL = 1;
	
	/**
	 * HANDLER_DOWN_ING carries an MDownInfo from the downloader; every other code carries a
	 * DownTask.
	 */
	private static final int HANDLER_DOWN_START = 0;
	private static final int HANDLER_DOWN_ING = 1;
	private static final int HANDLER_DOWN_OVER = 2;
	private static final int HANDLER_DOWN_FAIL = 3;
	private static final int HANDLER_DOWN_CANCEL = 4;
	/**
	 * Created without a Looper, so it runs on the thread that constructs the fragment; every
	 * download state change is funnelled through it.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_DOWN_START:
				DownTask downTask = (DownTask) msg.obj;
				downTask.startDown();
				break;
			
			case HANDLER_DOWN_ING:
				MDownInfo downInfo = (MDownInfo) msg.obj;
				downTask = downValues.get(downInfo.downloadKey);
				switch (downInfo.downStatus) {
				case MDownInfo.STATUS_DOWNING:
					// 下载进度
					if (mDownloadManager.containsKey(downInfo.downloadKey)) {
						if (downTask != null) {
							int progress = downInfo.progress;
							String key = String.valueOf(downTask.fontBean.getId());
							MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNING,
									progress, downloadKeepCallback, null);
						}
					}
					break;
				case MDownInfo.STATUS_SUCCESS:
					// 下载完成; 已取消时删除文件
					if (mDownloadManager.removeKey(downInfo.downloadKey) == null) {
						mDownloadManager.delete(new File(downInfo.filePath));
					} else {
						if (downTask != null) {
							boolean status = downFontSuccess(downTask.fontBean, downInfo);
							if (status) {
								downOver(downTask);
							} else {
								downFail(downTask, true);
							}
						}
					}
					break;
				case MDownInfo.STATUS_DOWN_FAIL:
					// 下载失败
					mDownloadManager.removeKey(downInfo.downloadKey);
					if (downTask != null) {
						downFail(downTask, true);
					}
					break;
				}
				break;
				
			case HANDLER_DOWN_OVER:
				downTask = (DownTask) msg.obj;
				downOver(downTask);
				break;
				
			case HANDLER_DOWN_FAIL:
				downTask = (DownTask) msg.obj;
				downFail(downTask, true);
				break;
				
			// A cancel goes through the failure path but shows no toast, which puts the cell back
			// to its download button.
			case HANDLER_DOWN_CANCEL:
				downTask = (DownTask) msg.obj;
				downFail(downTask, false);
				break;
			}
		}
	};
	
	/**
	 * 下载字体成功.检测文件是否完整
	 * @param fontBean
	 * @param downInfo
	 * @return
	 */
	private boolean downFontSuccess(FontBean fontBean, MDownInfo downInfo) {
		// Computes the MD5 of the saved file and compares it with the font's expected value. Only
		// on a match is the bean marked downloaded, given the file path and added to
		// LocalFontManager; on a mismatch the bean is left as it was and false is returned.
		boolean status = false;
		String md5 = Md5Util.getFileMD5(downInfo.filePath);
		if (fontBean.getMd5().equals(md5)) {
			status = true;
			fontBean.setDownload(true);
			fontBean.setDownloadTime(System.currentTimeMillis());
			fontBean.setTextFont(true);
			fontBean.setStatus(0);
			fontBean.setFilePath(downInfo.filePath);
			LocalFontManager.instance().addFont(fontBean);
		} 
		return status;
	}

	private void downOver(DownTask downTask) {
		// The task leaves downValues first; DOWNOK at 100 then redraws the cell through
		// downloadKeepCallback. The cast needs the host to be a FontActivity.
		downTask.remove();
		String key = String.valueOf(downTask.fontBean.getId());
		MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNOK,
				100, downloadKeepCallback, null);
		((FontActivity)mActivity).addFontAlreadyDown(downTask.fontBean);
	}

	/**
	 * 
	 * @param downTask
	 * @param showPrompt <code> showPrompt == true </code> show下载失败
	 */
	protected void downFail(DownTask downTask, boolean showPrompt) {
		// DOWNFAIL with progress 0 is drawn like UNDOWN, so the download button shows again.
		downTask.remove();
		String key = String.valueOf(downTask.fontBean.getId());
		MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNFAIL,
				0, downloadKeepCallback, null);
		if (showPrompt) {
			Toast.makeText(mActivity, getResources().getString(R.string.font_already_no_new_prompt), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Receives a list position; getView records each font's position through updatePosition, so
	 * only that cell is redrawn.
	 */
	private final MDownloadKeeping.MDownloadKeepCallback downloadKeepCallback = new MDownloadKeeping.MDownloadKeepCallback() {
		
		@Override
		public void updateItemStatusCallback(final String key, final int position) {
			refreshView(position);
		}
	};
	
	/**
	 * One per download tap, tying a font to the key its request gets from the manager.
	 */
	protected class DownTask {
		private final FontBean fontBean;
		private String downKey;
		public DownTask(final FontBean fontBean) {
			super();
			this.fontBean = fontBean;
		}
		public void startDown() {
			String url = fontBean.getDownloadUrl();
			// The file name is the URL's last path segment, e.g. ".../fonts/abc.ttf" gives
			// FONT_PATH + "abc.ttf". A URL with no slash gives lastIndexOf -1 + 1 = 0, so the
			// whole URL is used.
			final String filepath = Constant.FONT_PATH
					+ url.substring(url.lastIndexOf("/") + 1);
			downKey = mDownloadManager.addRequest(url, filepath);
			// A null key means the request was not queued; the failure goes through the Handler
			// like every other state change.
			if (downKey == null) {
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_FAIL, this));
			} else {
				downValues.put(downKey, this);
			}
		}
		
		public void remove() {
			// For a task that never started, downKey is null and nothing is removed.
			downValues.remove(downKey);
		}
		
		public void cancel() {
			// The cancel message is sent only when the manager really dropped the request;
			// otherwise the cell keeps its state.
			boolean status = mDownloadManager.removeRequest(downKey);
			if (status) {
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_CANCEL, this));
			}
		}
	}
	
	
	public boolean hasDownTask() {
		return mDownloadManager.hasTask();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((FontActivity)mActivity).addFragment(FontActivity.FONT_UN_DOWNLOAD_FRAGMENT, this);
		WebFontManager.instance().addFontInterface(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps mDownloadManager, downValues and the list across
		// configuration changes, so running downloads keep reporting to the same Handler.
		setRetainInstance(true);
		isOnCreate = true;	
		// The manager gets mHandler, whose HANDLER_DOWN_ING branch reads its MDownInfo updates by
		// download key.
		mDownloadManager = new MDownloadManager(mHandler, 1);
		mAdapter = new FontUnDownloadAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_font_undownload, container, false);     
		initLoadFailView(v);
		initLoadNoNewView(v);
		TextView textView = (TextView) loadNoNewLayout.findViewById(R.id.text);
		textView.setText(getString(R.string.store_no_new_watermark));
		// Restores layouts whose flags were set before the view was rebuilt.
		if (isShowLoadFail) {
			loadFailLayout.setVisibility(View.VISIBLE);
		}
		if (isShowLoadNoNew) {
			loadNoNewLayout.setVisibility(View.VISIBLE);
		}
		
		mGridView = (GridView) v.findViewById(R.id.listview_font_undownload);
		mGridView.setAdapter(mAdapter);
		
		// Image loading keeps going while the user scrolls and pauses during a fling.
		mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderHelper.getInstance().getImageLoader(), false, true));
		return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the first onActivityCreated after onCreate fetches the list.
		if (isOnCreate) {
			request();
			isOnCreate = false;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		WebFontManager.instance().removeFontInterface(this);
	}
	
	
	/**
	 * Without a network, reqFontFail is called directly, so the fail layout replaces the waiting
	 * dialog at once.
	 */
	private void request() {
		showWaitingDialog();
		if (checkNet()) {
			WebFontManager.instance().request();
		} else {
			reqFontFail();
		}
	}

	@Override
	public void reqFontSuccess(final ArrayList<FontBean> list) {
		loadData(list);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitingDialog();
			}
		});
	}

	@Override
	public void reqFontFail() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isShowLoadFail = true;
				loadFailLayout.setVisibility(View.VISIBLE);
				dismissWaitingDialog();
			}
		});
	}
	
	@Override
	public void reqFontCancel(final ArrayList<FontBean> list) {
		loadData(list);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitingDialog();
			}
		});
	}
	
	@Override
	protected void reLoad() {
		request();
	}
	
	
	/**
	 * A null or empty list shows the "no new" layout and leaves the adapter's current list in
	 * place; otherwise the adapter takes the new list.
	 */
	private void loadData(final ArrayList<FontBean> list) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isShowLoadFail = false;
				loadFailLayout.setVisibility(View.GONE);
				if (list == null || list.size() == 0) {
					isShowLoadNoNew = true;
					loadNoNewLayout.setVisibility(View.VISIBLE);
				} else {
					isShowLoadNoNew = false;
					loadNoNewLayout.setVisibility(View.GONE);
					mAdapter.setList(list);
				}
			}
		});
	}
	
	/**
	 * Linear scan of the running tasks; returns the first task for that font id, or null when none
	 * is running.
	 */
	private DownTask getDownTaskById(int id){
		Set<String> set = downValues.keySet();
		DownTask value = null;
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			String key = it.next();
			DownTask downTask = downValues.get(key);
			if (downTask.fontBean.getId() == id) {
				value = downTask;
				break;
			}
		}
		return value;
	}
	
	private class FontUnDownloadAdapter extends BaseAdapter {
		public void setList(ArrayList<FontBean> list) {
			if (list != null) {
				// mList now refers to the caller's list, so addFontBean later appends to that same
				// list; a null list is ignored.
				mList = list;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.listview_font_undownload_item, parent, false);
				viewHolder.fontImg = (ImageView) convertView.findViewById(R.id.listview_item_font_img);
				viewHolder.download = (ImageButton) convertView.findViewById(R.id.listview_item_font_download);
				viewHolder.cancel = (ImageButton) convertView.findViewById(R.id.listview_item_font_cancel);
				viewHolder.ok = (ImageButton) convertView.findViewById(R.id.listview_item_font_ok);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.listview_item_font_progressbar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			FontBean fontBean = mList.get(position);
			// Recorded on every bind so downloadKeepCallback's position points at the row that
			// currently shows this font.
			MDownloadKeeping.getInstance().updatePosition(String.valueOf(fontBean.getId()), position);
			ImageloaderManager.getInstance().displayImageFont(fontBean.getPreviewUrl(), viewHolder.fontImg);
			// New listeners on every bind keep a recycled view from acting on the font it showed
			// before.
			viewHolder.download.setOnClickListener(new ClickListener(DOWNLOAD,fontBean));
			viewHolder.cancel.setOnClickListener(new ClickListener(CANCEL,fontBean));
			String key = String.valueOf(fontBean.getId());
			ItemStatus item = MDownloadKeeping.getInstance().getByKey(key);
			// Maps the stored state to the controls: none, UNDOWN or DOWNFAIL show download;
			// DOWNING shows cancel and progress; DOWNOK shows the tick. refreshView repeats this
			// mapping for a single cell.
			if (item == null || item.mode == MDownloadKeeping.DownMode.UNDOWN || item.mode == MDownloadKeeping.DownMode.DOWNFAIL) {//未下载
				viewHolder.download.setVisibility(View.VISIBLE);
				viewHolder.cancel.setVisibility(View.GONE);
				viewHolder.ok.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
			} else {
				if (item.mode == MDownloadKeeping.DownMode.DOWNING) {//下载中
					viewHolder.download.setVisibility(View.GONE);
					viewHolder.cancel.setVisibility(View.VISIBLE);
					viewHolder.ok.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setProgress(item.progress);
				} else if (item.mode == MDownloadKeeping.DownMode.DOWNOK) {//下载(OK)
					viewHolder.download.setVisibility(View.GONE);
					viewHolder.cancel.setVisibility(View.GONE);
					viewHolder.ok.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setVisibility(View.GONE);
				}

			}
			return convertView;
		}
	}
	
	/**
	 * Serves both view and dialog clicks, and both lead to click(type).
	 */
	private class ClickListener implements android.view.View.OnClickListener, DialogInterface.OnClickListener {
		private final int type;
		private final FontBean fontBean;
		public ClickListener(final int type, final FontBean fontBean) {
			super();
			this.type = type;
			this.fontBean = fontBean;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			click(type);
		}
		@Override
		public void onClick(View v) {
			click(type);
		}
		
		private void click(int type){
			switch (type) {
			case DOWNLOAD:
				// The cell is set to DOWNING at 0 before the task exists, so progress shows at
				// once; without a network nothing is started.
				if (checkNet()) {
					String key = String.valueOf(fontBean.getId());
					MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNING,
							0, downloadKeepCallback, null);
					downFont();
				}
				break;
			case CANCEL:
				String msg = getString(R.string.font_cancel_down_dialog_msg);
				String pos = getString(R.string.exit_custom_negitive);
				String neg = getString(R.string.dialog_cancel);
				new AlertDialog.Builder(mActivity)
				.setMessage(msg)
				.setPositiveButton(pos, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Null when the download already ended or never got a key, and then the
						// dialog does nothing.
						DownTask downTask = getDownTaskById(fontBean.getId());
						if (downTask != null) {
							downTask.cancel();
						}
					}
				}).setNegativeButton(neg, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
				break;
			}
		}
		
		private void downFont(){
			DownTask downTask = new DownTask(fontBean);
			// A size of 0 or less fails with the prompt. A font already stored in DBHelper is
			// re-added with the current display name and reported finished without downloading;
			// otherwise the task starts. Each of the three cases goes through the Handler.
			if (fontBean.getSize() <= 0) {
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_FAIL, downTask));
			} else {
				FontBean tempFontBean = DBHelper.getInstance().getFontById(
						fontBean.getId());
				if (tempFontBean == null) {
					mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_START, downTask));
				} else {
					tempFontBean.setTextFont(true);
					tempFontBean.setDisplayName(fontBean.getDisplayName());
					tempFontBean.setStatus(0);
					tempFontBean.setDownload(true);
					tempFontBean.setDownloadTime(System.currentTimeMillis());
					LocalFontManager.instance().addFont(tempFontBean);
					mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_OVER, downTask));
				}
			}
		}
	}

	private static class ViewHolder{
		ImageView fontImg;
		ImageButton download;
		ImageButton cancel;
		ImageButton ok;
		ProgressBar progressBar;
	}
	
	/**
	 * 刷新单个控件
	 * @param index
	 */
	private void refreshView(final int index) {
		// Only rows between the first and last visible positions are redrawn. E.g. first 4, last
		// 11, index 6 gives child 2; rows off screen are updated by getView when they scroll into
		// view.
		int visiblePosfirst = mGridView.getFirstVisiblePosition(); 
		int visiblePosLast = mGridView.getLastVisiblePosition();
		System.out.println("visiblePosfirst:"+visiblePosfirst+",visiblePosLast:"+visiblePosLast+",index:"+index);
		if (index - visiblePosLast <= 0) {
			if (index - visiblePosfirst >= 0) {
				int childIndex = index - visiblePosfirst;
				View child = mGridView.getChildAt(childIndex);
				ViewHolder holder = (ViewHolder) child.getTag();
				String key = String.valueOf(mList.get(index).getId());
				ItemStatus item = MDownloadKeeping.getInstance().getByKey(key);
				if (item == null || item.mode == MDownloadKeeping.DownMode.UNDOWN || item.mode == MDownloadKeeping.DownMode.DOWNFAIL) {//未下载
					holder.download.setVisibility(View.VISIBLE);
					holder.cancel.setVisibility(View.GONE);
					holder.ok.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				} else {
					if (item.mode == MDownloadKeeping.DownMode.DOWNING) {//下载中
						holder.download.setVisibility(View.GONE);
						holder.cancel.setVisibility(View.VISIBLE);
						holder.ok.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.progressBar.setProgress(item.progress);
					} else if (item.mode == MDownloadKeeping.DownMode.DOWNOK) {//下载(OK)
						holder.download.setVisibility(View.GONE);
						holder.cancel.setVisibility(View.GONE);
						holder.ok.setVisibility(View.VISIBLE);
						holder.progressBar.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	
	public void cancelAllDownTask() {
		// After confirmation, the manager drops every request, every DOWNING cell goes back to
		// UNDOWN, and downValues is emptied.
		String msg = getString(R.string.frame_cancel_down_dialog_msg);
		String pos = getString(R.string.exit_custom_negitive);
		String neg = getString(R.string.dialog_cancel);
		new AlertDialog.Builder(mActivity)
		.setMessage(msg)
		.setPositiveButton(pos, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownloadManager.removeAllTask();
				removeAllDownTask();
			}
		}).setNegativeButton(neg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
	
	
	private void removeAllDownTask() {
		Set<String> set = downValues.keySet();
		for (Iterator<String> itor = set.iterator(); itor.hasNext();) {
			String downKey = itor.next();
			DownTask downTask = downValues.get(downKey);
			String key = String.valueOf(downTask.fontBean.getId());
			ItemStatus item = MDownloadKeeping.getInstance().getByKey(key);
			// Only cells still downloading are reset; finished or failed states stay as they are.
			if (item != null && item.mode == MDownloadKeeping.DownMode.DOWNING) {
				MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.UNDOWN, 0, downloadKeepCallback, null);
			}
		}
		// Cleared after the loop, so the key set is never changed while it is iterated.
		downValues.clear();
	}
	
	public void addFontBean(FontBean fontBean) {
		String key = String.valueOf(fontBean.getId());
		// The state is reset to UNDOWN even when the font is already listed; only a font not in
		// the list is appended, and the "no new" layout is then hidden.
		MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.UNDOWN, 0, downloadKeepCallback, null);
		if (!mList.contains(fontBean)) {
			mList.add(fontBean);
			mAdapter.notifyDataSetChanged();
			isShowLoadNoNew = false;
			loadNoNewLayout.setVisibility(View.GONE);
		}
		
	}
	
	public void showWaitingDialog() {
		// Built once, not cancelable, with its content set after the first show; later calls reuse
		// it.
		if (mWaitingDialog == null) {
			ProgressDialog pd = new ProgressDialog(getActivity(), R.style.Theme_Dialog_Transparent);
			pd.setCancelable(false);
			mWaitingDialog = pd;
			mWaitingDialog.show();
			mWaitingDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_waiting, null));
		}
		
		mWaitingDialog.show();
	}
	
	public void dismissWaitingDialog() {
		if(mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}
}
