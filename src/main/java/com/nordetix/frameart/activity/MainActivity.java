/*
 * Home screen that launches the frame editor and the app list, shows one randomly chosen
 * background in a ViewFlipper, and watches the network. onCreate runs one-time setup (logo screen,
 * table creation) before super.onCreate, then builds views, fills data, checks connectivity and
 * registers a receiver that later onDestroy unregisters. Swipes go through a GestureDetector to
 * showNextView or showPreviousView; these pause automatic flipping and post a runnable on the
 * static handler that restarts it after three seconds. Back presses share the same handler: the
 * first arms a twenty-second window and a second press within it exits the application.
 */
package com.nordetix.frameart.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.kukio.pretty.ad.GdtView;
import com.google.android.gcm.RCPushService;
import com.nordetix.ad.RCAd;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;
import com.nordetix.apps.ApplicationStartOperation;
import com.nordetix.apps.LoadAndroidAppTask;
import com.nordetix.apps.LoadAppInfoTask;
import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.html.MoreApplicationsHtmlActivity;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.FrameArtApplication;
import com.nordetix.frameart.R;
import com.nordetix.frameart.analytics.EventUtil;
import com.nordetix.frameart.analytics.GoogleAnalyticsUtil;
import com.nordetix.frameart.database.CreateDatabaseHelper;
import com.nordetix.frameart.interfaces.FrameartNewInterface;
import com.nordetix.frameart.manager.AppDataInitManager;
import com.nordetix.frameart.manager.FrameartNewManager;
import com.nordetix.frameart.net.FontUpdateManager;
import com.nordetix.frameart.prefs.ApplicationPreference;
import com.nordetix.frameart.prefs.SendPreference;
import com.nordetix.frameart.utils.ToastUtils;
import com.nordetix.moreapp.util.RCAppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener, FrameartNewInterface {
    private ImageView mFrameartTemplateIV;
    private GestureDetector gestureDetector = null;
    private ViewFlipper viewFlipper = null;
    /**
     * Background drawable ids filled by initPicArr, which must run before fillFlipperData indexes
     * into it.
     */
    private int[] imgs;
    private final int SHOW_NEXT = 1;

    private LoadAppInfoTask mAppTask;
    private RCAd mNativeAd;
    private RCAd mFullScreenAd;
    private Button mAdBtn;
    private ImageView ivAdIcon;
    private ImageView ivAdImage;
    private View nativeAdLayer;
    private View vAdChoicesContainer;
    private View ratingBar;


    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_01);
        if (!viewFlipper.isAutoStart())
        {

            if (!viewFlipper.isFlipping())
            {
                Log.e("", "startFlipping");
                viewFlipper.setAutoStart(true);
                viewFlipper.startFlipping();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Static, so one handler and its queue are shared by every instance of this activity; both
     * runnables are posted and removed through it.
     */
    private static Handler mHandler = new Handler();

    /**
     * Milliseconds a manual swipe holds the flipper still before mFlipperNextRunnable resumes
     * automatic flipping.
     */
    private static final int NEXT_DELAY = 3000;
    /**
     * Milliseconds during which a second back press exits; after that mFinishRunnable clears
     * willFinish.
     */
    private static final int FINISH_DELAY = 20000;
    private final boolean isRun = true;
    /**
     * True between a first back press and either the exit or the FINISH_DELAY reset.
     */
    private boolean willFinish = false;
    /**
     * Set once the new-content icon has been applied; nothing here sets it back to false, so that
     * icon is applied at most once per activity instance.
     */
    private boolean isFrameartShow = false;
    /**
     * Last known connectivity, first set by checkNetwork and then updated by the receiver so it
     * can react only to changes.
     */
    private boolean isNetworkActived = false;
    private Dialog mNetworkDialog;

    /**
     * Schema statements run once by initDatabase; IF NOT EXISTS makes a repeated run harmless.
     */
    private String[] createTableSqls = new String[]{
        "CREATE TABLE IF NOT EXISTS frameInfo(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
        "name VARCHAR," + "category INTEGER, " + "previewUrl VARCHAR, " + "downloadUrl VARCHAR, " +
        "md5 VARCHAR,"
        + "size INTEGER," + "path VARCHAR," + "lang VARCHAR," + "version VARCHAR,"
        + "status INTEGER," + "isLocal INTEGER," +
        "downloadTimestamp INTEGER" + ")"
    };
    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on a change of state: connected to disconnected shows the dialog,
            // disconnected to connected hides it, and a repeated broadcast with no change does
            // nothing.
            boolean isActivied = RCAppUtils.isNetworkActived(MainActivity.this);
            if (isNetworkActived && !isActivied) {
                showNetworkDialog();
            } else if (!isNetworkActived && isActivied) {
                dismissNetworkDialog();
            }
            isNetworkActived = isActivied;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; the overlay lets the
        // transparent action bar from initActionBar sit over the content.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        SendPreference.addSendTime(getApplicationContext());

        Constant.init(this);
        DatabaseHelper.applicationStart(this);
        startService(new Intent(this, RCPushService.class));
        // Errors from starting the app-list task are printed and do not stop start-up.
        try {
            LoadAndroidAppTask.getInstance(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 第一次启动显示logo
         */
        initShowLogo();

        //初始化数据库
        initDatabase(createTableSqls);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initData runs before fillData because it fills imgs, which fillFlipperData picks from.
        initData();
        initActionBar();
        initView();
        fillData();
        // After fillData, which builds the dialog that checkNetwork shows.
        checkNetwork();
        // Registered after checkNetwork so the receiver compares against an already initialised
        // isNetworkActived.
        listenNetworkState();
        showAppraiseDialog();
    }

    private void loadAdView() {
        // Caches the native ad views; the two listener classes below read these fields, so they
        // must be set before any ad load callback arrives.
        nativeAdLayer = findViewById(R.id.native_ad_layout);
        vAdChoicesContainer = nativeAdLayer.findViewById(R.id.facebook_native_ad_choices_container);
        ivAdIcon = (ImageView) nativeAdLayer.findViewById(R.id.facebook_native_ad_icon);
        ivAdImage = (ImageView) nativeAdLayer.findViewById(R.id.facebook_native_ad_image);
        //下载按钮
        mAdBtn = (Button) nativeAdLayer.findViewById(R.id.facebook_native_ad_btn);
        ratingBar = nativeAdLayer.findViewById(R.id.facebook_native_ad_rating);
    }

    private void loadAd() {
    }

    /**
     * Shows a loaded native ad with the ad-choices area visible.
     */
    class MainAdListener extends SimpleNativeAdStateChangeListener {
        @Override
        public void onAdLoaded(NativeAd ad) {
            super.onAdLoaded(ad);
            // Clears images left from a previous ad before the new ad fills the layout.
            ivAdIcon.setImageBitmap(null);
            ivAdImage.setImageBitmap(null);
            vAdChoicesContainer.setVisibility(View.VISIBLE);
            ad.applyAdView(nativeAdLayer);
        }
    }

    /**
     * Shows a loaded ad with the ad-choices area and rating hidden and the button relabelled as an
     * install action.
     */
    class PreAdListener extends SimpleNativeAdStateChangeListener {
        @Override
        public void onAdLoaded(NativeAd ad) {
            super.onAdLoaded(ad);
            ivAdIcon.setImageBitmap(null);
            ivAdImage.setImageBitmap(null);
            vAdChoicesContainer.setVisibility(View.GONE);
            ad.applyAdView(nativeAdLayer);
            ratingBar.setVisibility(View.GONE);
            mAdBtn.setText(R.string.native_install);
        }
    }

    private void initShowLogo() {
        // The flag is set right after launching the logo screen, so it appears only on the first
        // start.
        if (!ApplicationPreference.isShownLogo(getApplicationContext())) {
            startActivity(new Intent(this, LogoActivity.class));
            ApplicationPreference.setShownLogo(getApplicationContext());
        }
    }

    private void initDatabase(String[] array) {
        // Guarded by a stored flag so the statements run on the first start only; all of them
        // share one transaction and the flag is set after the database is closed.
        if (!ApplicationPreference.isInitDB(getApplicationContext())) {
            CreateDatabaseHelper instance = CreateDatabaseHelper.getInstanceDatabaseHelper(getApplicationContext
                    ());
            SQLiteDatabase db = instance.getWritableDatabase();
            db.beginTransaction(); //手动设置开始事务
            for (String sql : array) {
                db.execSQL(sql);
            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction();
            db.close();
            ApplicationPreference.setInitDB(getApplicationContext());
        }
    }

    private void initData() {
        // Prepares remote data, analytics and the banner; initPicArr is last and has no dependency
        // on the calls before it.
        checkUpdate();
        loadBanner(findViewById(R.id.admob));
        GoogleAnalyticsUtil.reportScreen(getApplicationContext(), R.string.actionbar_home_txt);
        AppDataInitManager.getInstance().init(getApplicationContext());
        ApplicationStartOperation.getApplicationStartOperation()
                .doAllStartOperation(this, R.string.app_name, R.drawable.ic_launcher, false, true, getClass().getName());
        FontUpdateManager.getInstance().startRequest();
        initPicArr();
    }

    private void initPicArr() {
        // Six entries; fillFlipperData picks an index with nextInt(6), which yields 0 through 5.
        imgs = new int[6];
        imgs[0] = R.drawable.fa_bg_1;
        imgs[1] = R.drawable.fa_bg_2;
        imgs[2] = R.drawable.fa_bg_3;
        imgs[3] = R.drawable.fa_bg_4;
        imgs[4] = R.drawable.fa_bg_5;
        imgs[5] = R.drawable.fa_bg_6;
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    private void initView() {
        findViewById(R.id.layout_frameart).setOnClickListener(this);
        findViewById(R.id.layout_more).setOnClickListener(this);
        mFrameartTemplateIV = (ImageView) findViewById(R.id.imageview_frameart_template);

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        // The activity itself receives the gesture callbacks, of which only onFling does any work.
        gestureDetector = new GestureDetector(this);
    }

    private void fillData() {
        // Registers for reqFrameartNewSuccess, then applies the current new-content state at once.
        FrameartNewManager.instance().addPromptInterface(this);
        showFrameartNew();
        buildNetworkDialog();
        fillFlipperData();
    }

    private void fillFlipperData() {
        // Adds a single randomly chosen background; with nextInt(imgs.length) every image is
        // equally likely.
        Random random = new Random();
        ImageView iv = new ImageView(this);
        iv.setImageResource(imgs[random.nextInt(imgs.length)]);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // MATCH_PARENT in both directions, so the image fills the flipper.
        viewFlipper.addView(iv, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }

    private void buildNetworkDialog() {
        // One listener handles both buttons: negative only dismisses, positive opens Wi-Fi
        // settings.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    startNetworkSettingPage();
                    break;
                default:
                    break;
            }
            }
        };
        // Built once and reused; showNetworkDialog and dismissNetworkDialog check isShowing so
        // repeated calls neither stack nor fail.
        mNetworkDialog = RCAppUtils.getAlertDialogBuilder(this).setMessage(R.string.no_actived_network)
                .setNegativeButton(R.string.keep_use, listener).setPositiveButton(R.string.open_network, listener)
                .create();
    }

    private void startNetworkSettingPage() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    private void listenNetworkState() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, filter);
    }

    private void checkNetwork() {
        // Sets the baseline state before the receiver is registered; offline at launch shows the
        // dialog at once.
        isNetworkActived = RCAppUtils.isNetworkActived(this);
        if (!isNetworkActived) {
            showNetworkDialog();
        }
    }

    private void checkUpdate() {}

    private void startMoreAppActivity() {
        Intent intent = new Intent(this, MoreApplicationsHtmlActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each tile logs its analytics event before opening its screen.
        switch (v.getId()) {
        case R.id.layout_frameart:
            EventUtil.Home.frameart(getApplicationContext());
            startFrameArtActivity();
            break;
        case R.id.layout_more:
            EventUtil.Home.more(getApplicationContext());
            startActivity(new Intent(this, RCAppListActivity.class));
            break;
        default:
            break;
        }
    }

    private void startFrameArtActivity() {
        startActivity(new Intent(this, FrameArtChooseActivity.class));
        // Replaces any new-content badge with the plain icon once the user opens the chooser.
        mFrameartTemplateIV.setImageResource(R.drawable.fa_icon_photoframe);
    }

    private void startAutoFlipper() {
        // Called by mFlipperNextRunnable after a manual swipe: turns automatic flipping back on
        // with left-push animations and advances one view at once.
        viewFlipper.startFlipping();
        viewFlipper.setAutoStart(true);
        final Animation lInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        final Animation lOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        viewFlipper.setInAnimation(lInAnim);
        viewFlipper.setOutAnimation(lOutAnim);
        viewFlipper.showNext();
    }

    public void showNextView() {
        // Stops automatic flipping so the swipe is not followed by an immediate automatic flip.
        viewFlipper.stopFlipping();
        viewFlipper.setAutoStart(false);
        final Animation lInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        final Animation lOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        viewFlipper.setInAnimation(lInAnim);
        viewFlipper.setOutAnimation(lOutAnim);
        viewFlipper.showNext();
        // Removing first means repeated swipes restart the three-second wait instead of queuing
        // several restarts; for example, swipes at 0 s and 2 s resume flipping at 5 s.
        mHandler.removeCallbacks(mFlipperNextRunnable);
        mHandler.postDelayed(mFlipperNextRunnable, NEXT_DELAY);
    }

    public void showPreviousView() {
        viewFlipper.stopFlipping();
        viewFlipper.setAutoStart(false);
        // Right-push animations so the view moves the opposite way from showNextView.
        final Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        final Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        viewFlipper.setInAnimation(rInAnim);
        viewFlipper.setOutAnimation(rOutAnim);
        viewFlipper.showPrevious();
        mHandler.removeCallbacks(mFlipperNextRunnable);
        mHandler.postDelayed(mFlipperNextRunnable, NEXT_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every touch reaching the activity is passed to the detector, which calls onFling on a
        // completed swipe.
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Accepts a fling only when the horizontal travel is more than 120 px either way. For
        // example, 150 or -130 gives true and 80 gives false. A swipe to the left shows the next
        // view, one to the right the previous.
        if ((e2.getX() - e1.getX()) > 120) {
            showPreviousView();
        } else if ((e2.getX() - e1.getX()) < -120) {
            showNextView();
        }
        return (e2.getX() - e1.getX()) > 120 || (e2.getX() - e1.getX()) < -120;
    }

    @Override
    public void onLongPress(MotionEvent e) {}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void reqFrameartNewSuccess() {
        // View updates must happen on the UI thread, so the refresh is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFrameartNew();
            }
        });
    }

    private void showFrameartNew() {
        // Has new content: apply the badge icon only the first time. No new content: reset to the
        // plain icon on every call.
        boolean hasNew = FrameartNewManager.instance().isShowNew();
        if (hasNew) {
            if (!isFrameartShow) {
                Log.e("", "show new");
                mFrameartTemplateIV.setImageResource(R.drawable.fa_icon_photoframe_new);
                isFrameartShow = true;
            }
        } else {
            Log.e("", "not show new");
            mFrameartTemplateIV.setImageResource(R.drawable.fa_icon_photoframe);
        }
    }

    private void showNetworkDialog() {
        // Null check covers a broadcast arriving before buildNetworkDialog has run.
        if (mNetworkDialog != null && !mNetworkDialog.isShowing()) {
            mNetworkDialog.show();
        }
    }

    private void dismissNetworkDialog() {
        if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
            mNetworkDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the double-press exit in finishPage.
        finishPage();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in listenNetworkState during onCreate.
        unregisterReceiver(mConnectivityReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops flipping only when it is both auto-started and running, and clears auto-start so
        // onResume sees it stopped and restarts it.
        if (viewFlipper.isAutoStart()) {

            if (viewFlipper.isFlipping()) {
                Log.e("", "stopFlipping");
                viewFlipper.stopFlipping();
                viewFlipper.setAutoStart(false);
            }
        }
        imgs = null;
    }

    private void releaseFlipper() {
        // Stops flipping and drops the flipper only when it was auto-started and running;
        // otherwise only imgs is cleared.
        if (viewFlipper.isAutoStart()) {

            if (viewFlipper.isFlipping()) {
                Log.e("", "destoryFlipping");
                viewFlipper.stopFlipping();
                viewFlipper.setAutoStart(false);
                viewFlipper = null;
            }
        }
        imgs = null;
    }

    private void finishPage() {
        // Second press within FINISH_DELAY: cancel both pending runnables so neither runs after
        // exit, then end the application. First press: show a hint and arm the window. For
        // example, presses at 0 s and 5 s exit, while presses at 0 s and 25 s show the hint again.
        if (willFinish) {
            mHandler.removeCallbacks(mFinishRunnable);
            mHandler.removeCallbacks(mFlipperNextRunnable);
            FrameArtApplication.getApplication().exit();
        } else {
            ToastUtils.showToast(getApplicationContext(), R.string.again_press_to_finish, Toast.LENGTH_SHORT);
            willFinish = true;
            mHandler.postDelayed(mFinishRunnable, FINISH_DELAY);
        }
    }

    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the double-press window so the next back press counts as a first press again.
            willFinish = false;
        }
    };

    private final Runnable mFlipperNextRunnable = new Runnable() {
        @Override
        public void run() {
            startAutoFlipper();
        }
    };

    private void showAppraiseDialog() {
        // The neutral "later" button has no case below, so it stores nothing and the prompt can
        // appear again whenever SendPreference asks for it; both other buttons stop it for good.
        if (SendPreference.isNeedShowCommentDialog(getApplicationContext())) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        SendPreference.setCommentDialogNeverShow(getApplicationContext());
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        SendPreference.setCommentDialogNeverShow(getApplicationContext());
                        // Also opens the store search for this app's own package.
                        RCAppUtils.searchAppInGooglePlay(MainActivity.this, getPackageName());
                        break;
                    default:
                        break;
                }
                }
            };
            AlertDialog dialog = RCAppUtils.getAlertDialogBuilder(this)
                    .setPositiveButton(R.string.rate_now, listener).setNeutralButton(R.string.comment_later, listener)
                    .setNegativeButton(R.string.never_attention, listener).setMessage(getString(R.string.comment_us))
                    .create();
            dialog.show();
        }
    }
}
