/*
 * Lists frame art in a grid, built from frames in the local database plus frames from a network
 * response. The user picks a frame, then a photo from the camera or album, and both go to an
 * ACTION_SEND handler inside this package. onCreate builds the views, then fillData shows the
 * database rows at once and requests remote data only when a network is available. Tapping a frame
 * stores its path and opens the image-choose dialog, and the activity result supplies the image
 * Uri. Leaving the screen or opening the manager while downloads run first asks the user to cancel
 * them. mImageUri and mFrameartPath survive recreation through the instance state.
 */
package com.nordetix.frameart.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kukio.pretty.ad.GdtView;
import com.nordetix.frameart.R;
import com.nordetix.frameart.analytics.EventUtil;
import com.nordetix.frameart.analytics.GoogleAnalyticsUtil;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.dao.DaoException;
import com.nordetix.frameart.database.service.FrameInfoService;
import com.nordetix.frameart.manager.FrameManager;
import com.nordetix.frameart.manager.FrameartNewManager;
import com.nordetix.frameart.manager.MDownloadKeeping;
import com.nordetix.frameart.utils.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameArtChooseActivity extends FrameArtChooseGridViewBaseActivity {
	/**
	 * Bundle keys for mImageUri and mFrameartPath, since the activity can be recreated while the
	 * camera or gallery is in front.
	 */
	private static final String INSTANCE_KEY_IMAGE_URI = "image_uri";
	private static final String INSTANCE_KEY_FRAMEART_PATH = "frameart_path";
	/**
	 * Request codes that onActivityResult uses to tell the three returning activities apart.
	 */
	private static final int REQUEST_CODE_CAMERA = 300;
	private static final int REQUEST_CODE_ALBUM = 301;
	private static final int INTENT_TO_STORE_MANAGER = 302;
	
	private String mFrameartPath;
	private Uri mImageUri;
	private Dialog mImageChooseDialog;
	/**
	 * Tells cancelAllDownloadTask where to go once the user confirms cancelling the downloads.
	 */
	private final int FORWARD_MANAGER = 0;
	private final int FORWARD_HOME = 1;
	/**
	 * Set to true after any RESULT_OK result, whatever its request code.
	 */
	protected boolean isActivityResult = false;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		GdtView.getInstance().openInterstitial(this,
				GdtView.PositionID_Interstitial_07);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefreshStarted(View view) {
		// While downloads run, no new request is made, and the spinner is stopped after 1000 ms so
		// the pull gesture does not hang. The null and isRefreshing checks cover a layout that is
		// gone or already finished.
		if (hasDownTask()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mPullToRefreshLayout != null && mPullToRefreshLayout.isRefreshing()) {
						mPullToRefreshLayout.setRefreshComplete();
					}
				}
			}, 1000);
		} else {
			Log.e("", "refresh");
			request();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // requestWindowFeature must come before setContentView, or Android throws.
		 requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);//开启进度条特性
		 setContentView(R.layout.activity_frameart_choose);
	        // setFeatureInt is only valid after the feature was requested and the content view was
	        // set.
	        getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, R.layout.dialog_waiting);
		initActionBar();
		initView();
		loadBanner(findViewById(R.id.admob));
		// fillData runs last because loadData touches loadFailLayout, loadNoNewLayout and the
		// adapter, all prepared above.
		fillData();
	}

	private void initView() {
		initLoadFailView();
		initLoadNoNewView();
		TextView textView = (TextView) loadNoNewLayout.findViewById(R.id.text);
		textView.setText(getResources().getString(R.string.store_already_no_new));
		initPullToRefreshView();
		// These flags are written by loadData, so a rebuilt view shows the same state again.
		if (isShowLoadFail) {
			loadFailLayout.setVisibility(View.VISIBLE);
		}
		if (isShowLoadNoNew) {
			loadNoNewLayout.setVisibility(View.VISIBLE);
		}
		mGridView = (GridView) findViewById(R.id.gridview_frame);
		// Needs mGridView assigned first, since it attaches the adapter to that grid.
		initExpandListView();
		initDialog();
	}

	private void initDialog() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageview_camera:
					EventUtil.Frame.camera(getApplicationContext());
					startCamera();
					break;
				case R.id.imageview_album:
					EventUtil.Frame.album(getApplicationContext());
					startAlbum();
					break;
				}
			}
		};
		View customDialogView = LayoutInflater.from(this).inflate(R.layout.image_choose_dialog, null);
		ImageView cameraIV = (ImageView) customDialogView.findViewById(R.id.imageview_camera);
		ImageView albumIV = (ImageView) customDialogView.findViewById(R.id.imageview_album);
		cameraIV.setOnClickListener(listener);
		albumIV.setOnClickListener(listener);

		// The dialog is built once and reused for every frame, and a touch outside it does not
		// close it.
		mImageChooseDialog = new AlertDialog.Builder(this).setView(customDialogView).create();
		mImageChooseDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void showImageChooseDialog(String path) {
		// Kept so startOperateActivity can pass it as "local_frameart" once the image returns.
		mFrameartPath = path;
		mImageChooseDialog.show();
	}

	private void dismissImageChooseDialog() {
		mImageChooseDialog.dismiss();
	}

	@Override
	public void loadData(final SparseArray<ArrayList<FrameInfo>> sparseArray) {
		hasData = false;
		final ArrayList<FrameInfo> list = new ArrayList<FrameInfo>();
		List<FrameInfo> dbList = null;
		try {
			dbList = FrameInfoService.getInstance(this).getAll("downloadTimestamp", true);
		} catch (DaoException e) {
			e.printStackTrace();
			Log.e("SQLLITE", "get frameinfo list error:" + e.getStackTrace());
		}
		if (dbList != null && dbList.size() > 0) {
			list.addAll(0, dbList);
		}
		if (sparseArray != null && sparseArray.size() > 0) {
			list.addAll(sparseArray.get(0));
		}
		if (list.size() > 0) {
			hasData = true;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isShowLoadFail = false;
				// Any load hides the failure view. An empty result shows the no-new view and
				// leaves the adapter's previous list in place.
				loadFailLayout.setVisibility(View.GONE);
				if (hasData) {
					isShowLoadNoNew = false;
					loadNoNewLayout.setVisibility(View.GONE);
					mGridViewBaseAdapter.setList(list);
				} else {
					isShowLoadNoNew = true;
					loadNoNewLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Same flow as loadData, but with database rows only. fillData uses it to fill the grid before
	 * any network reply arrives.
	 */
	public void loadLocalData() {
		hasData = false;
		final ArrayList<FrameInfo> list = new ArrayList<FrameInfo>();
		List<FrameInfo> dbList = null;
		try {
			dbList = FrameInfoService.getInstance(this).getAll("downloadTimestamp", true);
		} catch (DaoException e) {
			e.printStackTrace();
			Log.e("SQLLITE", "get frameinfo list error:" + e.getStackTrace());
		}
		if (dbList != null && dbList.size() > 0) {
			list.addAll(0, dbList);
		}
		if (list.size() > 0) {
			hasData = true;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isShowLoadFail = false;
				loadFailLayout.setVisibility(View.GONE);
				if (hasData) {
					isShowLoadNoNew = false;
					loadNoNewLayout.setVisibility(View.GONE);
					mGridViewBaseAdapter.setList(list);
				} else {
					isShowLoadNoNew = true;
					loadNoNewLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(R.string.actionbar_frameart_choose_title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.frameart_chooser, menu);
		return true;
	}

	private void fillData() {
		loadLocalData();
		// Without a connection only the locally stored frames are shown.
		if (checkNet()) {
			request();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			EventUtil.Frame.frameBack(getApplicationContext());
			back();
			break;
		case R.id.action_frameart_manager:
			EventUtil.Manage.manage(getApplicationContext());
			startFrameartManager();
			break;
		}
		// Returns true for every item, including ones no case handles.
		return true;
	}

	private void startFrameartManager() {
		// With downloads running, the user must confirm cancelling them. Type FORWARD_MANAGER
		// then opens the manager.
		if (hasDownloadTask()) {
			cancelAllDownloadTask(FORWARD_MANAGER);
		} else {
			Intent intent = new Intent(this, FrameArtManagerActivity.class);
			startActivityForResult(intent, INTENT_TO_STORE_MANAGER);
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
		}
	}

	@Override
	public void refreshFrameinfo() {
		// Called when the manager activity returns, so changes made there reach this list.
		FrameManager.instance().refresh(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void startAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	private void startCamera() {
		// With an empty temp path nothing is launched and the dialog stays open.
		String tempPath = FileUtil.getTempFilePath();
		if (!TextUtils.isEmpty(tempPath)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photoTempFile = new File(tempPath);
			// mImageUri is set before launch so handleCameraResult can fall back to it when the
			// camera returns no data. The photo is written to the file passed in EXTRA_OUTPUT.
			mImageUri = Uri.fromFile(photoTempFile);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(INSTANCE_KEY_IMAGE_URI, mImageUri);
		outState.putString(INSTANCE_KEY_FRAMEART_PATH, mFrameartPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImageUri = savedInstanceState.getParcelable(INSTANCE_KEY_IMAGE_URI);
		mFrameartPath = savedInstanceState.getString(INSTANCE_KEY_FRAMEART_PATH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				handleCameraResult(data);
				break;
			case REQUEST_CODE_ALBUM:
				handleAlbumResult(data);
				break;
			case INTENT_TO_STORE_MANAGER:
				refreshFrameinfo();
				break;
			default:
				break;
			}
			isActivityResult = true;
		}
	}

	private void handleAlbumResult(Intent data) {
		// If the picker returns no Uri, the previously stored mImageUri is forwarded instead.
		Uri resultData = data.getData();
		if (null != resultData) {
			mImageUri = resultData;
		}
		startOperateActivity(mImageUri);
	}

	private void handleCameraResult(Intent data) {
		// Camera apps given EXTRA_OUTPUT may return a null intent, in which case the Uri from
		// startCamera is used.
		if (null != data) {
			Uri resultData = data.getData();
			if (data.getData() != null) {
				mImageUri = resultData;
			}
		}
		startOperateActivity(mImageUri);
	}

	private void startOperateActivity(Uri uri) {
		GoogleAnalyticsUtil.reportScreen(getApplicationContext(), R.string.screen_operation);
		// setPackage limits ACTION_SEND to this app's own activities. The image goes in
		// EXTRA_STREAM and the frame path goes under "local_frameart".
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(getPackageName());
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra("local_frameart", mFrameartPath);
		startActivity(intent);

		dismissImageChooseDialog();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window does not outlive the
		// activity.
		dismissImageChooseDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void back() {
		// Back navigation with active downloads asks first. Otherwise it clears the download
		// status and the grid list, then finishes.
		if (hasDownloadTask()) {
			cancelAllDownloadTask(FORWARD_HOME);
		} else {
			MDownloadKeeping.getInstance().clearItemStatus();
			clearList();
			finish();
		}
	}

	private boolean hasDownloadTask() {
		return hasDownTask();
	}

	/**
	 * type FORWARD_MANAGER goes on to the manager, FORWARD_HOME finishes this activity. Any other
	 * value only cancels the downloads.
	 */
	private void cancelAllDownloadTask(final int type) {
		String msg = getString(R.string.frame_cancel_down_dialog_msg);
		String pos = getString(R.string.exit_custom_negitive);
		String neg = getString(R.string.dialog_cancel);
		// A local dialog, separate from the base class mAlertDialog. The negative button does
		// nothing beyond closing it.
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton(pos, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Downloads are cancelled before any navigation, whatever the type.
						cancelAllDownTask();
						switch (type) {
						case FORWARD_MANAGER:
							Intent intent = new Intent(FrameArtChooseActivity.this, FrameArtManagerActivity.class);
							startActivityForResult(intent, INTENT_TO_STORE_MANAGER);
							overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
							break;
						case FORWARD_HOME:
							MDownloadKeeping.getInstance().clearItemStatus();
							clearList();
							finish();
							break;
						}
					}
				}).setNegativeButton(neg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		mAlertDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, including when the camera, the album or the manager comes to the
		// front.
		FrameartNewManager.instance().updateMaxId();
	}

}
