/*
 * Central store for the sticker lists shown per type. It serves cached or database lists, starts
 * at most one server fetch per type, merges fetched stickers into the cached list and the
 * database, and downloads single sticker images along with a thumbnail. getStickerList fills
 * stickerMap from DBHelper, filtering to downloaded stickers when offline, and then asks
 * StickerDataManager for an update. Replies arrive through stickerUpdate or stickerUpdateError.
 * Progress reaches the UI as STICKER_LOAD_* messages on the Handler registered per type.
 * downloadSticker reports DOWNLOADED on the Handler passed to it.
 */
package com.nordetix.frameart.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.View;

import com.nordetix.frameart.Constant;
import com.nordetix.frameart.bean.StickerBean;
import com.nordetix.frameart.db.DBHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * @ClassName: StickerDownloadManager
 */
public class StickerDownloadManager implements StickerUpdateCallback {
	public static final int DOWNLOADED = 1;
	private static StickerDownloadManager instance = null;
	// 表情视图缓存
	private LruCache<String, SoftReference<View>> mMemoryCache = null;
	private AsyncHttpClient mClient = null;

	private HashMap<Integer, List<StickerBean>> stickerMap = null;
	private OnStickerSelectedListener listener = null;
	private HashMap<Integer, Boolean> updateMap = null;
	private HashMap<Integer, Handler> handlerMap = null;
	
	private boolean networkIsAvailable = true;

	public static final int STICKER_LOAD_COMPLETE = 1;
	public static final int STICKER_LOAD_ERROR = 2;
	public static final int STICKER_LOAD_START = 3;

	private StickerDownloadManager() {
		// sizeOf is not overridden, so LruCache counts each entry as 1; the limit is 10,485,760
		// entries, not bytes.
		mMemoryCache = new LruCache<String, SoftReference<View>>(10 * 1024 * 1024);
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		// With an unbounded LinkedBlockingQueue the executor queues work instead of adding
		// threads, so it runs at most the 3 core threads; the 16 maximum and the one-day
		// keep-alive apply only above core size.
		ThreadPoolExecutor threadExecutor = new ThreadPoolExecutor(3, 16, 1, TimeUnit.DAYS, queue);
		mClient = new AsyncHttpClient();
		mClient.setThreadPool(threadExecutor);
		stickerMap = new HashMap<Integer, List<StickerBean>>();
		updateMap = new HashMap<Integer, Boolean>();
		handlerMap = new HashMap<Integer, Handler>();
	}

	public static final synchronized StickerDownloadManager getInstance() {
		if (instance == null) {
			instance = new StickerDownloadManager();
		}
		return instance;
	}

	// 放入缓存
	public void putCacheView(StickerBean sticker, View v) {
		// Only the first view per URL is stored; once its soft reference is cleared, getCacheView
		// returns null and the next view replaces it.
		if (getCacheView(sticker) == null) {
			mMemoryCache.put(sticker.getUrl(), new SoftReference<View>(v));
		}
	}

	// 从缓存中获取
	public View getCacheView(StickerBean sticker) {
		// Null covers both a URL never cached and a view already collected.
		return mMemoryCache.get(sticker.getUrl()) == null ? null : mMemoryCache.get(sticker.getUrl()).get();
	}

	public void downloadSticker(StickerBean sticker, Handler handler) {
		// The target file is STICKER_PATH + id + ".png", so id 42 gives STICKER_PATH + "42.png";
		// the response handler writes the body there.
		File temp = new File(Constant.STICKER_PATH + String.valueOf(sticker.getId()) + ".png");
		mClient.get(sticker.getUrl(), new StikerAsyncHttpResponseHandler(temp, sticker, handler));
	}

	public void loadSticker(int type) {
		Boolean updateFlag = getUpdateFlag(type);
		// The flag is set right after the fetch starts, so further calls for the type do nothing;
		// it stays set after success and is reset only by stickerUpdateError or clearUpdateFlag.
		if (!updateFlag) {
			StickerDataManager.getInstance().updateSticker(type, this);
			setUpdateFlag(type, true);
		}
	}

	public List<StickerBean> getStickerList(int type) {
		List<StickerBean> list = stickerMap.get(type);
		if (list == null) {
			// Type 0 is the recently used list from the database.
			if (type == 0) {
				list = DBHelper.getInstance().getRecentlyStickerList();
			} else {
				list = DBHelper.getInstance().getStickerList(type);
			}
			if (list == null) {
				list = new ArrayList<StickerBean>();
			}
			// Filtering happens only when the list is first loaded, and the filtered list is what
			// gets cached.
			if (!networkIsAvailable) {
				// 无网络时只保留已下载的表情
				ArrayList<StickerBean> downloadedList = new ArrayList<StickerBean>();
				for (int i = 0; i < list.size(); i++) {
					StickerBean bean = list.get(i);
					if (bean.getStatus() == StickerBean.STATUS_DOWNLOADED) {
						downloadedList.add(bean);
					}
				}
				list = downloadedList;
			}
			stickerMap.put(type, list);
		}
		// Type 0 never triggers a fetch or load messages. For other types an empty list signals
		// START when online, followed by a fetch, or ERROR when offline.
		if (type != 0) {
			if (list.size() == 0) {
				Handler handler = handlerMap.get(type);
				if (handler != null) {
					if (networkIsAvailable) {
						handler.sendEmptyMessage(STICKER_LOAD_START);
					} else {
						handler.sendEmptyMessage(STICKER_LOAD_ERROR);
					}
				}
			}
			if (networkIsAvailable) {
				loadSticker(type);
			}
		}
		return list;
	}

	@Override
	public void stickerUpdate(int type, List<StickerBean> list) {
		List<StickerBean> stickerList = stickerMap.get(type);
		boolean result = false;
		HashMap<Integer, StickerBean> stickerMap = new HashMap<Integer, StickerBean>();
		if (stickerList != null && stickerList.size() > 0) {
			for (int i = 0; i < stickerList.size(); i++) {
				StickerBean bean = stickerList.get(i);
				stickerMap.put(bean.getId(), bean);
			}
		}

		for (int i = 0; i < list.size(); i++) {
			StickerBean bean = list.get(i);
			if (!stickerMap.containsKey(bean.getId())) {
				stickerList.add(bean);
				result = true;
				DBHelper.getInstance().updateSticker(bean);
			}
		}
		stickerMap.clear();
		if (stickerList == null) {
			this.stickerMap.put(type, stickerList);
		}
		
		if (result) {
			Handler handler = handlerMap.get(type);
			if (handler != null) {
				handler.sendEmptyMessage(STICKER_LOAD_COMPLETE);
			}
		}
	}

	@Override
	public void stickerUpdateError(int type, String error) {
		List<StickerBean> list = stickerMap.get(type);
		if (list.size() == 0) {
			Handler handler = handlerMap.get(type);
			if (handler != null) {
				handler.sendEmptyMessage(STICKER_LOAD_ERROR);
			}
		}
		setUpdateFlag(type, false);
	}

	public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
		this.listener = listener;
	}

	public OnStickerSelectedListener getOnCharletSelecedListener() {
		return this.listener;
	}

	/**
	 * Saves the sticker as used and moves it to the front of the cached recent list, removing an
	 * earlier occurrence by StickerBean equality first. The listener then receives the path.
	 */
	public void useSticker(StickerBean sticker) {
		sticker.setUse(true);
		DBHelper.getInstance().updateSticker(sticker);
		List<StickerBean> stickerList = getStickerList(0);
		if (stickerList.contains(sticker)) {
			stickerList.remove(sticker);
		}
		stickerList.add(0, sticker);
		if (listener != null) {
			listener.onStickerSeleced(sticker.getPath());
		}
	}

	/**
	 * Clearing every flag lets each type fetch again on its next getStickerList.
	 */
	public void clearUpdateFlag() {
		updateMap.clear();
	}

	/**
	 * One Handler per type; a later call replaces the earlier one.
	 */
	public void setHandler(int type, Handler hanler) {
		handlerMap.put(type, hanler);
	}

	public void clearHandler(int type) {
		handlerMap.remove(type);
	}
	
	public void clearHandler() {
		handlerMap.clear();
	}

	private Boolean getUpdateFlag(int type) {
		Boolean updateFlag = updateMap.get(type);
		if (updateFlag == null) {
			updateFlag = false;
		}
		return updateFlag;
	}

	private void setUpdateFlag(int type, Boolean flag) {
		updateMap.put(type, flag);
	}
	
	public void setNetworkIsAvailable(boolean available) {
		this.networkIsAvailable = available;
	}

	class StikerAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {

		private final StickerBean sticker;

		private final Handler handler;

		public StikerAsyncHttpResponseHandler(File file, StickerBean sticker, Handler handler) {
			super(file);
			this.sticker = sticker;
			this.handler = handler;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
			// A failed download deletes the partly written file and resets the status to NEW so it
			// can be fetched again; no message is sent.
			if (file.exists()) {
				file.delete();
			}
			sticker.setStatus(StickerBean.STATUS_NEW);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, File file) {
			sticker.setPath(file.getAbsolutePath());
			sticker.setStatus(StickerBean.STATUS_DOWNLOADED);
			// 保存图片缩略图
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 按1/3尺寸解码
			options.inSampleSize = 3;
			Bitmap thumbnail = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			if (thumbnail!= null) {
			    // The thumbnail sits next to the image as id + "_small.png", and missing parent
			    // directories are created. PNG is lossless, so the quality value 75 has no effect.
			    File newFile = new File(Constant.STICKER_PATH + String.valueOf(sticker.getId()) + "_small.png");
				File parent = newFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				try {
					newFile.createNewFile();
					FileOutputStream out = new FileOutputStream(newFile);
					thumbnail.compress(Bitmap.CompressFormat.PNG, 75, out);
					out.flush();
					out.close();
	                // The thumbnail path is set only after the write succeeds; after an
	                // IOException the bean keeps its full image path but no thumbnail path.
	                sticker.setThumbnailsPath(newFile.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// DOWNLOADED is sent even when no thumbnail could be decoded, and the message carries
			// the updated bean.
			Message message = new Message();
			message.what = DOWNLOADED;
			message.obj = sticker;
			handler.sendMessage(message);
		}
	}
}
