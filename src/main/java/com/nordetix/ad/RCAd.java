package com.nordetix.ad;

import android.app.Activity;

import com.nordetix.ad.bean.Ad;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.CustomNativeAd;
import com.nordetix.ad.bean.FacebookNativeAd;
import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad placement of a screen: the ads it loads and shows.
 */
public class RCAd {
    private final List<Ad> mAds = new ArrayList<>();

    /**
     * The share page's native ads: the house ad, heard by preListener, and the Facebook ad, heard
     * by mainListener. Both fill the page's ad views in their listeners.
     */
    public static RCAd buildSharePageNativeAd(Activity activity,
            SimpleNativeAdStateChangeListener preListener,
            SimpleNativeAdStateChangeListener mainListener) throws ReflectiveOperationException {
        RCAd rcAd = new RCAd();
        rcAd.add(new CustomNativeAd(activity, AdSize.NO_CONTROLL_CUSTOM_NATIVE), preListener);
        rcAd.add(new FacebookNativeAd(activity, AdSize.FACEBOOK_NATIVE_SHARE), mainListener);
        return rcAd;
    }

    private void add(Ad ad, SimpleNativeAdStateChangeListener listener) {
        ad.setAdListener(listener);
        mAds.add(ad);
    }

    /**
     * Loads each ad; a native ad is shown by its listener once loaded.
     */
    public void show() {
        for (Ad ad : mAds) {
            ad.loadAd();
        }
    }

    public void release() {
        for (Ad ad : mAds) {
            ad.release();
        }
    }
}
