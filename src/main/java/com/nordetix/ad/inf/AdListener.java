package com.nordetix.ad.inf;

/**
 * Told what happens to an ad.
 */
public interface AdListener {
    void onAdOpened();

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();
}
