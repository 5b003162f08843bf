/*
 * Process-wide singleton map from an item key to its download mode, progress, list position and an
 * attached object, so download state outlives the views that show it. updatePosition() creates
 * entries. updateItemStatus() changes only existing entries and then calls back with the stored
 * position.
 */
package com.nordetix.frameart.manager;

import java.util.HashMap;

public class MDownloadKeeping
{
	private static MDownloadKeeping mDownloadKeeping;

	private final HashMap<String, ItemStatus> itemStatus;
	private MDownloadKeeping()
	{
		itemStatus = new HashMap<String, MDownloadKeeping.ItemStatus>();
	}

	public void updateItemStatus(String key, DownMode status, int progress, 
			MDownloadKeepCallback callback, Object obj){
		ItemStatus item = itemStatus.get(key);
		// An unknown key changes nothing and the callback is not called, so updatePosition() must
		// run first for that key.
		if (item != null){
			item.mode = status;
			item.progress = progress;
			item.obj = obj;
			if (callback != null){
				callback.updateItemStatusCallback(key, item.position);
			}
		}
	}
	public void updatePosition(String key, int position)
	{
		ItemStatus item = itemStatus.get(key);
		if (item != null){
			item.position = position;
		}else{
			// A new entry starts as UNDOWN with progress 0.
			itemStatus.put(key, new ItemStatus(position));
		}
	}
	public ItemStatus getByKey(String key)
	{
		return itemStatus.get(key);
	}
	
	public void clearItemStatus()
	{
		itemStatus.clear();
	}
	public static MDownloadKeeping getInstance()
	{
		// Lazy singleton with no synchronization, so it is meant to be used from one thread.
		if (mDownloadKeeping == null)
			mDownloadKeeping = new MDownloadKeeping();
		return mDownloadKeeping;
	}
	public class ItemStatus
	{
		public DownMode mode;
		public int progress;
		public int position;
		public Object obj;
		
		public ItemStatus(int position)
		{
			mode = DownMode.UNDOWN;
			progress = 0;
			this.position = position;
		}
		/**
		 * This constructor leaves position at 0.
		 */
		public ItemStatus(DownMode mode, int progress, Object obj)
		{
			this.mode = mode;
			this.progress = progress;
			this.obj = obj;
		}
	}
	public enum DownMode
	{
		UNDOWN, DOWNING, DOWNOK, DOWNFAIL
	}
	public interface MDownloadKeepCallback
	{
		/**
		 * Interface fields are implicitly public static final.
		 */
		String path="";
		public void updateItemStatusCallback(String key, int position);
	}
}
