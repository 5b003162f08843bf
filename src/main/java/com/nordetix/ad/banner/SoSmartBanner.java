/*
 * A FrameLayout that shows one banner at a time from a queue of ad sources chosen by the banner
 * XML attribute, falling through to the next source when one fails to load. init reads the
 * attribute as a bit mask and queues the matching Banner objects in a fixed priority order. loadAd
 * takes the head of the queue, builds it, hooks the shared failure listener to it and starts the
 * request. release releases the current and all queued banners and empties the queue. resume and
 * pause reach only the banner that is currently loading or showing.
 */
package com.nordetix.ad.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.nordetix.ad.R;
import com.nordetix.ad.exception.CouldNotFindAdKeyException;
import com.nordetix.ad.inf.SimpleAdStateChangeListener;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class SoSmartBanner extends FrameLayout {

    private static final int NO_BANNER = 0;
    /**
     * Each source has its own byte of the mask, and isHasBanner treats any set bit in that byte as
     * enabling the source.
     */
    private static final int ADMOB = 0x11000000;
    private static final int ADMOB_NATIVE = 0x110000;
    private static final int FACEBOOK = 0x1100;
    private static final int FACEBOOK_NATIVE = 0x11;

    private LinkedList<Banner> mBanners = new LinkedList<Banner>();
    private Banner mCurrentBanner;
    private boolean isReleased = false;
    private int mBannerValue;
    /**
     * Shared by every banner. A failure releases the failed banner and moves on to the next queued
     * one until the queue is empty or release has been called.
     */
    private SimpleAdStateChangeListener mListener = new SimpleAdStateChangeListener() {
        @Override
        public void onAdLoadFailed(int errorCode) {
            Log.e("AD", mCurrentBanner.getClass().getName() + "..is load failed");
            if (mCurrentBanner != null) {
                mCurrentBanner.release();
                mCurrentBanner = null;
            }
            if (!isReleased && !mBanners.isEmpty()) {
                loadAd();
            }
        }
    };

    public SoSmartBanner(Context context) {
        super(context);
    }

    public SoSmartBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        // Only this constructor starts loading; the other constructors build the queue but request
        // nothing.
        if (!mBanners.isEmpty()) {
            loadAd();
        }
    }

    public SoSmartBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    public SoSmartBanner(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);

    }

    private void loadAd() {
        // Taking the banner off the queue means each source is tried at most once per view, since
        // nothing refills the queue.
        mCurrentBanner = mBanners.removeFirst();
        // The order matters: the banners create their ad object in buildBanner, and the listener
        // and load calls use that object.
        mCurrentBanner.buildBanner();
        mCurrentBanner.setOnAdStateChangeListener(mListener);
        mCurrentBanner.loadAd();
    }

    private void init(Context context, AttributeSet attrs) {
        mBannerValue = NO_BANNER;
        if (attrs != null) {
            TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.SoSmartBanner);
            // If the attribute is absent, the value stays NO_BANNER and nothing is queued.
            mBannerValue = arrays.getInt(R.styleable.SoSmartBanner_banner, NO_BANNER);
            arrays.recycle();
        }
        //facebook native ad
        if (isHasBanner(FACEBOOK_NATIVE)) {
            try {
                mBanners.add(new FacebookNativeBanner(this));
            } catch (CouldNotFindAdKeyException e) {
                e.printStackTrace();
            }
        }
        //admob native ad
        if (isHasBanner(ADMOB_NATIVE)) {
            try {
                mBanners.add(new AdmobNativeBanner(this));
            } catch (CouldNotFindAdKeyException e) {
                e.printStackTrace();
            }
        }
        //facebook common ad.
        if (isHasBanner(FACEBOOK)) {
            try {
                mBanners.add(new FacebookBanner(this));
            } catch (CouldNotFindAdKeyException e) {
                e.printStackTrace();
            }
        }
        //admob common ad
        if (isHasBanner(ADMOB)) {
            try {
                mBanners.add(new AdmobBanner(this));
            } catch (CouldNotFindAdKeyException e) {
                e.printStackTrace();
            }
        }

    }

    private boolean isHasBanner(int banner) {
        // For example, 0x01000000 & ADMOB is nonzero, so that value enables AdmobBanner alone.
        return (mBannerValue & banner) != 0;
    }

    public void release() {
        // Set first so any later failure callback stops at the isReleased check instead of loading
        // the next banner.
        isReleased = true;
        if (mCurrentBanner != null) {
            mCurrentBanner.release();
            mCurrentBanner = null;
        }
        for (Banner banner : mBanners) {
            banner.release();
        }
        mBanners.clear();
    }

    public void resume() {
        if (mCurrentBanner != null) {
            mCurrentBanner.resume();
        }
    }

    public void pause() {
        if (mCurrentBanner != null) {
            mCurrentBanner.pause();
        }
    }


}
