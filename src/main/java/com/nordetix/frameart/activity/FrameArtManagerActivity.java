/*
 * Shows the frames already stored on the device in a grid and lets the user tick some of them and
 * delete them. On create it builds the views, then loads the list on a background thread with
 * LocalData and hands it to the base class adapter. Confirming a delete removes the rows by id,
 * drops the frames from mList, reports each frame to FrameManager, resets its record in
 * MDownloadKeeping to UNDOWN, deletes its folder on a separate thread, and then resets the
 * selection state. The home button, back key and "forward" link all go through back(), which
 * finishes with RESULT_OK.
 */
package com.nordetix.frameart.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kukio.pretty.ad.GdtView;
import com.nordetix.frameart.R;
import com.nordetix.frameart.analytics.EventUtil;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.service.FrameInfoService;
import com.nordetix.frameart.manager.FrameManager;
import com.nordetix.frameart.manager.MDownloadKeeping;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/** Already download Activity */
public class FrameArtManagerActivity extends FrameArtManagerGridViewBaseActivity
{

	/**
	 * Does nothing while no frame is ticked; the base class also makes the button unclickable in
	 * that state.
	 */
	View.OnClickListener mFrameartDeleteListener = new View.OnClickListener()
	{

		@Override
		public void onClick(final View v)
		{
			if (mWillDeleteSet.size() > 0)
			{
				String msg = getString(R.string.store_manager_delete_dialog_msg);
				String pos = getString(R.string.store_manager_delete_dialog_pos);
				String neg = getString(R.string.store_manager_delete_dialog_neg);
				new AlertDialog.Builder(FrameArtManagerActivity.this)
						.setMessage(msg)
						.setPositiveButton(pos, new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{

								EventUtil.Manage.delete(getApplicationContext());
								// Ids are collected in HashSet iteration order, so their order is
								// arbitrary.
								String[] ids = new String[mWillDeleteSet.size()];
								Iterator<FrameInfo> iter = mWillDeleteSet.iterator();
								int index = 0;
								while (iter.hasNext())
								{
									FrameInfo bean = iter.next();
									ids[index] = String.valueOf(bean.getId());
									index++;
								}
								int res = FrameInfoService.getInstance(FrameArtManagerActivity.this)
										.batchDelete(ids);
								// The list, files and selection change only when batchDelete
								// returns exactly 1; for any other value the dialog closes and
								// every tick stays in place.
								if (1 == res)
								{
									// removeAll matches frames using FrameInfo.equals, the same
									// test the HashSet uses.
									mList.removeAll(mWillDeleteSet);
									if (mList.size() == 0)
									{
										loadNoNewLayout.setVisibility(View.VISIBLE);
										mFrameartDeleteLayout.setVisibility(View.GONE);
									}
									// Walks the same set a second time, reusing the iterator
									// variable.
									iter = mWillDeleteSet.iterator();
									while (iter.hasNext())
									{
										FrameInfo bean = iter.next();
										bean.setStatus(3); // Update FrameManager singleton status
										FrameManager.instance().addFrameinfo(bean);
										mGridViewBaseAdapter.notifyDataSetChanged();
										deleteLocalFrameFile(bean.getPath());
										// The key comes from the same getKey helper as the
										// download screen, so this resets the download record that
										// belongs to this frame.
										String key = FrameArtDownBaseActivity.getKey(bean);
										MDownloadKeeping.getInstance().updateItemStatus(key,
												MDownloadKeeping.DownMode.UNDOWN, 0, null, null);

									}
									// The set is cleared first so that isShowItemMenu, which reads
									// its size, hides the cancel item; clearChecked then sizes
									// checks to the smaller list.
									clearWillDeleteSet();
									clearChecked();
									disabelFrameartDeleteBtn();
									isShowItemMenu();
								}
							}
						}).setNegativeButton(neg, new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}
						}).create().show();
			}
		}
	};

	View.OnClickListener mForwardDownloadListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			EventUtil.Manage.forwarDownload(getApplicationContext());
			back();
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Asks for the interstitial on every resume, not only on the first start.
		GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_08);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frameart_manager);
		loadBanner(findViewById(R.id.admob));
		initActionBar();
		initView();
		// Must come after initView, because onPostExecute uses the empty-state layout, the delete
		// bar and the adapter.
		fillData();
	}

	private void initView()
	{
		initLoadNoNewView();
		TextView textView = (TextView)loadNoNewLayout.findViewById(R.id.text);
		textView.setText(getResources().getString(R.string.store_already_no_new));
		TextView forwardTextView = (TextView)loadNoNewLayout.findViewById(R.id.forward);
		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setOnClickListener(mForwardDownloadListener);
		mGridView = (GridView)findViewById(R.id.gridview_frameart_mng);
		initGridView();

		mFrameartDeleteIB = (ImageButton)findViewById(R.id.imagebutton_delete);
		mFrameartDeleteIB.setOnClickListener(mFrameartDeleteListener);

		mFrameartDeleteLayout = findViewById(R.id.layout_frameart_delete);
	}

	private void initActionBar()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(R.string.actionbar_frameart_manager_title);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returning true means the menu is always shown; only the cancel item's visibility
		// changes.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.frameart_manager, menu);
		// Stored in the base class field; isShowItemMenu dereferences it, so the menu must exist
		// before any checkbox changes.
		cancel = menu.findItem(R.id.action_frameart_cancel_manager);
		cancel.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		switch (itemId)
		{
			case android.R.id.home:
				/**
				 * Home page Back button Click events
				 */
				EventUtil.Manage.back(getApplicationContext());
				back();
				break;
			case R.id.action_frameart_cancel_manager:
				/**
				 * Cancel
				 */
				EventUtil.Manage.cancel(getApplicationContext());
				cancel();
				break;
		}
		// Returns true for every item, including ids that neither case handles.
		return true;
	}

	/**
	 * Unticks everything: the grid is redrawn only if the set held entries, and the redraw then
	 * reads the new all-false checks array.
	 */
	private void cancel()
	{

		cancel.setVisible(false);
		if (clearWillDeleteSet())
		{
			mGridViewBaseAdapter.notifyDataSetChanged();
		}
		disabelFrameartDeleteBtn();
		clearChecked();

	}

	private void fillData()
	{
		new LocalData().execute();
	}

	/**
	 * Runs on its own thread so the dialog callback does not wait on file I/O.
	 */
	private void deleteLocalFrameFile(final String filePath)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// The frame folder holds only files, which must go before the folder can.
				File[] files = new File(filePath).listFiles();
				// listFiles returns null when the path is not a directory or cannot be read; only
				// the single delete below is then tried.
				if (files != null)
				{
					for (File file : files)
					{
						file.delete();
					}
				}
				new File(filePath).delete();
			}
		}.start();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		back();
	}

	@Override
	protected void back()
	{

		clearWillDeleteSet();
		clearChecked();
		setResult(Activity.RESULT_OK);
		finish();
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);

	}

	/**
	 * Queries the database in doInBackground and updates views in onPostExecute on the UI thread.
	 */
	private class LocalData extends AsyncTask<Void, Void, List<FrameInfo>>
	{
		@Override
		protected List<FrameInfo> doInBackground(Void... params)
		{
			return FrameInfoService.getInstance(FrameArtManagerActivity.this)
					.getFrameListByDownload(2);
		}

		@Override
		protected void onPostExecute(List<FrameInfo> result)
		{
			// A null result and an empty list both lead to the same empty state.
			if (result == null)
			{
				loadNoNewLayout.setVisibility(View.VISIBLE);
				mFrameartDeleteLayout.setVisibility(View.GONE);
			} else
			{
				// This local variable hides the base class field of the same name, which stays
				// unchanged.
				boolean hasData = false;
				if (result != null && result.size() > 0)
				{
					hasData = true;
				}
				if (hasData)
				{
					loadNoNewLayout.setVisibility(View.GONE);
					// setList also reallocates checks to the new size, so every box starts
					// unticked.
					mGridViewBaseAdapter.setList(result);
				} else
				{
					loadNoNewLayout.setVisibility(View.VISIBLE);
					mFrameartDeleteLayout.setVisibility(View.GONE);
				}
			}
		}
	}

}
