package com.nordetix.ad.bean;

import android.content.Context;

import com.nordetix.ad.inf.AdListener;

/**
 * An ad of one network for one placement: loaded, then shown, then released.
 */
public abstract class Ad {

    protected Ad(Context context, AdSize adSize) {
    }

    public abstract void loadAd();

    public abstract void show();

    public abstract void setAdListener(AdListener listener);

    public abstract void release();
}
