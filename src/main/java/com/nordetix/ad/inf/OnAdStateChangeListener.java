package com.nordetix.ad.inf;

/**
 * Told what happens to a banner.
 */
public interface OnAdStateChangeListener {
    void onAdLoadFailed(int errorCode);

    void onAdOpened();

    void onAdLoaded();
}
