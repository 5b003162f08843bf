/*
 * Wraps a Google Mobile Ads AdView as one Banner choice, keyed by the admob_key_banner string
 * resource. buildBanner creates the view, setOnAdStateChangeListener attaches a listener to it,
 * and loadAd puts it in the root group and requests an ad; SoSmartBanner calls them in that order.
 * Only load failures reach the listener. pause, resume and destroy reach the view only once it
 * exists.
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

public class AdmobBanner extends Banner {
    private AdView mAdmobAd;

    public AdmobBanner(ViewGroup root) throws CouldNotFindAdKeyException {
        super(root, R.string.admob_key_banner);
    }


    @Override
    public void buildBanner() {
        // Creates the view from the root's context. setOnAdStateChangeListener and loadAd use the
        // view without a null check, so this must run first.
        mAdmobAd = new AdView(getRoot().getContext());
        mAdmobAd.setAdSize(AdSize.SMART_BANNER);
        mAdmobAd.setAdUnitId(getAdKey());
    }

    @Override
    public void loadAd() {
        ViewGroup root = getRoot();
        // Clears whatever the root shows, so the AdView becomes its only child.
        root.removeAllViewsInLayout();
        root.addView(mAdmobAd);
        mAdmobAd.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void destroy() {
        if (mAdmobAd != null) {
            mAdmobAd.destroy();
        }
    }

    @Override
    public void setOnAdStateChangeListener(final OnAdStateChangeListener listener) {
        mAdmobAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Failures that arrive after the base banner reports release are dropped, so a
                // replaced banner cannot make SoSmartBanner load another one.
                if (!isReleased()) {
                    listener.onAdLoadFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void resume() {
        super.resume();
        if (mAdmobAd != null) {
            mAdmobAd.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mAdmobAd != null) {
            mAdmobAd.pause();
        }
    }
}
