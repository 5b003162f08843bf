package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

/**
 * Also handed the content of a loaded native ad.
 */
public interface NativeAdListener extends AdListener {
    void onAdLoaded(NativeAd ad);
}
