package com.nordetix.ad;

import android.content.Context;

import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;

/**
 * An ad placement of a screen: the ads it loads and shows.
 */
public class RCAd {

    public static RCAd buildSharePageNativeAd(Context context, SimpleNativeAdStateChangeListener preListener,
            SimpleNativeAdStateChangeListener mainListener) {
        return new RCAd();
    }

    public void show() {
    }

    public void release() {
    }
}
