package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

/**
 * A NativeAdListener that does nothing, for subclasses to override what they need.
 */
public class SimpleNativeAdStateChangeListener implements NativeAdListener {
    @Override
    public void onAdLoaded(NativeAd ad) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdClosed() {
    }
}
