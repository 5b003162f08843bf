package com.nordetix.ad.inf;

/**
 * An OnAdStateChangeListener that does nothing, for subclasses to override what they need.
 */
public class SimpleAdStateChangeListener implements OnAdStateChangeListener {
    @Override
    public void onAdLoadFailed(int errorCode) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
    }
}
