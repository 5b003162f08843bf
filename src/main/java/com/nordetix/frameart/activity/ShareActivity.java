/*
 * Screen that renders the current large layout to a JPEG and then adds it to the album, sends it
 * to one chosen package, or opens a filtered system chooser. Each click records the share type,
 * and for direct sends the target, in the shared AppShare. If no file exists yet for the chosen
 * watermark state, or the custom-save-hint flag is still set, saveImage renders and writes on a
 * worker thread and posts SAVE_SUCCESS or SAVE_FAIL to mCustomHandler. The handler then finishes
 * the requested action on the main thread through sendImageToTarget. Saved files are cached per
 * watermark state in ImageShare, so a later action with the same state reuses the file instead of
 * rendering again. The screen also loads a native ad into its ad layout and requests an
 * interstitial on every resume.
 */
package com.nordetix.frameart.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.kukio.pretty.ad.GdtView;
import com.nordetix.ad.RCAd;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;
import com.nordetix.apps.html.MoreApplicationsHtmlActivity;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.R;
import com.nordetix.frameart.analytics.EventUtil;
import com.nordetix.frameart.bean.ShareApp;
import com.nordetix.frameart.manager.LayoutManager;
import com.nordetix.frameart.utils.CommonUtil;
import com.nordetix.frameart.utils.ImageProcessHelper;
import com.nordetix.frameart.utils.ToastUtils;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    public static final String SHARE_URI_KEY = "share_uri_key";

    /**
     * Selects what sendImageToTarget does once the image file exists: insert into the album, open
     * the system chooser, or send directly to one package.
     */
    private enum ShareType {
        ALBUM, SYSTEMSEND, APPSEND,
    }

    /**
     * Watermark choice passed to every save and share action; it changes only when the checkbox
     * listener fires.
     */
    private boolean isChecked = true;// 默认是有水印的分享
    /**
     * Cache of the files already saved, one per watermark state; each action reads it to decide
     * whether a fresh render and save is needed first.
     */
    private ImageShare mImageWillShare;
    /**
     * One request object reused by every click: each action overwrites its share type (and, for
     * direct sends, its target fields) before saving or sending, and saveImage attaches the
     * written file.
     */
    private AppShare appShare;

    private ImageView shareImgview;
    private ShareApp shareApp;

    private View nativeAdLayer;
    private View vAdChoicesContainer;
    private ImageView ivAdIcon;
    private ImageView ivAdImage;
    private Button mAdBtn;
    private View ratingBar;

    /**
     * Mirrors the watermark checkbox into isChecked and records the choice as an analytics event.
     */
    CompoundButton.OnCheckedChangeListener myToggleButtonCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                ShareActivity.this.isChecked = true;
                EventUtil.Share.showWatermark(getApplicationContext());
            } else {
                EventUtil.Share.hideWatermark(getApplicationContext());
                ShareActivity.this.isChecked = false;
            }
        }
    };
    /**
     * Current native ad; loadShareNativeAd releases it before building a replacement, so only one
     * is held at a time.
     */
    private RCAd mShareNativeAd;

    @Override
    public void onResume() {
        super.onResume();
        // The analytics onResume and onPause calls are paired so the agent can track time spent on
        // this screen.
        MobclickAgent.onResume(this);
        // Requests an interstitial every time the screen resumes, including when the user returns
        // from a share target.
        GdtView.getInstance().openInterstitial(this, GdtView.PositionID_Interstitial_09);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds the share-page native ad with a preliminary and a main listener and shows it; any
     * exception while building or showing is printed and otherwise ignored.
     */
    private void loadShareNativeAd() {
        if (mShareNativeAd != null) {
            mShareNativeAd.release();
        }
        try {
            mShareNativeAd = RCAd.buildSharePageNativeAd(this, new PreAdListener(), new MainAdListener());
            mShareNativeAd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdView() {
        // Looks up the ad views inside the native ad layout; both ad listeners write into these
        // fields, so this must run before loadShareNativeAd.
        nativeAdLayer = findViewById(R.id.native_ad_layout);
        vAdChoicesContainer = nativeAdLayer.findViewById(R.id.facebook_native_ad_choices_container);
        ivAdIcon = (ImageView) nativeAdLayer.findViewById(R.id.facebook_native_ad_icon);
        ivAdImage = (ImageView) nativeAdLayer.findViewById(R.id.facebook_native_ad_image);
        mAdBtn = (Button) nativeAdLayer.findViewById(R.id.facebook_native_ad_btn);
        ratingBar = nativeAdLayer.findViewById(R.id.facebook_native_ad_rating);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Order matters: setup must find shareImgview and getShareApp must choose shareApp before
        // initData sets the image, and initAdView must fill the ad fields before the ad listeners
        // can fire.
        initActionBar();
        setup();
        getShareApp();
        initData();
        initAdView();
        loadShareNativeAd();
    }

    /**
     * 设置actionbar
     */
    private void initActionBar() {
        // Shows only the up arrow and the title; getActionBar must return a bar for this screen's
        // theme, or these calls fail.
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle(R.string.share);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes back to the previous screen; the home item goes to MainActivity, asking
        // first while the custom-save-hint flag is still set, since a successful save clears it.
        switch (item.getItemId()) {
        case android.R.id.home:
            EventUtil.Share.back(getApplicationContext());
            finish();
            break;
        case R.id.menuitem_home:
            EventUtil.Share.home(getApplicationContext());
            if (CommonUtil.getCustomSaveHintFlag()) {
                showUnsavedHint();
            } else {
                forwardHome();
            }
            break;
        }
        // Both handled items still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void showUnsavedHint() {
        // The negative button only closes the dialog; only the positive button leaves for the main
        // screen.
        new AlertDialog.Builder(this).setMessage(R.string.exit_watermark_hint)
                .setNegativeButton(R.string.exit_custom_positive, null)
                .setPositiveButton(R.string.exit_custom_negitive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forwardHome();
                    }
                }).show();

    }

    /**
     * 回到主界面
     */
    private void forwardHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity instance, and this
        // screen then finishes as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void startMoreAppActivity() {
        Intent intent = new Intent(this, MoreApplicationsHtmlActivity.class);
        startActivity(intent);
    }

    private void setup() {
        // Routes the three share buttons and the per-language share image to onClick, and the
        // watermark checkbox to myToggleButtonCheckListener.
        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_more).setOnClickListener(this);
        findViewById(R.id.share_save).setOnClickListener(this);
        CheckBox cb_withWatermark = (CheckBox) findViewById(R.id.togglebtn_showwatermark);
        cb_withWatermark.setOnCheckedChangeListener(myToggleButtonCheckListener);
        shareImgview = (ImageView) findViewById(R.id.share_bylang);
        shareImgview.setOnClickListener(this);
    }

    private void getShareApp() {
        // Chooses the single direct-share target shown in shareImgview from the device language
        // code: en, ja, ko, ru and zh each have their own target, and any other code gets the same
        // target as en.
        String lang = RCAppUtils.getLanguage();
        if ("en".equals(lang)) {
            shareApp = new ShareApp(R.string.instagram, R.drawable.bc_btn_share_instagram_selector,
                    Constant.PACKAGENAME_INSTAGRAM, "instagram");
        } else if ("ja".equals(lang)) {
            shareApp = new ShareApp(R.string.line, R.drawable.bc_btn_share_line_selector, Constant.PACKAGENAME_LINE,
                    "line");
        } else if ("ko".equals(lang)) {
            shareApp = new ShareApp(R.string.kakaotalk, R.drawable.bc_btn_share_talk_selector, Constant.PACKAGENAME_KAKAOTALK,
                    "kakaotalk");
        } else if ("ru".equals(lang)) {
            shareApp = new ShareApp(R.string.vk, R.drawable.bc_btn_share_vk_selector, Constant.PACKAGENAME_VK, "vk");
        } else if ("zh".equals(lang)) {
            shareApp = new ShareApp(R.string.weixin, R.drawable.bc_btn_share_wx_selector, Constant.PACKAGENAME_WEIXIN, "wechat");
        } else {
            shareApp = new ShareApp(R.string.instagram, R.drawable.bc_btn_share_instagram_selector,
                    Constant.PACKAGENAME_INSTAGRAM, "instagram");
        }

    }

    private void initData() {
        Drawable drawable = getResources().getDrawable(shareApp.getAppDrawableRes());
        shareImgview.setImageDrawable(drawable);
        // New ImageShare and AppShare hold no files, so the first action of any kind always
        // triggers a save.
        mImageWillShare = new ImageShare();
        appShare = new AppShare();
    }

    private void startApp(String packagename) {
        RCAppUtils.startApplication(this, packagename, Constant.GA_PARAMS_SHARE);
    }

    @Override
    public void onClick(View v) {
        // Every branch passes the current watermark choice; the language image uses the chosen
        // target, the fixed button uses a constant package, and share_more opens the filtered
        // system chooser.
        switch (v.getId()) {
        case R.id.share_save: {
            EventUtil.Share.save(getApplicationContext());
            saveToAlbum(isChecked);
            break;
        }
        // 根据语言启动对应的app 例如：中文启动微信，俄文启动vk
        case R.id.share_bylang: {
            EventUtil.Share.shareTo(getApplicationContext(), shareApp.getAppName());
            shareToApp(isChecked, shareApp.getPackageName(), false, shareApp.getAppName());
            break;
        }
        // facebook
        case R.id.share_facebook: {
            EventUtil.Share.shareTo(getApplicationContext(), "facebook");
            shareToApp(isChecked, Constant.PACKAGENAME_FACEBOOK, false, Constant.APPNAME_FACEBOOK);
            break;
        }
        case R.id.share_more: {
            EventUtil.Share.more(getApplicationContext());
            shareToSystem(isChecked);
            break;
        }
        }
    }

    /**
     * 打开其他应用 比如微信分享
     * 
     * @param packageName
     */
    public void openApp(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PackageInfo packageInfo = null;
        // The package lookup only checks whether the package is installed: NameNotFoundException
        // leaves packageInfo null, and RCAppUtils.searchAppInGooglePlay is called instead of
        // launching the app.
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            RCAppUtils.searchAppInGooglePlay(this, packageName);
            return;
        }
        RCAppUtils.startApplication(this, packageName, Constant.GA_PARAMS_SHARE);
    }

    /**
     * 保存的异步任务
     */
    private void saveImage(final boolean hasWM, final AppShare appShare) {
        // Runs on the UI thread up to start(): it shows the waiting dialog, which the handler
        // dismisses on either outcome, and clears any selection on the touch layout before the
        // render begins.
        System.gc();
        showWaitingDialog();

        if (LayoutManager.instance().getTouchParentLayout() != null) {
            LayoutManager.instance().getTouchParentLayout().clearAllSelect();
        }

        // Renders and writes on a worker thread; every result goes back through mCustomHandler, so
        // the share actions and toasts run on the UI thread.
        new Thread() {
            public void run() {
                System.gc();
                // The message is obtained before the try so that both catch blocks can still post
                // SAVE_FAIL with it.
                Message msg = mCustomHandler.obtainMessage();
                try {
                    boolean saved = false;
                    // Each save gets a new name made of PHOTO_PATH, the current time in
                    // milliseconds and .jpg; for example, a time of 1234 gives PHOTO_PATH followed
                    // by 1234.jpg, so earlier files are never overwritten.
                    String photoPath = getPhotoPath();

                    File file = new File(photoPath);
                    // Renders with or without the watermark. A null bitmap leaves saved false and
                    // reports SAVE_FAIL.
                    Bitmap bmp = LayoutManager.instance().getLargeLayout().generateBitmap(hasWM);
                    if (bmp != null) {
                        saved = ImageProcessHelper.saveImage(bmp, file);
                    }

                    // The bitmap is recycled right after writing, whether or not the save
                    // succeeded, because only the file is used afterwards.
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    // The file is attached even when the save fails, but only the success message
                    // carries appShare to the handler.
                    appShare.setFile(file);
                    if (saved) {
                        msg.what = SAVE_SUCCESS;
                        msg.obj = appShare;
                        // On success the file is cached for this watermark state and the save-hint
                        // flag is cleared, so the next action with the same state skips saving;
                        // these updates run on the worker thread before the message is posted.
                        setContentImage(file, hasWM);
                        CommonUtil.setCustomSaveHintFlag(false);
                        CommonUtil.setCustomSavePath(photoPath);
                    } else {
                        msg.what = SAVE_FAIL;
                    }
                    System.gc();
                    mCustomHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = SAVE_FAIL;
                    mCustomHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    msg.what = SAVE_FAIL;
                    mCustomHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            };

            private String getPhotoPath() {
                final StringBuilder builder = new StringBuilder();
                builder.append(Constant.PHOTO_PATH).append(System.currentTimeMillis()).append(".jpg");
                return builder.toString();
            };
        }.start();

    }

    /**
     * 分享到指定的应用
     * 
     * @param isSendText
     */
    private void shareToApp(boolean hasWatermar, String packagename, boolean isSendText, String appname) {
        // Fills appShare for a direct send; if no file exists for this watermark state or the
        // save-hint flag is still set, the image is saved first and the send continues from the
        // handler, otherwise the cached file is sent at once.
        File imagePath = mImageWillShare.getImage(hasWatermar);
        appShare.setPackageName(packagename);
        appShare.setIsSendText(isSendText);
        appShare.setShareType(ShareType.APPSEND);
        appShare.setAppName(appname);
        if (isFileEmpty(imagePath) || CommonUtil.getCustomSaveHintFlag()) {
            saveImage(hasWatermar, appShare);
        } else {
            startApp(imagePath, packagename, isSendText, appname);
        }
    }

    private void startApp(File imagePath, String packagename, boolean isSendText, String appname) {
        // A missing package shows a long toast, with the app name substituted into the
        // app_notinstall pattern by MessageFormat; otherwise the send intent is pinned to that one
        // package with setPackage.
        if (!RCAppUtils.isApplicationInstalled(ShareActivity.this, packagename)) {
            Toast.makeText(
                    ShareActivity.this,
                    MessageFormat.format(ShareActivity.this.getResources().getString(R.string.app_notinstall),
                            appname), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = getSendIntent(imagePath);
            intent.setPackage(packagename);
            if (isSendText) {
                startActivity(intent);
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * 启动系统分享
     * 
     * @param imagePath
     */
    private void startSystemSend(File imagePath) {
        shareToSystem(imagePath);
    }

    private Intent getSendIntent(File imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
        intent.putExtra(Intent.EXTRA_TEXT, ShareActivity.this.getString(R.string.send_text));
        intent.setType("image/*");
        return intent;
    }

    /**
     * 排除本应用后弹出系统分享选择框
     * 
     * @param imagePath
     */
    private void shareToSystem(File imagePath) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("image/*");
        // 通过getPackageManager()的queryIntentActivities方法遍历
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(it, 0);
        // With no matching activity at all, nothing is shown and the method simply returns.
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            // A package with several matching activities adds one intent for each of them.
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType("image/*");
                targeted.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
                targeted.putExtra(Intent.EXTRA_TEXT, ShareActivity.this.getString(R.string.send_text));
                ActivityInfo activityInfo = info.activityInfo;
                if (activityInfo.packageName.contains("frameart"))
                    continue;

                targeted.setPackage(activityInfo.packageName);
                targetedShareIntents.add(targeted);
            }
            // The first targeted intent becomes the chooser's base intent and the rest go in
            // EXTRA_INITIAL_INTENTS, so each kept package appears as an option.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                    getResources().getString(R.string.share));
            if (chooserIntent == null) {
                return;
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
            try {
                // ActivityNotFoundException from the launch is swallowed, so a failed launch shows
                // nothing to the user.
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
            }
        }

    }

    /**
     * Builds a chooser over the same filtered package list as shareToSystem, but with the stream
     * and text extras set on the chooser itself rather than on each targeted intent.
     */
    private Intent getSendIntentToMore(File imagePath) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("image/*");

        // 通过getPackageManager()的queryIntentActivities方法遍历
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(it, 0);
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        for (ResolveInfo info : resInfo) {
            Intent targeted = new Intent(Intent.ACTION_SEND);
            targeted.setType("image/*");
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo.packageName.contains("frameart"))
                continue;
            targeted.setPackage(activityInfo.packageName);
            targetedShareIntents.add(targeted);
        }
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "share");
        try {
            chooserIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
            chooserIntent.putExtra(Intent.EXTRA_TEXT, ShareActivity.this.getString(R.string.send_text));
        } catch (ActivityNotFoundException ex) {
        }

        return chooserIntent;
    }

    /**
     * 系统分享
     * 
     * @param isSimple
     */
    private void shareToSystem(boolean isSimple) {
        // Uses the same cache test as shareToApp but sets only the share type; package and app
        // name left in appShare by an earlier direct send are ignored by the SYSTEMSEND branch.
        File imagePath = mImageWillShare.getImage(isSimple);
        appShare.setShareType(ShareType.SYSTEMSEND);
        if (isFileEmpty(imagePath) || CommonUtil.getCustomSaveHintFlag()) {
            saveImage(isSimple, appShare);
        } else {
            startSystemSend(imagePath);
        }
    }

    /**
     * 保存到相册文件夹
     * 
     * @param isSimple
     */
    private void saveToAlbum(boolean isSimple) {
        // With a cached file and the flag clear, the existing file is only announced to the album
        // again; otherwise a new render is saved first and announced from the handler.
        File imagePath = mImageWillShare.getImage(isSimple);
        appShare.setShareType(ShareType.ALBUM);
        if (isFileEmpty(imagePath) || CommonUtil.getCustomSaveHintFlag()) {
            saveImage(isSimple, appShare);
        } else {
            insertAlbum(imagePath);
        }
    }

    private void insertAlbum(File imagePath) {
        // Tells the media store about the file through RCImageUtils, then confirms with a short
        // toast.
        RCImageUtils.notifyAlbumInsertToContentProvider(this, imagePath);
        ToastUtils.showToast(getApplicationContext(), R.string.saved_in_album, Toast.LENGTH_SHORT);
    }

    /**
     * 判断某一文件是否存在或者为空
     * 
     * @param imagePath
     * @return
     */
    private boolean isFileEmpty(File imagePath) {
        // Null means nothing has been saved yet for this watermark state; a cached file deleted
        // since it was saved also counts as empty and forces a new save.
        return imagePath == null || !imagePath.exists();
    }

    /**
     * Message codes that saveImage's worker thread posts to mCustomHandler.
     */
    static final int SAVE_SUCCESS = 0;
    static final int SAVE_FAIL = 1;

    /**
     * 处理消息队列的Handler
     */
    private final Handler mCustomHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, because the Handler was created without a Looper while the
            // activity was being constructed there.
            switch (msg.what) {
            case SAVE_SUCCESS:
                AppShare appShare = (AppShare) msg.obj;
                sendImageToTarget(appShare);
                break;
            case SAVE_FAIL:
                ToastUtils.showToast(getApplicationContext(), R.string.operation_fail, Toast.LENGTH_SHORT);
                break;

            }
            // The waiting dialog is dismissed after every message, including any code other than
            // the two handled above.
            dismissWaitingDialog();
        }
    };

    /**
     * 根据分享类型采用对应分享逻辑
     * 
     * @param appShare
     */
    private void sendImageToTarget(AppShare appShare) {
        // Completes whichever action triggered the save, using the file that saveImage attached to
        // appShare.
        switch (appShare.getShareType()) {
        case ALBUM:
            insertAlbum(appShare.getFile());
            break;
        case APPSEND:
            startApp(appShare.getFile(), appShare.getPackageName(), appShare.getIsSendText(), appShare.getAppName());
            break;
        case SYSTEMSEND:
            startSystemSend(appShare.getFile());
            break;
        }

    }

    /**
     * 用于保存某一种状态的图片
     * 
     * @param file
     * @param hasWatermark
     */
    private void setContentImage(File file, boolean hasWatermark) {
        // Caches the saved file under its watermark state; a later save of the same state replaces
        // the earlier file reference.
        if (mImageWillShare != null) {
            mImageWillShare.setImage(file, hasWatermark);
        }
    }

    private void loadAd() {

    }

    /**
     * 用于保存分享的图片
     */
    class ImageShare {
        /**
         * One file per watermark state; each stays null until that state has been saved.
         */
        private File noWatermarked;
        private File watermarked;

        public ImageShare() {
        }

        public File getNoWatermarked() {
            return noWatermarked;
        }

        public void setNoWatermarked(File noWatermarked) {
            this.noWatermarked = noWatermarked;
        }

        public File getWatermarkedPath() {
            return watermarked;
        }

        public void setWatermarked(File watermarked) {
            this.watermarked = watermarked;
        }

        /**
         * true returns the watermarked file and false the plain one, so callers pass isChecked
         * straight through.
         */
        public File getImage(boolean hasWatermar) {
            File path = null;
            if (hasWatermar)
                path = this.watermarked;
            else
                path = this.noWatermarked;
            return path;

        }

        public void setImage(File file, boolean hasWatermark) {
            if (hasWatermark)
                setWatermarked(file);
            else
                setNoWatermarked(file);
        }

    }

    /**
     * 用于保存图片，发送目标，文字，时否发送文字，发送方式
     */
    class AppShare {
        File file;
        ShareType shareType;
        String packageName;
        /**
         * Boxed, so it stays null until a setter or the full constructors run; only APPSEND
         * requests set it, and only that branch unboxes it when calling startApp.
         */
        Boolean isSendText;
        String appName;

        public AppShare() {
        }

        public AppShare(ShareType shareType, String packageName, boolean isSendText, String appname) {
            this.shareType = shareType;
            this.packageName = packageName;
            this.isSendText = isSendText;
            this.appName = appname;
        }

        public AppShare(File file, ShareType shareType, String packageName, boolean isSendText, String appname) {
            this.file = file;
            this.shareType = shareType;
            this.packageName = packageName;
            this.isSendText = isSendText;
            this.appName = appname;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public Boolean getIsSendText() {
            return isSendText;
        }

        public void setIsSendText(Boolean isSendText) {
            this.isSendText = isSendText;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public boolean isSendText() {
            return isSendText;
        }

        public void setSendText(boolean isSendText) {
            this.isSendText = isSendText;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public ShareType getShareType() {
            return shareType;
        }

        public void setShareType(ShareType shareType) {
            this.shareType = shareType;
        }

    }

    /**
     * Main ad: clears the images left by any earlier ad, shows the ad-choices container, and lets
     * the ad bind itself into nativeAdLayer.
     */
    class MainAdListener extends SimpleNativeAdStateChangeListener {
        @Override
        public void onAdLoaded(NativeAd ad) {
            super.onAdLoaded(ad);
            ivAdIcon.setImageBitmap(null);
            ivAdImage.setImageBitmap(null);
            vAdChoicesContainer.setVisibility(View.VISIBLE);
            ad.applyAdView(nativeAdLayer);

        }
    }

    /**
     * Preliminary ad: the same clearing and binding as MainAdListener, but it hides the ad-choices
     * container and the rating view, and sets the button label after applyAdView so the fixed text
     * replaces whatever the ad set.
     */
    class PreAdListener extends SimpleNativeAdStateChangeListener {
        @Override
        public void onAdLoaded(NativeAd ad) {
            super.onAdLoaded(ad);
            ivAdIcon.setImageBitmap(null);
            ivAdImage.setImageBitmap(null);
            vAdChoicesContainer.setVisibility(View.GONE);
            ad.applyAdView(nativeAdLayer);
            mAdBtn.setText("Install");
            ratingBar.setVisibility(View.GONE);
        }
    }
}
