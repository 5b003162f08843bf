/*
 * Wraps one house native ad for the exit dialog: the constructor builds it,
 * setAdStateChangeListener attaches listeners and starts loading, isHasExitAd reports whether a
 * load was seen, and release frees the ad.
 */
package com.nordetix.ad;

import android.content.Context;

import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.CustomNativeAd;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.exception.ExitAdCloseException;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;

/**
 * The exit dialog's ad: a house ad for one of the maker's apps.
 */
public class RCExitAd {
    private final CustomNativeAd mAd;
    private boolean mHasExitAd;

    public RCExitAd(Context context) throws ExitAdCloseException {
        try {
            mAd = new CustomNativeAd(context, AdSize.NO_CONTROLL_CUSTOM_NATIVE);
        } catch (ReflectiveOperationException e) {
            // Wraps the reflective build failure in ExitAdCloseException so callers catch one
            // checked type; because mAd is final, an RCExitAd exists only if the ad was built.
            throw new ExitAdCloseException(e);
        }
    }

    /**
     * Loads the ad; the listener hears the result.
     */
    public void setAdStateChangeListener(NativeAdListener listener) {
        mAd.setAdListener(new SimpleNativeAdStateChangeListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                mHasExitAd = true;
            }
        });
        mAd.setAdListener(listener);
        // Loading starts only after the listeners are set, so a result that arrives quickly is not
        // missed.
        mAd.loadAd();
    }

    public boolean isHasExitAd() {
        return mHasExitAd;
    }

    public void release() {
        mAd.release();
    }
}
