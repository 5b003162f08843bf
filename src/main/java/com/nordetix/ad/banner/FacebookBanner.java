/*
 * Wraps an Audience Network AdView as a Banner choice, keyed by the facebook_key_banner string
 * resource. buildBanner creates the view, setOnAdStateChangeListener hooks it up, and loadAd shows
 * it in the root and starts the request, in that order. Only errors are reported, as their error
 * code.
 */
package com.nordetix.ad.banner;

import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nordetix.ad.R;
import com.nordetix.ad.exception.CouldNotFindAdKeyException;
import com.nordetix.ad.inf.OnAdStateChangeListener;

public class FacebookBanner extends Banner {
    private AdView mFacebookAd;

    public FacebookBanner(ViewGroup root) throws CouldNotFindAdKeyException {
        super(root, R.string.facebook_key_banner);
    }


    @Override
    public void buildBanner() {
        // The Audience Network AdView takes its key and its 50-high size in the constructor, so
        // nothing is set on it afterwards.
        mFacebookAd = new AdView(getRoot().getContext(), getAdKey(), AdSize.BANNER_HEIGHT_50);
    }

    @Override
    public void loadAd() {
        // Clears the root so the new AdView is its only child.
        getRoot().removeAllViewsInLayout();
        getRoot().addView(mFacebookAd);
        mFacebookAd.loadAd();
    }

    @Override
    protected void destroy() {
        if (mFacebookAd != null) {
            mFacebookAd.destroy();
        }
    }

    @Override
    public void setOnAdStateChangeListener(final OnAdStateChangeListener listener) {
        mFacebookAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // Errors after release are dropped so they cannot trigger another load.
                if (!isReleased()) {
                    listener.onAdLoadFailed(error.getErrorCode());
                }
            }

            // Load success and clicks are not reported to the listener.
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
    }

}
