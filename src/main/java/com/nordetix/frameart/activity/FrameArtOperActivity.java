/*
 * Places a photo inside a decorative frame, lets the user filter it and add text and sticker
 * watermarks, and then hands the result to a share screen. On creation the activity decodes the
 * photo named by the launching intent's EXTRA_STREAM and a frame image from a given folder or from
 * the frame table. It then adds both to the shared CustomeWatermarkController as non-editable
 * wrappers, with the photo scaled by MatrixBuilder into the rectangle read from the frame's XML.
 * The bottom_menu container shows one fragment at a time: the frame list, the filter list, or a
 * text font, colour or background picker. The category strip and the text tool bar swap
 * visibility. Filtering and frame switching post results to mFilterHandler, and album or camera
 * picks come back through onActivityResult into reloadPhotoByResource.
 */
package com.nordetix.frameart.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kukio.pretty.ad.GdtView;
import com.nordetix.filter.bean.Filter;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.R;
import com.nordetix.frameart.adapter.CustomCategoryAdapter;
import com.nordetix.frameart.adapter.CustomCategoryAdapter.CategoryBean;
import com.nordetix.frameart.analytics.EventUtil;
import com.nordetix.frameart.bean.LayoutRatio;
import com.nordetix.frameart.bean.Size;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.dao.DaoException;
import com.nordetix.frameart.database.service.FrameInfoService;
import com.nordetix.frameart.exception.UnSupportImageException;
import com.nordetix.frameart.fragment.ColorGridFragment;
import com.nordetix.frameart.fragment.ColorPickerFragment;
import com.nordetix.frameart.fragment.FilterListFragment;
import com.nordetix.frameart.fragment.FrameArtListFragment;
import com.nordetix.frameart.fragment.TextBgColorPickerFragment;
import com.nordetix.frameart.fragment.TextFontFragment;
import com.nordetix.frameart.manager.CustomPrefManager;
import com.nordetix.frameart.manager.CustomeWatermarkController;
import com.nordetix.frameart.manager.FontCacheManager;
import com.nordetix.frameart.manager.LayoutManager;
import com.nordetix.frameart.manager.TextWatermarkWrapperInterface;
import com.nordetix.frameart.manager.TextWatermarkWrapperInterface.Gravity;
import com.nordetix.frameart.manager.WatermarkWrapperGenerator;
import com.nordetix.frameart.manager.WatermarkWrapperGenerator.Category;
import com.nordetix.frameart.manager.WatermarkWrapperInterface;
import com.nordetix.frameart.utils.BitmapUtils;
import com.nordetix.frameart.utils.CommonUtil;
import com.nordetix.frameart.utils.FileUtil;
import com.nordetix.frameart.utils.ToastUtils;
import com.nordetix.frameart.utils.XmlParseUtil;
import com.nordetix.frameart.widget.BgImageFrameWrapper;
import com.nordetix.frameart.widget.BgImageWatermarkWrapper;
import com.nordetix.frameart.widget.LargeWatermarkLayout;
import com.nordetix.frameart.widget.TouchImageView;
import com.nordetix.frameart.widget.TouchParentLayout;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCImageUtils;
import com.umeng.analytics.MobclickAgent;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Both OnItemClickListener interfaces are implemented because the frameart_category_list view in
 * the layout may be either the library HListView or a platform ListView; the two onItemClick
 * methods run the same logic.
 */
public class FrameArtOperActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		android.widget.AdapterView.OnItemClickListener, TouchParentLayout.WatermakEventListener,
		CustomeWatermarkController.WatermarkCallback, FilterListFragment.OnFilterSelectedListener,
		FrameArtListFragment.onFramrartSelectedListener, TouchImageView.SingleTapImageViewListener {
	/**
	 * 标签在列表中的位置
	 */
	private static final int POSITION_FRAMEART = 0;
	/**
	 * POSITION_FRAMEART and POSITION_FILTER are list positions passed to showMenu and
	 * isMenuShowing, and the same index is used to check or uncheck the category list item.
	 */
	private static final int POSITION_FILTER = 1;
	private static final int POSITION_BACKGROUND = 2;
	private static final int POSITION_BOARDER = 5;

	/**
	 * onActivityResult tests the Category request codes before these two, so these values must
	 * differ from Category.TEXT and Category.STICKER codes or those branches would claim the
	 * result.
	 */
	private static final int REQUEST_CODE_ALBUM = 303;
	private static final int REQUEST_CODE_CAMERA = 312;

	/**
	 * Extra holding a frame folder path; when it is null or empty, initData takes the path of the
	 * first row returned by the frame table query on status 1 ordered by downloadTimestamp.
	 */
	public static final String INTENT_KEY_LOCAL_FRAMEART = "local_frameart";

	/**
	 * Request codes read back from ColorGridFragment.getRequestCode in returnToFirstMenu to decide
	 * which first-level menu to go back to.
	 */
	private static final int REQUEST_CODE_COLOR_BOARDER = 1;
	private static final int REQUEST_CODE_COLOR_BACKGROUND = 2;
	/**
	 * Request code for ShareActivity, started from the save action.
	 */
	public static final int FOR_RESULT_SHARE_KEY = 1000;
	/**
	 * Keys for the state saved in onSaveInstanceState and read in onRestoreInstanceState.
	 */
	private static final String KEY_TEXT_TOOL_VISIBLE = "Text_tool_visible";
	private static final String KEY_TEXT_TOOL_CHECKED_ITEM = "Text_tool_checked_item";
	private static final String KEY_TARGET_SELECTED = "selected";

	/**
	 * Starts at 1:1 and is replaced by extractData with the first LayoutRatio whose proportions
	 * match the result image size.
	 */
	private LayoutRatio ratio = LayoutRatio.RATIO_1_1;

	private CustomeWatermarkController customeWatermarkController;
	private TouchParentLayout watermarkGrand;
	private LargeWatermarkLayout largeLayout;
	private CustomCategoryAdapter adapter;
	private LayoutInflater inflater;

	/**
	 * Unfiltered source photo, decoded at result size. Filters always read from it, and frame
	 * changes size the MatrixBuilder from its dimensions.
	 */
	private Bitmap bitmap;
	private String mImagePath;// 原始图片的路径
	/**
	 * Folder that holds the current frame image and its XML rectangle. It changes only after a new
	 * frame decodes successfully.
	 */
	private String mLocalFrameartPath;
	/**
	 * Uri of the current photo. startCamera points it at the temp capture file before launching,
	 * and album or camera results may replace it.
	 */
	private Uri mImageUri;
	/**
	 * After initView at most one of these is set, matching the view type found in the layout; most
	 * helpers pick whichever is non-null.
	 */
	private HListView toolsListView;
	private ListView toolsListView2;
	private ViewGroup textToolLayout;
	private RadioGroup textToolRadioGroup;
	/**
	 * Handles the text tool bar's close button.
	 */
	private final TextCallback textCallback = new TextCallback();

	private BgImageWatermarkWrapper ivWrapper;
	private PopupWindow choosePhotoPopupWindow;
	/**
	 * Holds the scale and offset that place the photo inside the frame rectangle. It is rebuilt on
	 * every frame or photo reload, and loadPhoto creates it only when it is still null.
	 */
	private MatrixBuilder mMatrixBuilder;
	/**
	 * Static handler used only to post mInitRunnable. onDestroy removes that callback so it cannot
	 * run after the activity is gone.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Stays true for INIT_DELAY ms after creation; onSingleTap ignores taps while it is set, so
	 * the photo-choose popup cannot open during startup.
	 */
	private boolean isInit = true;

	private final Runnable mInitRunnable = new Runnable() {

		@Override
		public void run() {
			isInit = false;
		}
	};
	/**
	 * Photo view inside the frame. loadPhoto creates it only when the frame XML yields a
	 * rectangle, so it stays null otherwise.
	 */
	private TouchImageView mIvBg;
	private Uri mImageUri1;
	/**
	 * Filtered copy of bitmap that is shown in mIvBg while a filter is applied; null when no
	 * filter is active.
	 */
	private Bitmap bitmapFilted;
	private Uri mShareUri;
	/**
	 * Frame image view kept so a frame switch only swaps its bitmap instead of adding a new
	 * wrapper.
	 */
	private ImageView mFrameartIV;
	private Bitmap mFrameartBitmap;

	/**
	 * The edit-text button opens the editor for the selected text, unchecks the radio group and
	 * closes any open text picker; the font, colour and background buttons toggle their picker
	 * through showTextPopMenu.
	 */
	private final View.OnClickListener mTextEditClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_edit_text) {
				reqActivityForEdit(Category.TEXT);
				textToolRadioGroup.clearCheck();
				hideTextFragment();
			} else {
				showTextPopMenu(v.getId());
			}
		}
	};

	/**
	 * Reports the resume to analytics and asks the ad helper to open its interstitial on every
	 * resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_02);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * When the activity is being recreated from saved state it finishes at once instead of
	 * rebuilding, so the editing session is not restored.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不让fragment重建
		if (savedInstanceState != null) {
			startFrameArtActivity();
		} else {
			try {
				// The order matters. initData decodes the bitmaps before any view exists, initView
				// creates the layouts and the inflater, fillData adds the photo and frame
				// wrappers, and initPopupWindow uses that inflater. An exception at any step, such
				// as an unresolvable or undecodable photo, shows the unsupported-image toast and
				// finishes.
				initData();
				setContentView(R.layout.activity_frameart);
				checkRatio();
				initActionBar();
				initView();
				fillData();
				initPopupWindow();
				showMenu(POSITION_FRAMEART);// 显示相框界面
				toolsListView.setItemChecked(POSITION_FRAMEART, true);
				// Starts the startup window during which single taps on the photo are ignored.
				mHandler.postDelayed(mInitRunnable, INIT_DELAY);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
				startFrameArtActivity();
			}
		}
	}

	/**
	 * Hides the title and shows home as up; onOptionsItemSelected treats the up press like back,
	 * with the unsaved-changes hint.
	 */
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setLogo(getResources().getDrawable(R.drawable.fa_bg_name_top));
	}

	/**
	 * Must run before initView, which applies ratio to largeLayout.
	 */
	private void checkRatio() {
		boolean flag = extractData();
		if (!flag) {
			startFrameArtActivity();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.frameart, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			EventUtil.Edit.back(getApplicationContext());
			showUnsavedHint();
			break;

		case R.id.action_save:
			EventUtil.Edit.save(getApplicationContext());
			EventUtil.Share.share(getApplicationContext());
			startShare();
			hideTextFragment();
			hideTabFramgment();
			hideTextTool();
			break;
		}
		return true;
	}

	/**
	 * Passes mShareUri to ShareActivity under SHARE_URI_KEY and waits for a result with
	 * FOR_RESULT_SHARE_KEY.
	 */
	private void startShare() {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra(ShareActivity.SHARE_URI_KEY, mShareUri);
		startActivityForResult(intent, FOR_RESULT_SHARE_KEY);
	}

	/**
	 * Resolves the photo path from the stream Uri, decodes the photo, picks the frame folder and
	 * decodes its image. A null path, an unreadable EXIF header or a failed decode throws
	 * UnSupportImageException, which onCreate turns into a toast and finish.
	 */
	private void initData() throws UnSupportImageException {
		mImageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		mImagePath = RCImageUtils.getRealPath(this, mImageUri);
		if (mImagePath == null) {
			throw new UnSupportImageException();
		}
		bitmap = getWeakReferenceBitmap(mImagePath);
		mLocalFrameartPath = getIntent().getExtras().getString(INTENT_KEY_LOCAL_FRAMEART);
		if (mLocalFrameartPath == null || "".equals(mLocalFrameartPath)) {
			List<FrameInfo> list = new ArrayList<FrameInfo>();
			try {
				// A DaoException is only logged; the empty list then leaves mLocalFrameartPath
				// unchanged.
				list = FrameInfoService.getInstance(this).getAllWithCondition("status", 1, "downloadTimestamp", true);
			} catch (DaoException e) {
				e.printStackTrace();
			}
			if (list != null && list.size() > 0) {
				mLocalFrameartPath = list.get(0).getPath();
			}
		}
		// The frame image file DEFAULT_FRAMEART_NAME inside the folder is decoded at the same
		// result size as the photo.
		mFrameartBitmap = getWeakReferenceBitmap(mLocalFrameartPath + "/" + Constant.DEFAULT_FRAMEART_NAME);
	}

	/**
	 * Re-decodes the photo from mImageUri; reloadSourceBitmap calls it when bitmap is missing or
	 * recycled.
	 */
	private void reloadBitmap() throws UnSupportImageException {
		mImagePath = RCImageUtils.getRealPath(this, mImageUri);
		bitmap = getWeakReferenceBitmap(mImagePath);
	}

	/**
	 * EXIF is read first so the decode can rotate by the photo's stored angle while sampling down
	 * to the result size. An IOException and a null decode both become UnSupportImageException.
	 * The local variable still holds the bitmap strongly, so get() returns the decoded bitmap.
	 */
	private Bitmap getWeakReferenceBitmap(String path) throws UnSupportImageException {
		ExifInterface exif;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			throw new UnSupportImageException();
		}
		Bitmap bitmap = RCImageUtils.decodeSampledBitmapFromFile(path, Constant.RESULT_IMAGE_WIDTH, Constant.RESULT_IMAGE_HEIGHT,
				BitmapUtils.getPhotoAngel(exif));
		if (bitmap == null) {
			throw new UnSupportImageException();
		}
		WeakReference<Bitmap> weakBmp = new WeakReference<Bitmap>(bitmap);
		return weakBmp.get();
	}

	/**
	 * Binds the controller singleton to watermarkGrand with this activity as callback, and
	 * registers both layouts with LayoutManager, which onDestroy clears. It then wires whichever
	 * category list type the layout holds and the text tool buttons.
	 */
	private void initView() {
		inflater = LayoutInflater.from(this);
		customeWatermarkController = CustomeWatermarkController.getInstance();
		customeWatermarkController.setCallback(this);
		largeLayout = (LargeWatermarkLayout) findViewById(R.id.watermark_grand_grand);
		watermarkGrand = (TouchParentLayout) largeLayout.findViewById(R.id.watermark_grand);
		largeLayout.setLayoutRatio(ratio);
		watermarkGrand.setTargetTapListener(this);
		customeWatermarkController.init(watermarkGrand);
		LayoutManager.instance().setLargeLayout(largeLayout);
		LayoutManager.instance().setTouchParentLayout(watermarkGrand);
		View v = findViewById(R.id.frameart_category_list);
		if (v instanceof HListView) {
			toolsListView = (HListView) v;
		} else if (v instanceof ListView) {
			toolsListView2 = (ListView) v;
		}

		// One adapter entry per Category value in enum order, so a list position equals a Category
		// ordinal.
		adapter = new CustomCategoryAdapter(this);
		adapter.setData(buildCategory());
		if (toolsListView != null) {
			toolsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			toolsListView.setAdapter(adapter);
			toolsListView.setOnItemClickListener(this);
			toolsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} else if (toolsListView2 != null) {
			toolsListView2.setOverScrollMode(View.OVER_SCROLL_NEVER);
			toolsListView2.setAdapter(adapter);
			toolsListView2.setOnItemClickListener(this);
			toolsListView2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

		textToolLayout = (ViewGroup) findViewById(R.id.edit_text_tool);
		// INVISIBLE rather than GONE keeps the bar's space, so swapping it with the category list
		// does not shift the layout.
		textToolLayout.setVisibility(View.INVISIBLE);
		textToolRadioGroup = (RadioGroup) textToolLayout.findViewById(R.id.text_tool_radiogroup);
		findViewById(R.id.btn_edit_bg).setOnClickListener(mTextEditClickListener);
		findViewById(R.id.btn_edit_font).setOnClickListener(mTextEditClickListener);
		findViewById(R.id.btn_edit_color).setOnClickListener(mTextEditClickListener);
		findViewById(R.id.btn_edit_text).setOnClickListener(mTextEditClickListener);
		View closeButton = textToolLayout.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(textCallback);

		// Paired with unregisterComponentCallbacks in onDestroy.
		registerComponentCallbacks(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		System.gc();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Labels come from each Category's text resource; the list has exactly as many entries as the
	 * enum.
	 */
	private List<CategoryBean> buildCategory() {
		Category[] arr = WatermarkWrapperGenerator.Category.values();
		ArrayList<CategoryBean> data = new ArrayList<CategoryBean>(arr.length);
		for (int i = 0; i < arr.length; i++) {
			CategoryBean bean = new CategoryBean(arr[i], getString(arr[i].getTextRes()));
			data.add(bean);
		}
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListAdapter adapter = (ListAdapter) parent.getAdapter();
		CategoryBean item = (CategoryBean) adapter.getItem(position);
		switch (item.category) {
		case TEXT:
			EventUtil.Text.font(getApplicationContext());
			clearTabSelection();
			hideTabFramgment();
			reqActivity(item.category);
			break;
		case STICKER:
			EventUtil.Sticker.sticker(getApplicationContext());
			clearTabSelection();
			hideTabFramgment();
			reqActivity(item.category);
			break;

		case FRAME:
			showFirstLevelMenu(position);
			break;

		case FILTER:
			EventUtil.Filter.filter(getApplicationContext());
			showFirstLevelMenu(position);
			break;
		}
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		ListAdapter adapter = (ListAdapter) parent.getAdapter();
		CategoryBean item = (CategoryBean) adapter.getItem(position);
		switch (item.category) {
		case TEXT:
			EventUtil.Text.font(getApplicationContext());
			clearTabSelection();
			hideTabFramgment();
			reqActivity(item.category);
			break;
		case STICKER:
			EventUtil.Sticker.sticker(getApplicationContext());
			clearTabSelection();
			hideTabFramgment();
			reqActivity(item.category);
			break;

		case FRAME:
			showFirstLevelMenu(position);
			break;

		case FILTER:
			EventUtil.Filter.filter(getApplicationContext());
			showFirstLevelMenu(position);
			break;
		}
	}

	/**
	 * Toggle: a second click on the category whose menu is showing removes it and unchecks the
	 * item; otherwise the menu for that position replaces whatever bottom_menu holds.
	 */
	private void showFirstLevelMenu(int position) {
		if (isMenuShowing(position)) {
			removeMenu(position);
		} else {
			showMenu(position);
		}
	}

	/**
	 * The photo wrapper is added before the frame wrapper, so the photo receives the earlier local
	 * id.
	 */
	private void fillData() {
		loadPhoto(bitmap);
		loadFrame(mFrameartBitmap);
	}

	/**
	 * Adds only while checkCount allows it. Any exception from the controller is logged and the
	 * watermark is dropped.
	 */
	private void addWatermark(WatermarkWrapperInterface wrapper) {
		try {
			boolean canAdd = checkCount();
			if (canAdd) {
				customeWatermarkController.addWatermark(wrapper);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks whether another watermark may be added; shows a hint if the limit is reached.
	 * 
	 * @return
	 */
	public boolean checkCount() {
		// The total includes the photo and frame wrappers added at startup. With both present,
		// five text or sticker watermarks fit; at a total of 7 the toast shows and false is
		// returned.
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		if (mgr.getTotalSize() >= 7) {
			Toast.makeText(this, R.string.watermark_count_exceed, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Length in ms of the startup window guarded by isInit.
	 */
	private static final int INIT_DELAY = 2000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (requestCode == Category.TEXT.getCategoryInt()) {
			// An empty string adds nothing. KEY_WATERMARK_ID defaults to -1 for a new text;
			// loadTextViewWatermark edits in place only when the current selection carries the
			// same id.
			String text = data.getStringExtra(TextStickerActivity.KEY_TEXT);
			if (text.length() != 0) {
				int gravityInt = data.getIntExtra(TextStickerActivity.KEY_GRAVITY, android.view.Gravity.LEFT);
				int watermarkId = data.getIntExtra(TextStickerActivity.KEY_WATERMARK_ID, -1);
				loadTextViewWatermark(text, Gravity.getGravity(gravityInt), watermarkId);
				// 保存文字对齐方式
				CustomPrefManager pref = CustomPrefManager.getInstance();
				pref.saveTextGravity(Gravity.getGravity(gravityInt));
			}
		} else if (requestCode == Category.STICKER.getCategoryInt()) {
			// The sticker picker returns a file path as the data string. The file is decoded at
			// full size, and a null decode adds nothing.
			Bitmap bitmap = BitmapFactory.decodeFile(data.getDataString());
			if (bitmap != null) {
				loadImageWatermark(bitmap);
			}
		} else if (requestCode == REQUEST_CODE_CAMERA) {
			// The popup is dismissed before the photo is reloaded.
			dismissPopupWindow();
			handleCameraResult(data);
		} else if (requestCode == REQUEST_CODE_ALBUM) {
			dismissPopupWindow();
			handleAlbumResult(data);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only TEXT is handled. With no current selection the cast yields null and nothing starts. The
	 * watermark id is sent along so the result can be matched back to the same text in
	 * loadTextViewWatermark.
	 */
	private void reqActivityForEdit(Category id) {
		WatermarkWrapperInterface target = watermarkGrand.getCurrentSelect();
		Intent intent = null;
		switch (id) {
		case TEXT:
			TextWatermarkWrapperInterface t = (TextWatermarkWrapperInterface) target;
			if (t != null) {
				Gravity gravity = t.getTextGravity();
				String text = WatermarkWrapperGenerator.extractText(target);
				intent = new Intent(this, TextStickerActivity.class);
				intent.putExtra(TextStickerActivity.KEY_TEXT, text);
				intent.putExtra(TextStickerActivity.KEY_GRAVITY, gravity.getGravityInt());
				intent.putExtra(TextStickerActivity.KEY_WATERMARK_ID, target.getWatermarkId());
				startActivityForResult(intent, Category.TEXT.getCategoryInt());
				overridePendingTransition(R.anim.share_activity_up, 0);
			}
			break;
		}

	}

	/**
	 * The view is sized to the bitmap and drawn in a software layer. The sticker gets a fresh
	 * local id and is added subject to the count limit.
	 */
	private void loadImageWatermark(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		View v = WatermarkWrapperGenerator.createView(this, bmp, width, height);
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		int id = customeWatermarkController.generateNextIdForLocal(Category.STICKER);
		WatermarkWrapperInterface wrapper = WatermarkWrapperGenerator.wrapView(this, v, Category.STICKER, id, false);
		addWatermark(wrapper);
	}

	/**
	 * The frame view covers the whole result size with FIT_XY stretching. The wrapper is not
	 * editable and has no decoration, so the user cannot select or move it, and the watermark
	 * count still includes it.
	 */
	private void loadFrame(Bitmap bmp) {
		mFrameartIV = (ImageView) WatermarkWrapperGenerator.createView(this, bmp, Constant.RESULT_IMAGE_WIDTH, Constant.RESULT_IMAGE_HEIGHT);
		mFrameartIV.setScaleType(ImageView.ScaleType.FIT_XY);
		int id = customeWatermarkController.generateNextIdForLocal(Category.STICKER);
		BgImageFrameWrapper ivWrapper = new BgImageFrameWrapper(this);
		ivWrapper.addWatermarkView(mFrameartIV);
		ivWrapper.setEditable(false);
		ivWrapper.setDecorViewVisible(false);
		ivWrapper.setCategoryId(Category.STICKER);
		ivWrapper.setWatermarkId(id);
		addWatermark(ivWrapper);
	}

	/**
	 * Reads the photo's rectangle from the frame XML; if that fails, no photo view is created and
	 * mIvBg stays null. Example: rect (100,150,900,1050) gives a 800x900 area at offset (100,150).
	 * For a 1600x1200 photo the ratios are 0.5 and 0.75, and the MatrixBuilder constructor with
	 * offsets takes the larger, 0.75, so the photo becomes 1200x900 and covers the area.
	 */
	private void loadPhoto(Bitmap bitmap) {
		Rect frameRect = null;
		try {
			frameRect = XmlParseUtil.getFrameRect(new FileInputStream(mLocalFrameartPath + "/" + Constant.DEFAULT_FRAMEART_XML));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (frameRect != null) {
			mIvBg = (TouchImageView) WatermarkWrapperGenerator.createBGImageView(this, Constant.RESULT_IMAGE_WIDTH, Constant.RESULT_IMAGE_HEIGHT);
			mIvBg.setSingleTapImageViewListener(this);
			int width = 0, height = 0, translateX = 0, translateY = 0;
			if (frameRect != null) {
				width = frameRect.right - frameRect.left;
				height = frameRect.bottom - frameRect.top;
				translateX = frameRect.left;
				translateY = frameRect.top;
			}
			// Builds the matrix only once; later frame or photo changes replace it in
			// reloadPhotoByFramePath.
			if (mMatrixBuilder == null)
				mMatrixBuilder = new MatrixBuilder(width, height, bitmap.getWidth(), bitmap.getHeight(), translateX, translateY);
			// The rectangle's right and bottom edges are passed along with the scale and offset.
			mIvBg.setImageBitmap(bitmap, mMatrixBuilder.getImageScale(), mMatrixBuilder.getTranslateX(), mMatrixBuilder.getTranslateY(),
					frameRect.right, frameRect.bottom);
			mIvBg.setScreenW(width);
			mIvBg.setScreenH(height);
			int id = customeWatermarkController.generateNextIdForLocal(Category.STICKER);
			ivWrapper = new BgImageWatermarkWrapper(this);
			ivWrapper.addWatermarkView(mIvBg);
			ivWrapper.setEditable(false);
			ivWrapper.setDecorViewVisible(false);
			ivWrapper.setCategoryId(Category.STICKER);
			ivWrapper.setWatermarkId(id);
			addWatermark(ivWrapper);
		}
	}

	/**
	 * Marks the session as having unsaved changes, rereads the rectangle for the given frame
	 * folder and rebuilds the MatrixBuilder from the current bitmap. With isChangeBitmap true the
	 * view gets the new source bitmap; with false only the scale and offset change, so a filtered
	 * image stays on screen. A missing rectangle leaves the view as it was.
	 */
	private void reloadPhotoByFramePath(String path, boolean isChangeBitmap) throws Exception {
		CommonUtil.setCustomSaveHintFlag(true);
		Rect frameRect = null;
		try {
			frameRect = XmlParseUtil.getFrameRect(new FileInputStream(path + "/" + Constant.DEFAULT_FRAMEART_XML));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (frameRect != null) {
			int width = 0, height = 0, translateX = 0, translateY = 0;
			if (frameRect != null) {
				width = frameRect.right - frameRect.left;
				height = frameRect.bottom - frameRect.top;
				translateX = frameRect.left;
				translateY = frameRect.top;
			}
			mMatrixBuilder = new MatrixBuilder(frameRect.right - frameRect.left, frameRect.bottom - frameRect.top, bitmap.getWidth(),
					bitmap.getHeight(), translateX, translateY);
			if (isChangeBitmap) {
				mIvBg.setImageBitmap(bitmap, mMatrixBuilder.getImageScale(), mMatrixBuilder.getTranslateX(), mMatrixBuilder.getTranslateY(),
						frameRect.right, frameRect.bottom);
			} else {
				mIvBg.setTranslateAndScale(mMatrixBuilder.getImageScale(), mMatrixBuilder.getTranslateX(), mMatrixBuilder.getTranslateY(),
						frameRect.right, frameRect.bottom);
			}
			Log.e("", "setTranslateAndScale");
			mIvBg.setScreenW(width);
			mIvBg.setScreenH(height);
		}
	}
	
	/**
	 * Runs after a new photo is picked. The new photo is decoded first and only then are the old
	 * source and any filtered bitmap recycled, so a photo that fails to decode leaves the shown one
	 * in place. Errors, including OutOfMemoryError, are only logged.
	 */
	private void reloadPhotoByResource() {
		try {
			// The bottom menu is reset to the frame list. The list check uses toolsListView
			// directly, so this path expects the HListView layout.
			showMenu(POSITION_FRAMEART);
			toolsListView.setItemChecked(POSITION_FRAMEART, true);
			mImagePath = RCImageUtils.getRealPath(this, mImageUri);
			Bitmap picked = getWeakReferenceBitmap(mImagePath);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
			if (bitmapFilted != null) {
				RCImageUtils.recyleBitmap(bitmapFilted);
				bitmapFilted = null;
			}
			bitmap = picked;
			reloadPhotoByFramePath(mLocalFrameartPath, true);
		} catch (UnSupportImageException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares proportions by cross-multiplying integers, avoiding float rounding: for a 1080x1080
	 * result, a ratio of width 1 and height 1 matches because 1*1080 == 1*1080. If nothing
	 * matches, ratio keeps its default. The method returns true in every case.
	 */
	private boolean extractData() {
		Size resultSize = new Size(Constant.RESULT_IMAGE_WIDTH, Constant.RESULT_IMAGE_HEIGHT);
		int width = resultSize.getWidth();
		int height = resultSize.getHeight();

		LayoutRatio[] values = LayoutRatio.values();
		for (LayoutRatio r : values) {
			if (r.getHeight() * width == r.getWidth() * height) {
				ratio = r;
				break;
			}
		}
		return true;
	}

	@Override
	public void onTap(WatermarkWrapperInterface wrapper) {
		wrapper.getWatermarkView();
		switch (wrapper.getCategoryId()) {
		case TEXT:
			reqActivityForEdit(Category.TEXT);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDown(WatermarkWrapperInterface w, boolean alreadySelected) {
		if (w.getCategoryId() != Category.TEXT) {
			hideTextFragment();
			hideTextTool();
		} else {
			if (!alreadySelected) {
				hideTabFramgment();
			}
			showTextTool();
		}
	}

	@Override
	public void onRemove(WatermarkWrapperInterface w) {
		// Removal always goes through the confirmation dialog.
		showRmoveDialog(w);
	}

	/**
	 * Shows a dialog which lets the user confirm removing a watermark.
	 * 
	 * @param w
	 */
	private void showRmoveDialog(final WatermarkWrapperInterface w) {
		// Only the positive button removes the watermark and clears the selection; the negative
		// button has no listener and just closes the dialog.
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					removeWatermark(w);
					watermarkGrand.clearAllSelect();
				}
			}
		};
		RCAppUtils.getAlertDialogBuilder(this).setMessage(R.string.confirm_remove).setPositiveButton(R.string.confirm, listener)
				.setNegativeButton(R.string.cancel, null).create().show();
	}

	/**
	 * Removes a watermark.
	 * 
	 * @param w
	 */
	private void removeWatermark(WatermarkWrapperInterface w) {
		// The controller drops the watermark first; removing a text also closes its picker and the
		// tool bar.
		customeWatermarkController.removeWatermark(w);
		switch (w.getCategoryId()) {
		case TEXT:
			hideTextFragment();
			hideTextTool();
			break;

		default:
			break;
		}
	}

	/**
	 * The list tag may hold an earlier selection to uncheck. Both that item and the currently
	 * checked position are unchecked, then the choices and the tag are cleared. The else branch
	 * expects toolsListView2 to be set.
	 */
	private void clearTabSelection() {
		Object tag;
		if (toolsListView != null) {
			tag = toolsListView.getTag();
			if (tag != null) {
				int selection = (Integer) tag;
				toolsListView.setItemChecked(selection, false);
			}
			int checkedItemPosition = toolsListView.getCheckedItemPosition();
			if (checkedItemPosition > -1) {
				toolsListView.setItemChecked(checkedItemPosition, false);
			}
			toolsListView.clearChoices();
			toolsListView.setTag(null);
		} else {
			tag = toolsListView2.getTag();
			if (tag != null) {
				int selection = (Integer) tag;
				toolsListView2.setItemChecked(selection, false);
			}
			int checkedItemPosition = toolsListView2.getCheckedItemPosition();
			if (checkedItemPosition > -1) {
				toolsListView2.setItemChecked(checkedItemPosition, false);
			}
			toolsListView2.clearChoices();
			toolsListView2.setTag(null);
		}
	}

	/**
	 * Works on toolsListView only.
	 */
	private void clearListChoice(int position) {
		toolsListView.setItemChecked(position, false);
		toolsListView.clearChoices();
	}

	/**
	 * Returns whether the bar was visible before hiding, which onBackPressed uses to decide if
	 * back was consumed. The category list is made visible again in its place.
	 */
	private boolean hideTextTool() {
		textToolRadioGroup.clearCheck();
		boolean visible = textToolLayout.getVisibility() == View.VISIBLE;
		View v = null;
		if (toolsListView != null) {
			v = toolsListView;
		} else {
			v = toolsListView2;
		}
		v.setVisibility(View.VISIBLE);
		textToolLayout.setVisibility(View.INVISIBLE);
		return visible;
	}

	/**
	 * The category list and the text tool bar share one spot; exactly one of them is visible
	 * afterwards.
	 */
	private void showTextTool() {
		View v = null;
		if (toolsListView != null) {
			v = toolsListView;
		} else {
			v = toolsListView2;
		}
		v.setVisibility(View.INVISIBLE);
		textToolLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Removes the bottom_menu fragment only when it is a visible text font, colour or background
	 * picker, and returns true if it did.
	 */
	private boolean hideTextFragment() {
		boolean hidden = false;
		FragmentManager fm = getFragmentManager();
		Fragment f = fm.findFragmentById(R.id.bottom_menu);
		if (f != null && f.isVisible() && (f instanceof TextFontFragment || f instanceof ColorPickerFragment || f instanceof TextBgColorPickerFragment)) {
			FragmentTransaction t = fm.beginTransaction();
			t.remove(f).commit();
			hidden = true;
		}
		return hidden;
	}

	/**
	 * Loads a new text watermark view or resets the selected one.
	 * 
	 * @param text
	 * @param gravity
	 * @param watermarkId
	 */
	private void loadTextViewWatermark(String text, Gravity gravity, int watermarkId) {
		// When the selected watermark is a text with the same id as the editor result, that text
		// is reset in place. Otherwise a new text watermark is created with a fresh id, subject to
		// the count limit. An id of -1 never matches, so new text always takes the create path.
		WatermarkWrapperInterface target = watermarkGrand.getCurrentSelect();
		if (target != null && target instanceof TextWatermarkWrapperInterface && target.getWatermarkId() == watermarkId) {
			TextWatermarkWrapperInterface t = (TextWatermarkWrapperInterface) target;
			WatermarkWrapperGenerator.resetTextWatermark(t, text, gravity);
		} else {
			View v = WatermarkWrapperGenerator.createTextWatermark(this, text, gravity);
			int id = customeWatermarkController.generateNextIdForLocal(Category.TEXT);
			WatermarkWrapperInterface wrapper = WatermarkWrapperGenerator.wrapTextView(this, v, Category.TEXT, id, gravity);
			addWatermark(wrapper);
		}
		showTextTool();
	}

	/**
	 * The counterpart of hideTextFragment: it removes a visible bottom_menu fragment that is not a
	 * text picker, such as the frame or filter list, and also clears the category selection.
	 */
	public boolean hideTabFramgment() {
		boolean hidden = false;
		FragmentManager fm = getFragmentManager();
		Fragment f = fm.findFragmentById(R.id.bottom_menu);
		if (f != null && (!(f instanceof TextFontFragment) && !(f instanceof ColorPickerFragment) && !(f instanceof TextBgColorPickerFragment))
				&& f.isVisible()) {
			FragmentTransaction t = fm.beginTransaction();
			t.remove(f).commit();
			clearTabSelection();
			hidden = true;
		}
		return hidden;
	}

	/**
	 * Shows the text edit tool if a text watermark is selected.
	 */
	@Override
	public void onSwap(int beforeIndex, WatermarkWrapperInterface before, int afterIndex, WatermarkWrapperInterface after) {
		// The controller reorders the two watermarks first, then every bottom fragment is closed,
		// and the text tool bar follows the type of the newly selected watermark.
		customeWatermarkController.swapWatermark(beforeIndex, before, afterIndex, after);
		hideTextFragment();
		hideTabFramgment();

		if (after != null && after instanceof TextWatermarkWrapperInterface) {
			showTextTool();
		} else {
			hideTextTool();
		}
	}

	/**
	 * Maps a text tool button id to a new picker fragment bound to bottom_menu; any other id gives
	 * null.
	 */
	private Fragment createFragment(int id) {
		Fragment f = null;
		switch (id) {
		case R.id.btn_edit_font:
			f = TextFontFragment.newInstance(R.id.bottom_menu);
			break;
		case R.id.btn_edit_color:
			f = ColorPickerFragment.newInstance(R.id.bottom_menu);
			break;
		case R.id.btn_edit_bg:
			f = TextBgColorPickerFragment.newInstance(R.id.bottom_menu);
			break;
		}
		return f;
	}

	/**
	 * The count limit is checked first, so the editor is not opened when no watermark can be
	 * added. A new text starts with left gravity, and fonts are cached after the editor is
	 * launched. The slide-up transition is applied only when an intent was started.
	 */
	private void reqActivity(Category id) {
		boolean countLimitFlag = checkCount();
		if (!countLimitFlag) {
			return;
		}
		Intent intent = null;
		switch (id) {
		case TEXT:
			EventUtil.Text.font(getApplicationContext());
			intent = new Intent(this, TextStickerActivity.class);
			intent.putExtra(TextStickerActivity.KEY_GRAVITY, Gravity.LEFT.getGravityInt());
			startActivityForResult(intent, Category.TEXT.getCategoryInt());
			FontCacheManager.getInstance().cacheFont();
			break;
		case STICKER:
			EventUtil.Sticker.sticker(getApplicationContext());
			intent = new Intent(this, ChartletsActivity.class);
			startActivityForResult(intent, Category.STICKER.getCategoryInt());
			break;
		}
		if (intent != null)
			overridePendingTransition(R.anim.share_activity_up, 0);
	}

	/**
	 * Id of the button whose picker was last created; 0 until the first picker is opened.
	 */
	private int mCurrentMenuId;

	/**
	 * Pressing the same button again with its fragment still in bottom_menu toggles it: hiding
	 * also clears the radio check, showing brings it back. A different button, or no fragment,
	 * creates a new picker and replaces the container. Example: font, font, font gives create,
	 * hide, show.
	 */
	private void showTextPopMenu(int id) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		Fragment currentFragment = fm.findFragmentById(R.id.bottom_menu);
		if (mCurrentMenuId == id && currentFragment != null) {
			if (currentFragment.isHidden()) {
				t.show(currentFragment).commit();
			} else {
				t.hide(currentFragment).commit();
				textToolRadioGroup.clearCheck();
			}
		} else {
			currentFragment = createFragment(id);
			mCurrentMenuId = id;
			t.replace(R.id.bottom_menu, currentFragment).commit();
		}
	}

	/**
	 * Inner listener for the text tool bar; the close button closes every bottom fragment, hides
	 * the bar and deselects all watermarks.
	 */
	class TextCallback implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_close:
				hideTextFragment();
				hideTabFramgment();
				hideTextTool();
				customeWatermarkController.clearAllSelectedWatermark();
				break;
			}
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.btn_edit_text:
				reqActivityForEdit(Category.TEXT);
				group.clearCheck();
				hideTextFragment();
				break;
			case R.id.btn_edit_font:
				EventUtil.Text.clickFont(getApplicationContext());
				showTextPopMenu(checkedId);
				break;
			case R.id.btn_edit_color:
				EventUtil.Text.clickFontColor(getApplicationContext());
				showTextPopMenu(checkedId);
				break;
			case R.id.btn_edit_bg:
				EventUtil.Text.clickFontBG(getApplicationContext());
				showTextPopMenu(checkedId);
				break;
			}
		}

	}

	/**
	 * Message codes sent to mFilterHandler by the filter and frame worker threads.
	 */
	private static final int MSG_WHAT_FILTER_SUCCESS = 0;
	private static final int MSG_WHAT_FILTER_FAIL = 1;
	private static final int MSG_WHAT_FRAMEART_SUCCESS = 2;
	private static final int MSG_WHAT_FRAMEART_FAIL = 3;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the main
	 * thread and can touch views. The waiting dialog is dismissed after every message, whatever
	 * the code.
	 */
	private final Handler mFilterHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_FILTER_SUCCESS:
				onFilterSuccess((Bitmap) msg.obj);
				break;
			case MSG_WHAT_FILTER_FAIL:
				onFilterFail();
				break;

			case MSG_WHAT_FRAMEART_SUCCESS:
				// The new frame is decoded before the old bitmap is recycled, and mLocalFrameartPath
				// changes only after the decode succeeds, so a failed load keeps the previous frame
				// and path.
				String path = (String) msg.obj;
				try {
					Bitmap frameart = getWeakReferenceBitmap(path + "/" + Constant.DEFAULT_FRAMEART_NAME);
					if (mFrameartBitmap != null && !mFrameartBitmap.isRecycled()) {
						mFrameartBitmap.recycle();
					}
					mFrameartBitmap = frameart;

					mFrameartIV.setImageBitmap(mFrameartBitmap);
					mLocalFrameartPath = path;
					reloadPhotoByFramePath(mLocalFrameartPath, false);
				} catch (UnSupportImageException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissWaitingDialog();
				break;
			// Reuses the filter failure path: dismiss the dialog and show the operation-failed
			// toast.
			case MSG_WHAT_FRAMEART_FAIL:
				onFilterFail();
				break;
			}
			dismissWaitingDialog();
		}

	};

	/**
	 * Only the frame and filter positions build a fragment; any other position leaves bottom_menu
	 * unchanged.
	 */
	private void showMenu(int position) {
		Fragment fragment = null;
		switch (position) {
		case POSITION_FRAMEART:
			fragment = new FrameArtListFragment();
			break;
		case POSITION_FILTER:
			fragment = new FilterListFragment();
			break;
		}

		if (fragment != null) {
			getFragmentManager().beginTransaction().replace(R.id.bottom_menu, fragment).commit();
		}
	}

	/**
	 * Removes whatever fragment bottom_menu holds, not only the one for this position, then
	 * unchecks the list item.
	 */
	private void removeMenu(int position) {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.bottom_menu);
		if (fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commit();
		}

		clearListChoice(position);
	}

	/**
	 * True only when the fragment in bottom_menu has the type that belongs to the position.
	 */
	private boolean isMenuShowing(int position) {
		boolean isMenuShowing = false;
		Fragment fragment = getFragmentManager().findFragmentById(R.id.bottom_menu);
		if (fragment != null) {
			switch (position) {
			case POSITION_FRAMEART:
				isMenuShowing = fragment instanceof FrameArtListFragment;
				break;
			case POSITION_FILTER:
				isMenuShowing = fragment instanceof FilterListFragment;
				break;
			case POSITION_BOARDER:
				isMenuShowing = fragment instanceof ColorGridFragment;
				break;
			}
		}
		return isMenuShowing;
	}

	private void showBackgroundCateMenu() {
		showMenu(POSITION_BACKGROUND);
	}

	private void showBoarderListMenu() {
		showMenu(POSITION_BOARDER);
	}

	/**
	 * Saves the ratio, whether a watermark is selected, whether the text tool bar is visible, and
	 * the checked picker button, or -1 when the bar is hidden.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("", ratio);
		outState.putBoolean(KEY_TARGET_SELECTED, customeWatermarkController.getCurrentSelect() != null);
		boolean textToolVisible = textToolLayout.getVisibility() == View.VISIBLE;
		outState.putBoolean(KEY_TEXT_TOOL_VISIBLE, textToolVisible);
		int checkedRadioButtonId = -1;
		if (textToolVisible) {
			checkedRadioButtonId = textToolRadioGroup.getCheckedRadioButtonId();
		}
		outState.putInt(KEY_TEXT_TOOL_CHECKED_ITEM, checkedRadioButtonId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			boolean selected = savedInstanceState.getBoolean(KEY_TARGET_SELECTED, false);
			if (selected && customeWatermarkController != null) {
				customeWatermarkController.setTargetSelected();
			}
			boolean textToolLayoutVisible = savedInstanceState.getBoolean(KEY_TEXT_TOOL_VISIBLE);
			if (textToolLayoutVisible) {
				showTextTool();
				int checkedId = savedInstanceState.getInt(KEY_TEXT_TOOL_CHECKED_ITEM);
				if (checkedId > 0) {
					textToolRadioGroup.check(checkedId);
				}
			}

		}
	}

	@Override
	public void onWatermarkNumberChanged() {
		invalidateOptionsMenu();
	}

	/**
	 * Larger of the two ratios, so the bitmap covers the view: an 800x900 view and a 1600x1200
	 * bitmap give 0.5 and 0.75, result 0.75.
	 */
	private float getLargeImageScale(int imageViewWidth, int imageViewHeight, int bitmapWidth, int bitmapHeight) {
		float scaleWidth = (float) imageViewWidth / bitmapWidth;
		float scaleHeight = (float) imageViewHeight / bitmapHeight;
		float largeImageScale = (scaleWidth > scaleHeight) ? scaleWidth : scaleHeight;
		Log.e("", "getLargeImageScale=" + largeImageScale);
		return largeImageScale;
	}
	

	/**
	 * Smaller of the two ratios, so the bitmap fits inside the view: the same 800x900 view and
	 * 1600x1200 bitmap give 0.5.
	 */
	private float getImageScale(int imageViewWidth, int imageViewHeight, int bitmapWidth, int bitmapHeight) {
		float scaleWidth = (float) imageViewWidth / bitmapWidth;
		float scaleHeight = (float) imageViewHeight / bitmapHeight;
		float imageScale = (scaleWidth < scaleHeight) ? scaleWidth : scaleHeight;
		Log.e("", "getLargeImageScale=" + imageScale);
		return imageScale;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		if (!handled) {
			if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				customeWatermarkController.clearAllSelectedWatermark();
			}
		}
		return handled;
	}

	/**
	 * Acts only when a ColorGridFragment is showing, sending the user back to the list it was
	 * opened from according to its request code.
	 */
	private boolean returnToFirstMenu() {
		boolean handled = false;
		Fragment fragment = getFragmentManager().findFragmentById(R.id.bottom_menu);
		if (fragment != null) {
			if (fragment instanceof ColorGridFragment) {
				int requestCode = ((ColorGridFragment) fragment).getRequestCode();
				if (requestCode == REQUEST_CODE_COLOR_BACKGROUND) {// 显示背景颜色菜单
					showBackgroundCateMenu();
					handled = true;
				} else if (requestCode == REQUEST_CODE_COLOR_BOARDER) {// 显示边框列表菜单
					showBoarderListMenu();
					handled = true;
				}
			}
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		boolean handled = returnToFirstMenu();
		if (!handled) {
			handled = hideTextFragment();
			textToolRadioGroup.clearCheck();
			if (!handled) {
				handled = hideTextTool();
				if (!handled) {
					handled = hideTabFramgment();
					if (!handled) {
						showUnsavedHint();
					}
				}
			}
		}
	}

	/**
	 * Shows an unsaved hint message when exiting.
	 */
	private void showUnsavedHint() {
		// The flag is set by frame reloads and filter success. Without it the activity exits at
		// once; with it only the positive button exits and the negative one just closes the
		// dialog.
		if (!CommonUtil.getCustomSaveHintFlag()) {
			exitWithClear();
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.exit_watermark_hint).setNegativeButton(R.string.exit_custom_positive, null)
					.setPositiveButton(R.string.exit_custom_negitive, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitWithClear();
						}
					}).show();
		}
	}

	/**
	 * Recycles the source photo, empties and detaches the controller, removes the tap listener and
	 * finishes. onDestroy also calls it after nulling bitmap, so there only the controller cleanup
	 * and finish run.
	 */
	private void exitWithClear() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;// recycle background bitmap
		}
		customeWatermarkController.clearAll();
		customeWatermarkController.uninstall();
		watermarkGrand.setTargetTapListener(null);
		startFrameArtActivity();
	}

	/**
	 * Shared by filter and frame failures.
	 */
	private void onFilterFail() {
		dismissWaitingDialog();
		ToastUtils.showToast(getApplicationContext(), R.string.operation_fail, Toast.LENGTH_SHORT);
	}

	/**
	 * The filtered result is kept apart from bitmap, so the next filter starts again from the
	 * unfiltered source.
	 */
	private void onFilterSuccess(Bitmap bitmap) {
		bitmapFilted = bitmap;
		mIvBg.setImageBitmap(bitmapFilted);
		CommonUtil.setCustomSaveHintFlag(true);
		dismissWaitingDialog();
	}

	@Override
	public Bitmap getFilterPreviewBitmap() {
		return bitmap;
	}

	@Override
	public void onFilterSelected(final Filter filter) {
		EventUtil.Filter.filterSubClick(getApplicationContext(), getString(filter.getFilterNameResId()));
		if (bitmapFilted != null) {
			RCImageUtils.recyleBitmap(bitmapFilted);
			bitmapFilted = null;
			mIvBg.setImageBitmap(bitmap);
		}
		startFilter(filter);
	}

	/**
	 * The worker thread filters the shared source bitmap. Catching Throwable also turns an
	 * OutOfMemoryError into the fail message, and the result travels in msg.obj back to the main
	 * thread.
	 */
	private void startFilter(final Filter f) {
		showWaitingDialog();
		Thread thread = new Thread() {

			public void run() {
				Bitmap tmpBitmap = null;
				boolean isSuccess = true;
				try {
					tmpBitmap = new WeakReference<Bitmap>(f.filterBitmap(getApplicationContext(), bitmap, false)).get();
				} catch (Throwable e) {
					e.printStackTrace();
					isSuccess = false;
				}
				Message msg = mFilterHandler.obtainMessage();
				if (isSuccess) {
					msg.what = MSG_WHAT_FILTER_SUCCESS;
					msg.obj = tmpBitmap;
				} else
					msg.what = MSG_WHAT_FILTER_FAIL;
				mFilterHandler.sendMessage(msg);
			};
		};
		thread.start();
	}

	/**
	 * Re-decodes only when bitmap is missing or recycled; a decode failure is logged and bitmap
	 * stays as it was.
	 */
	private void reloadSourceBitmap() {
		if (bitmap == null || bitmap.isRecycled()) {
			try {
				reloadBitmap();
			} catch (UnSupportImageException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissPopupWindow();
	}

	/**
	 * Recycles the source photo only while a filtered copy exists.
	 */
	private void releaseResource() {
		if (bitmapFilted != null) {
			Log.e("", "releaseResource");
			RCImageUtils.recyleBitmap(bitmap);
			bitmap = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
		dismissPopupWindow();
		mHandler.removeCallbacks(mInitRunnable);
		LayoutManager.instance().clearLayout();
		if (mIvBg != null) {
			mIvBg.recycleBitmap();
		}
		mIvBg = null;
		mFrameartIV.setImageBitmap(null);
		mFrameartIV = null;
		inflater = null;
		adapter = null;
		RCImageUtils.recyleBitmap(bitmap);
		RCImageUtils.recyleBitmap(bitmapFilted);
		RCImageUtils.recyleBitmap(mFrameartBitmap);
		bitmap = null;
		bitmapFilted = null;
		mFrameartBitmap = null;
		customeWatermarkController.setCallback(null);
		unregisterComponentCallbacks(this);
		exitWithClear();
		} catch (Exception e) {
		}
		Log.e("", "ondestroy");
	}

	/**
	 * Switching the selected watermark closes any text picker but keeps the tool bar.
	 */
	public void onSelectSwitch() {
		hideTextFragment();
	}

	/**
	 * Dropping the selection closes both the text picker and the tool bar.
	 */
	public void onCancelSelect() {
		hideTextFragment();
		hideTextTool();
	}

	@Override
	public void onFrameartSelected(final FrameInfo frameInfo) {
		showWaitingDialog();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mFilterHandler.obtainMessage();
				msg.what = MSG_WHAT_FRAMEART_SUCCESS;
				msg.obj = frameInfo.getPath();
				mFilterHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Each entry clears the category selection, closes the frame or filter menu, launches its
	 * picker and logs an event. The transparent background together with focusable and
	 * outside-touchable lets a touch outside the popup dismiss it.
	 */
	private void initPopupWindow() {
		View v = inflater.inflate(R.layout.frameart_photo_choose_popwindow, null);
		TextView album = (TextView) v.findViewById(R.id.album);
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearTabSelection();
				hideTabFramgment();
				startAlbum();
				EventUtil.Frame.album(getApplicationContext());
			}
		});
		TextView camera = (TextView) v.findViewById(R.id.camera);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearTabSelection();
				hideTabFramgment();
				startCamera();
				EventUtil.Frame.camera(getApplicationContext());
			}
		});
		choosePhotoPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		choosePhotoPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		choosePhotoPopupWindow.setFocusable(true);
		choosePhotoPopupWindow.setOutsideTouchable(true);
		choosePhotoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Shown at the tap point, raised by 100 px, in mIvBg's window, and never opened twice while
	 * already showing.
	 */
	private void showPopupWindow(int x, int y) {
		if (choosePhotoPopupWindow != null && !choosePhotoPopupWindow.isShowing()) {
			choosePhotoPopupWindow.showAtLocation(mIvBg, android.view.Gravity.NO_GRAVITY, x, y - 100);
		}
	}

	private void dismissPopupWindow() {
		if (choosePhotoPopupWindow != null && choosePhotoPopupWindow.isShowing()) {
			choosePhotoPopupWindow.dismiss();
		}
	}
	@Override
	public void onSingleTap(int x, int y) {
		Log.e("", "x="+x+" y="+y);
		if (!isInit) {
			showPopupWindow(x, y);
		}
	}

	/**
	 * Computes scale, offset and mirror matrices for placing a bitmap in a view area. The
	 * four-argument constructor sets imageScale to the fitting ratio. The constructor with offsets
	 * sets imageScale to the covering ratio and largeImageScale to the fitting one. Example: an
	 * 800x900 area and a 1600x1200 bitmap give imageScale 0.75 and largeImageScale 0.5 through the
	 * second constructor.
	 */
	class MatrixBuilder {
		private final int imageViewHeight;
		private final int imageViewWidth;
		private final int bitmapWidth;
		private final int bitmapHeight;
		private boolean isMirrorHor = false;
		private boolean isMirrorVer = false;
		private float imageScale = 1f;
		private float largeImageScale = 1f;
		private float rotation = 0f;
		private float translateX = 0f, translateY = 0f;

		public MatrixBuilder(int imageViewWidth, int imageViewHeight, int bitmapWidth, int bitmapHeight) {
			this.imageViewHeight = imageViewHeight;
			this.imageViewWidth = imageViewWidth;
			this.bitmapWidth = bitmapWidth;
			this.bitmapHeight = bitmapHeight;
			initImageScale();
		}

		public MatrixBuilder(int imageViewWidth, int imageViewHeight, int bitmapWidth, int bitmapHeight, float translateX, float translateY) {
			this.imageViewHeight = imageViewHeight;
			this.imageViewWidth = imageViewWidth;
			this.bitmapWidth = bitmapWidth;
			this.bitmapHeight = bitmapHeight;
			this.translateX = translateX;
			this.translateY = translateY;
			initLargeImageScale();
		}

		/**
		 * @param translateX
		 *            the translateX to set
		 */
		public void setTranslateX(float translateX) {
			this.translateX = translateX;
		}

		/**
		 * @return the translateX
		 */
		public float getTranslateX() {
			return translateX;
		}

		/**
		 * @return the translateY
		 */
		public float getTranslateY() {
			return translateY;
		}

		/**
		 * @param translateY
		 *            the translateY to set
		 */
		public void setTranslateY(float translateY) {
			this.translateY = translateY;
		}

		/**
		 * Smaller ratio, so the whole bitmap fits inside the view.
		 */
		private void initImageScale() {
			float scaleWidth = (float) imageViewWidth / bitmapWidth;
			float scaleHeight = (float) imageViewHeight / bitmapHeight;
			imageScale = (scaleWidth < scaleHeight) ? scaleWidth : scaleHeight;
		}

		/**
		 * imageScale takes the larger ratio, which covers the area, and largeImageScale the
		 * smaller, which fits it.
		 */
		private void initLargeImageScale() {
			float scaleWidth = (float) imageViewWidth / bitmapWidth;
			float scaleHeight = (float) imageViewHeight / bitmapHeight;
			imageScale = (scaleWidth > scaleHeight) ? scaleWidth : scaleHeight;
			largeImageScale = (scaleWidth < scaleHeight) ? scaleWidth : scaleHeight;
		}

		public float getLargeImageScale() {
			return largeImageScale;
		}

		public void setLargeImageScale(float largeImageScale) {
			this.largeImageScale = largeImageScale;
		}

		/**
		 * Scales by imageScale and centres. Example: a 800x900 view, a 1600x1200 bitmap and a
		 * scale of 0.5 give 800x600 and an offset of (0, 150).
		 */
		public Matrix getFitCenterMatrix() {
			Matrix matrix = new Matrix();
			// DO NOT ESCALE TWO TIMES!!!
			matrix.postScale(imageScale, imageScale);
			float translateX = (imageViewWidth - bitmapWidth * imageScale) / 2;
			float translateY = (imageViewHeight - bitmapHeight * imageScale) / 2;
			matrix.postTranslate(translateX, translateY);
			return matrix;
		}

		/**
		 * Same centring as getFitCenterMatrix but with largeImageScale.
		 */
		public Matrix getLargeFitCenterMatrix() {
			Matrix matrix = new Matrix();
			// DO NOT ESCALE TWO TIMES!!!
			matrix.postScale(largeImageScale, largeImageScale);
			float translateX = (imageViewWidth - bitmapWidth * largeImageScale) / 2;
			float translateY = (imageViewHeight - bitmapHeight * largeImageScale) / 2;
			matrix.postTranslate(translateX, translateY);
			return matrix;
		}

		/**
		 * Scales by imageScale, then moves to the stored offset instead of centring.
		 */
		public Matrix getScaleTranslateMatrix() {
			Matrix matrix = new Matrix();
			// DO NOT ESCALE TWO TIMES!!!
			matrix.postScale(imageScale, imageScale);
			matrix.postTranslate(translateX, translateY);
			return matrix;
		}

		/**
		 * Scales by largeImageScale, then moves to the stored offset.
		 */
		public Matrix getLargeScaleTranslateMatrix() {
			Matrix matrix = new Matrix();
			// DO NOT ESCALE TWO TIMES!!!
			matrix.postScale(largeImageScale, largeImageScale);
			matrix.postTranslate(translateX, translateY);
			return matrix;
		}

		/**
		 * At 90 or 270 degrees of rotation the screen's horizontal axis lies along the bitmap's
		 * vertical one, so the other builder is used. Each call toggles a mirror flag, so calling
		 * twice undoes the flip.
		 */
		public Matrix getMirrorHorMatrix() {
			Matrix matrix;
			if (isNeedChangeMirrorMode()) {
				matrix = buildMirrorVerMatrix();
			} else {
				matrix = buildMirrorHorMatrix();
			}
			return matrix;
		}

		public Matrix getMirrorVerMatrix() {
			Matrix matrix;
			if (isNeedChangeMirrorMode()) {
				matrix = buildMirrorHorMatrix();
			} else {
				matrix = buildMirrorVerMatrix();
			}
			return matrix;
		}

		/**
		 * Toggles the horizontal flag and keeps the current vertical one. Each active flag adds a
		 * 180 degree turn about its axis, paired with a shift of bitmapWidth or -bitmapHeight. The
		 * result is then scaled by imageScale and centred like getFitCenterMatrix.
		 */
		private Matrix buildMirrorHorMatrix() {
			Camera camera = new Camera();
			int cameraTranslateX = 0, cameraTranslateY = 0;
			float rotateX = 0, rotateY = 0;
			if (isMirrorVer) {
				rotateX = 180;
				cameraTranslateY = -bitmapHeight;
			}
			isMirrorHor = !isMirrorHor;
			if (isMirrorHor) {
				rotateY = 180;
				cameraTranslateX = bitmapWidth;
			}
			camera.translate(cameraTranslateX, cameraTranslateY, 0);
			camera.rotate(rotateX, rotateY, 0);

			Matrix matrix = new Matrix();
			camera.getMatrix(matrix);
			// DO NOT ESCALE TWO TIMES!!!
			matrix.postScale(imageScale, imageScale);
			float translateX = (imageViewWidth - bitmapWidth * imageScale) / 2;
			float translateY = (imageViewHeight - bitmapHeight * imageScale) / 2;
			matrix.postTranslate(translateX, translateY);
			return matrix;
		}

		/**
		 * Mirror of buildMirrorHorMatrix: toggles the vertical flag and keeps the horizontal one,
		 * with the same scaling and centring.
		 */
		private Matrix buildMirrorVerMatrix() {
			Camera camera = new Camera();
			int cameraTranslateX = 0, cameraTranslateY = 0;
			float rotateX = 0, rotateY = 0;

			isMirrorVer = !isMirrorVer;
			if (isMirrorVer) {
				rotateX = 180;
				cameraTranslateY = -bitmapHeight;
			}

			if (isMirrorHor) {
				rotateY = 180;
				cameraTranslateX = bitmapWidth;
			}
			camera.translate(cameraTranslateX, cameraTranslateY, 0);
			camera.rotate(rotateX, rotateY, 0);
			Matrix matrix = new Matrix();
			camera.getMatrix(matrix);
			// DO NOT ESCALE TWO TIMES!!!
			matrix.postScale(imageScale, imageScale);
			float translateX = (imageViewWidth - bitmapWidth * imageScale) / 2;
			float translateY = (imageViewHeight - bitmapHeight * imageScale) / 2;
			matrix.postTranslate(translateX, translateY);
			return matrix;
		}

		/**
		 * @return the imageScale
		 */
		public float getImageScale() {
			return imageScale;
		}

		public void setRoatation(float rotation) {
			this.rotation = rotation;
		}

		/**
		 * Only exact 90 and 270 values swap the mirror axes; other angles do not.
		 */
		private boolean isNeedChangeMirrorMode() {
			return rotation == 90 || rotation == 270;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Opens any image picker; the result arrives under REQUEST_CODE_ALBUM and goes to
	 * handleAlbumResult.
	 */
	private void startAlbum() {
		Intent intent = new Intent();
		// 开启Pictures画面Type设定为image
		intent.setType("image/*");
		// 使用Intent.ACTION_GET_CONTENT这个Action
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 取得相片后返回本画面
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/**
	 * Nothing happens when no temp path is available. mImageUri is set to the capture file before
	 * launching, so handleCameraResult can fall back to it when the result carries no data.
	 */
	private void startCamera() {
		String tempPath = FileUtil.getTempFilePath();
		if (!TextUtils.isEmpty(tempPath)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photoTempFile = new File(tempPath);
			mImageUri = Uri.fromFile(photoTempFile);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}

	/**
	 * Keeps the previous Uri if the result has none, and reloads the photo either way.
	 */
	private void handleAlbumResult(Intent data) {
		Uri resultData = data.getData();
		if (resultData != null) {
			mImageUri = resultData;
		}
		reloadPhotoByResource();
	}

	/**
	 * Accepts a null intent, which leaves mImageUri on the temp file set by startCamera.
	 */
	private void handleCameraResult(Intent data) {
		if (data != null) {
			Uri resultData = data.getData();
			if (data.getData() != null) {
				mImageUri = resultData;
			}
		}
		reloadPhotoByResource();
	}
	
	/**
	 * Only finishes this activity; no other activity is started.
	 */
	private void startFrameArtActivity() {
		finish();
	}
}
