/*
 * Base activity that requests portrait on phones, stays in the application's activity list while
 * it lives, and gives subclasses shared helpers: a banner ad tied to the lifecycle, a waiting
 * dialog, a two-button alert, orientation locking and EXIF rotation. Screens whose size class is
 * LARGE or above count as tablets and may rotate. A subclass calls startScreenChangeSupport to get
 * onScreenChangePortrait or onScreenChangeLandscape, first for the current orientation and then on
 * each later tablet rotation. The back, posClick and negClick hooks do nothing here and are left
 * for subclasses.
 */
package com.nordetix.frameart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import com.nordetix.ad.widget.SmartNativeBannerLayout;
import com.nordetix.frameart.FrameArtApplication;
import com.nordetix.frameart.R;

public class BaseActivity extends Activity {

    /**
     * Set by startScreenChangeSupport; until then onConfigurationChanged does not pass rotations
     * on to the hooks.
     */
    private boolean supportScreenChange = false;
    private SmartNativeBannerLayout mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so a phone is in portrait from its
        // first layout; tablets are left free to rotate.
        if (!isTablet()) {
            setScreenPortrait();
        }
        // Added here and removed in onDestroy, pairing the registration with the activity's
        // lifetime.
        FrameArtApplication.getApplication().addActivity(this);
        super.onCreate(savedInstanceState);

    }

    /**
     * Casts the view to the banner layout and starts its ad. A view of another type throws inside
     * the try and is only printed, so mAdView keeps its old value and the lifecycle calls skip it
     * when that is null. A null view does nothing.
     */
    public void loadBanner(View admobLayout) {
        if (admobLayout != null) {
            try {
                mAdView = (SmartNativeBannerLayout) admobLayout;
                mAdView.initAd(SmartNativeBannerLayout.TYPE.FBNATIVE_AND_ADMOBBANNER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs one hook at once so the subclass lays out for the present state, and enables
     * onConfigurationChanged to pass later rotations on.
     */
    protected void startScreenChangeSupport() {
        supportScreenChange = true;
        if (!isTablet()) {
            //phones are locked to portrait
            onScreenChangePortrait();
        } else {
            if (isScreenLandscape()) {
                onScreenChangeLandscape();
            } else{
                onScreenChangePortrait();
            }
        }
    }

    private void setScreenPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdView is set only once loadBanner has cast the view, so activities without a banner
        // skip the ad calls here, in onPause and in onDestroy.
        if (mAdView != null) {
            mAdView.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.onDestory();
        }
        FrameArtApplication.getApplication().removeActivity(this);
        super.onDestroy();
        dismissWaitingDialog();
        mWaitingDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                break;
        }
        // The home item runs back first, and then the default handling decides the return value.
        return super.onOptionsItemSelected(item);
    }

    protected void back() {
    }

    /**
     * Masks out the screen size class: SMALL and NORMAL count as phones, LARGE and XLARGE as
     * tablets.
     */
    protected boolean isTablet(){
       return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the activity declares it handles itself. Phones and
        // activities that never called startScreenChangeSupport ignore it, and an orientation
        // other than portrait or landscape calls neither hook.
        if (supportScreenChange && isTablet()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                onScreenChangePortrait();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onScreenChangeLandscape();
            }
        }
    }

    protected void onScreenChangePortrait() {
    }

    protected void onScreenChangeLandscape() {
    }


    /**
     * Created on first use by showWaitingDialog, reused on later calls and cleared in onDestroy.
     */
    private Dialog mWaitingDialog;


    public void showWaitingDialog() {
        if (mWaitingDialog == null) {
            // Not cancelable, so back cannot close it. The custom layout replaces the content only
            // after the first show, because the progress dialog builds its own content during that
            // show.
            ProgressDialog dialog = new ProgressDialog(this, R.style.Theme_Dialog_Transparent);
            dialog.setCancelable(false);
            mWaitingDialog = dialog;
            mWaitingDialog.show();
            mWaitingDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_waiting_ori, null));
        }
        // Later calls show the existing dialog again; showing a dialog that is already visible has
        // no further effect.
        mWaitingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    public int getScreenOrientation(){
        return getResources().getConfiguration().orientation;
    }

    public boolean isScreenLandscape(){
        // Includes the tablet test, so on a phone this is false even in landscape.
        return isTablet()&&getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected AlertDialog mAlertDialog;

    /**
     * Dismisses any earlier alert first, so at most one alert from this activity is on screen; its
     * buttons call posClick and negClick.
     */
    protected void showAlertDialog(String message, String pos, String neg) {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        initAlertDialog(message, pos, neg);
        mAlertDialog.show();
    }

    private void initAlertDialog(String message, String pos, String neg) {
        mAlertDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                posClick();
            }
        }).setNegativeButton(neg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                negClick();
            }
        }).create();
    }

    protected void posClick() {
    }

    protected void negClick() {
    }

    private Handler mBaseHandler = new Handler() {
    };

    /**
     * Pins a tablet to the orientation it has now; for example, landscape stays landscape until
     * unLockScreenOrientation. Phones already have the portrait request from onCreate.
     */
    public void lockScreenOrientation(){
        if (isTablet()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Hands orientation back to the system on tablets only, so phones keep the portrait request
     * from onCreate.
     */
    public void unLockScreenOrientation(){
        if (isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Maps the EXIF orientation to degrees of rotation: ORIENTATION_ROTATE_90 gives 90,
     * ORIENTATION_ROTATE_180 gives 180, ORIENTATION_ROTATE_270 gives 270. A null exif, a missing
     * tag (default ORIENTATION_NORMAL) or a mirrored value gives 0.
     */
    protected int getPhotoAngel(ExifInterface exif) {
        int angel = 0;
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    angel = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angel = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angel = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angel = 270;
                    break;
            }
        }
        return angel;
    }
}
