/*
 * Base activity that holds the state shared by a grid of frames with checkboxes: the list, a
 * checks array with one entry per list position, and the set of frames picked for deletion. The
 * adapter binds each position to a preview image and a checkbox; ticking a box updates both checks
 * and the set, then refreshes the delete button and the cancel menu item. Subclasses must assign
 * mGridView, mFrameartDeleteIB, mFrameartDeleteLayout and cancel, and call initGridView after
 * calling super.onCreate, which creates the adapter.
 */
package com.nordetix.frameart.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nordetix.frameart.R;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.manager.ImageloaderManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Download Manager. Abstract class, implement basic method .
 */
public abstract class FrameArtManagerGridViewBaseActivity extends FrameArtBaseActivity
{

	/**
	 * setList replaces this reference with the list it is given.
	 */
	protected List<FrameInfo> mList = new ArrayList<FrameInfo>();

	protected GridViewBaseAdapter mGridViewBaseAdapter;

	protected GridView mGridView;

	protected ImageButton mFrameartDeleteIB;

	protected View mFrameartDeleteLayout;

	protected boolean hasData = false;

	/**
	 * Checked state of each grid item;
	 */
	protected boolean[] checks;

	/**
	 * Holds the frames ticked for deletion; a frame ticked twice is kept once, as judged by
	 * FrameInfo.equals.
	 */
	protected final Set<FrameInfo> mWillDeleteSet = new HashSet<FrameInfo>();

	protected MenuItem cancel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mGridViewBaseAdapter = new GridViewBaseAdapter();
	}

	protected void initGridView()
	{
		mGridView.setAdapter(mGridViewBaseAdapter);
	}

	/**
	 * GridViewBaseAdapter, for show the data .
	 */
	protected class GridViewBaseAdapter extends BaseAdapter
	{

		public GridViewBaseAdapter()
		{
		}

		/**
		 * Set list
		 * 
		 * @param list
		 */
		public void setList(List<FrameInfo> list)
		{
			// A null list is ignored, so the previous list and ticks stay in place.
			if (list != null)
			{
				mList = list;
				// checks is rebuilt at the same time so that its length matches the new list.
				checks = new boolean[mList.size()];
				this.notifyDataSetChanged();
			}
		}

		public List<FrameInfo> getList()
		{
			return mList;
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise its holder is
			// read back from the tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FrameArtManagerGridViewBaseActivity.this).
						inflate(R.layout.gridview_store_manager_item, parent, false);
				holder.imageView = (ImageView)convertView.findViewById(R.id.gridview_store_manager_item_image);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.gridview_store_manager_item_checkbox);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			FrameInfo frameInfo = mList.get(position);
			String imageUrl = frameInfo.getPreviewUrl();

			ImageloaderManager.getInstance().displayImage(imageUrl, holder.imageView);
			// The new listener and the tag are set before setChecked, so a change of state on a
			// recycled row updates checks and the set for this position and this frame, not the
			// row's previous one.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Reads the frame from the tag rather than the enclosing variable, and the tag
					// is set for each bind below.
					FrameInfo frameInfo = (FrameInfo)buttonView.getTag();
					checks[position] = isChecked;
					if (isChecked)
					{
						mWillDeleteSet.add(frameInfo);
					} else
					{
						mWillDeleteSet.remove(frameInfo);
					}
					frameartDeleteClickable();
					isShowItemMenu();
				}
			});
			holder.checkBox.setTag(frameInfo);
			holder.checkBox.setChecked(checks[position]);

			return convertView;
		}

	}

	private static class ViewHolder
	{
		ImageView imageView;

		CheckBox checkBox;
	}

	protected void frameartDeleteClickable()
	{
		// With an empty set the button cannot be clicked and the bar shows the disabled colour;
		// otherwise the selector background comes back.
		if (mWillDeleteSet.size() == 0)
		{
			mFrameartDeleteIB.setClickable(false);
			mFrameartDeleteLayout.setBackgroundColor(getResources().getColor(
					R.color.layout_frameart_disable_bg));
		} else
		{
			mFrameartDeleteIB.setClickable(true);
			mFrameartDeleteLayout.setBackgroundResource(R.drawable.bg_frameart_mng_del_selector);
		}
	}

	protected void disabelFrameartDeleteBtn()
	{
		mFrameartDeleteIB.setClickable(false);
		mFrameartDeleteLayout.setBackgroundColor(getResources().getColor(
				R.color.layout_frameart_disable_bg));
	}

	protected boolean clearWillDeleteSet()
	{
		boolean clear = false;
		if (mWillDeleteSet.size() > 0)
		{
			mWillDeleteSet.clear();
			clear = true;
		} else
		{
			// An empty set is only logged (with an empty tag), and the method returns false.
			Log.e("", "mWillDeleteSet=" + mWillDeleteSet.size());
		}
		return clear;
	}

	/**
	 * Shows the cancel item only while at least one frame is ticked; cancel must not be null here.
	 */
	protected void isShowItemMenu()
	{
		if (mWillDeleteSet.size() > 0)
		{
			cancel.setVisible(true);
		} else
		{
			cancel.setVisible(false);
		}
	}

	protected void clearChecked()
	{
		// The new array is all false and has the current list's length, so every box is unticked
		// on the next redraw.
		checks = new boolean[mList.size()];
	}

}
