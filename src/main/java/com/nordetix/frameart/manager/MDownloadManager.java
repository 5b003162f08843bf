/*
 * Downloads URLs into files with AsyncHttpClient and reports each download to one Handler. Every
 * message uses the msgWhat given to the constructor and carries an MDownInfo with the download id.
 * addRequest() creates the target file, starts the GET and keeps its handle and path under a
 * random UUID. removeRequest() and removeAllTask() cancel and delete a download, while removeKey()
 * only forgets it. Finished downloads stay in the map until one of those removal methods runs, so
 * hasTask() also counts them.
 */
package com.nordetix.frameart.manager;

import android.os.Handler;

import com.nordetix.frameart.bean.MDownInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.apache.http.Header;

public class MDownloadManager {

	private AsyncHttpClient mClient;
	private Handler mHandler;
	private int msgWhat;
	private HashMap<String, Value> tasks;

	public MDownloadManager(Handler handler, int msgWhat) {
		mHandler = handler;
		this.msgWhat = msgWhat;
		mClient = new AsyncHttpClient();
		tasks = new HashMap<String, MDownloadManager.Value>();
	}

	public String addRequest(String downUrl, String filepath) {
		File file = new File(filepath);
		// Missing parent folders are created first, since createNewFile needs the folder to exist.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		String downloadId = null;
		try {
			file.createNewFile();
		} catch (IOException e) {

			// Returns null when the file cannot be created; no request is sent.
			return downloadId;
		}
		downloadId = createDownloadId().toString();
		// The response handler writes into the file created above and tags every message with this
		// id.
		RequestHandle requestHandle = mClient.get(downUrl, new ResponseHandler(
				file, downloadId));
		tasks.put(downloadId, new Value(requestHandle, filepath));
		return downloadId;
	}

	public boolean removeRequest(String key) {
		boolean removed = true;
		// Returns false for an unknown or already removed key; otherwise it cancels the request,
		// interrupting it if running, and deletes the partial file.
		Value value = tasks.remove(key);
		if (value == null) {
			removed = false;
		} else {
			value.requestHandle.cancel(true);
			delete(new File(value.filepath));
		}
		return removed;
	}

	public void removeAllTask() {
		Iterator<String> itor = tasks.keySet().iterator();
		while (itor.hasNext()) {
			String key = itor.next();
			Value value = tasks.get(key);
			if (value != null) {
				value.requestHandle.cancel(true);
				delete(new File(value.filepath));
			}
			// Removing through the iterator avoids a ConcurrentModificationException while the map
			// is being walked.
			itor.remove();
		}
	}

	public void delete(final File file) {
		new Thread() {
			@Override
			public void run() {
				// Runs on its own thread so file I/O stays off the caller's thread; the result of
				// delete() is ignored.
				file.delete();
			}
		}.start();
	}

	public boolean hasTask() {
		return !tasks.isEmpty();
	}

	private UUID createDownloadId() {
		return UUID.randomUUID();
	}

	public boolean containsKey(String key) {
		return tasks.containsKey(key);
	}

	public Value removeKey(String key) {
		// Unlike removeRequest, this neither cancels the request nor deletes the file, so it fits
		// a download that has already finished.
		return tasks.remove(key);
	}

	private class ResponseHandler extends FileAsyncHttpResponseHandler {

		private String key;

		public ResponseHandler(File file, String key) {
			super(file);
			this.key = key;
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			// Integer percentage, for example 512 of 2048 bytes gives 25, computed in long so large
			// files do not overflow. An unknown (negative) or zero total gives 0.
			int progress = totalSize > 0 ? (int) (bytesWritten * 100L / totalSize) : 0;
			// Progress, failure and success all use the same msgWhat; the receiver tells them
			// apart by the MDownInfo status code.
			mHandler.sendMessage(mHandler.obtainMessage(MDownloadManager.this.msgWhat, new MDownInfo(key,
					MDownInfo.STATUS_DOWNING, progress, bytesWritten, totalSize)));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, File file) {
			// A failure message carries only the id and status; the HTTP code and error are not
			// passed on.
			mHandler.sendMessage(mHandler.obtainMessage(MDownloadManager.this.msgWhat, new MDownInfo(key,
					MDownInfo.STATUS_DOWN_FAIL)));
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, File file) {
			// On success the message carries the downloaded file's absolute path.
			mHandler.sendMessage(mHandler.obtainMessage(MDownloadManager.this.msgWhat, new MDownInfo(key,
					MDownInfo.STATUS_SUCCESS, file.getAbsolutePath())));
		}

	}

	/**
	 * Pairs a request handle with its target path so the request can be cancelled and its file
	 * deleted.
	 */
	public class Value {
		RequestHandle requestHandle;
		String filepath;

		public Value(RequestHandle requestHandle, String filepath) {
			this.requestHandle = requestHandle;
			this.filepath = filepath;
		}
	}
}
