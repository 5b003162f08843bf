/*
 * Wraps a Google Mobile Ads AdView at a fixed size as a Banner choice, keyed by the
 * admob_key_native_banner string resource. buildBanner creates and sizes the view,
 * setOnAdStateChangeListener hooks failure reporting onto it, and loadAd places it in the root
 * group and requests an ad. Because the last two use the view unchecked, buildBanner has to be
 * called before them. Only load failures are passed on.
 */
package com.nordetix.ad.banner;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nordetix.ad.R;
import com.nordetix.ad.exception.CouldNotFindAdKeyException;
import com.nordetix.ad.inf.OnAdStateChangeListener;

public class AdmobNativeBanner extends Banner {
    private AdView mAdView;


    public AdmobNativeBanner(ViewGroup root) throws CouldNotFindAdKeyException {
        super(root, R.string.admob_key_native_banner);
    }


    @Override
    public void buildBanner() {
        mAdView = new AdView(getRoot().getContext());
        // Fixed size in density-independent pixels, 320 wide by 65 high, rather than the adaptive
        // SMART_BANNER size used by AdmobBanner.
        AdSize nativeAdSize = new AdSize(320, 65);

        mAdView.setAdSize(nativeAdSize);
        mAdView.setAdUnitId(getAdKey());
    }

    @Override
    public void loadAd() {
        ViewGroup root = getRoot();
        // Removes any earlier banner view so this AdView is the root's only child.
        root.removeAllViewsInLayout();
        root.addView(mAdView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void setOnAdStateChangeListener(final OnAdStateChangeListener listener) {
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Failures after the base banner reports release are ignored, so a banner that was
                // already replaced cannot advance SoSmartBanner's queue.
                if (!isReleased()) {
                    listener.onAdLoadFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void resume() {
        super.resume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }
}
