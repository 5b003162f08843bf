/*
 * Holds the list behind the grid adapter and redraws a single grid cell from its download state.
 * onCreate creates the adapter over mList, and the subclass must assign mGridView before calling
 * initExpandListView. refreshView turns an adapter position into a child index and updates only a
 * cell that is on screen.
 */
package com.nordetix.frameart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.manager.MDownloadKeeping;

import java.util.ArrayList;

public abstract class FrameArtChooseGridViewBaseActivity extends FrameArtDownBaseActivity {
	protected GridView mGridView;
	protected GridViewBaseAdapter mGridViewBaseAdapter;
	/**
	 * The same list object handed to the adapter in onCreate; clearList empties it in place.
	 */
	private final ArrayList<FrameInfo> mList = new ArrayList<FrameInfo>();
	protected boolean hasData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGridViewBaseAdapter = new GridViewBaseAdapter(mList);
	}

	protected void clearList() {
		if (mList != null && mList.size() > 0) {
			mList.clear();
		}
	}

	protected void initExpandListView() {
		mGridView.setAdapter(mGridViewBaseAdapter);
	}

	@Override
	protected void refreshView(String key, int position) {
		// 只会刷新当前屏幕中可见的item项
		int visiblePosfirst = mGridView.getFirstVisiblePosition();
		int visiblePosLast = mGridView.getLastVisiblePosition();
		// Example: first visible 10, last visible 17, position 13 gives lastSet -4, then firstSet
		// 3, so child 3 is updated. Position 20 (lastSet 3) and position 5 (firstSet -5) are
		// skipped.
		int lastSet = position - visiblePosLast;
		if (lastSet <= 0) {
			int firstSet = position - visiblePosfirst;
			if (firstSet >= 0) {
				View view = mGridView.getChildAt(firstSet);
				ViewHolder holder = (ViewHolder) view.getTag();
				// With no status entry, or one that is undownloaded or failed, the cell shows the
				// download button and a tap starts a download.
				MDownloadKeeping.ItemStatus item = MDownloadKeeping.getInstance().getByKey(key);
				if (item == null || item.mode == MDownloadKeeping.DownMode.UNDOWN
						|| item.mode == MDownloadKeeping.DownMode.DOWNFAIL) {
					holder.download.setVisibility(View.VISIBLE);
					holder.cancel.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.imageView.setTag(null);
					holder.imageView.setOnClickListener(new ClickListener(DOWNLOAD, (FrameInfo) mGridViewBaseAdapter.getItem(position)));
				} else if (item.mode == MDownloadKeeping.DownMode.DOWNING) {
					holder.download.setVisibility(View.GONE);
					holder.cancel.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					// Progress is kept as 0 to 100 and the bar takes a fraction, so 45 becomes
					// 0.45.
					holder.progressBar.setProgress((float) item.progress / 100);
					holder.imageView.setTag(null);
					holder.imageView.setOnClickListener(null);
				} else if (item.mode == MDownloadKeeping.DownMode.DOWNOK) {
					holder.download.setVisibility(View.GONE);
					holder.cancel.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					// A finished item carries item.obj in the tag for the preview listener to
					// read.
					holder.imageView.setTag(item.obj);
					holder.imageView.setOnClickListener(frameartPreiviewClickListener);
				}
			}
		}
	}
}
