/*
 * Requests an Audience Network native ad and, once it loads, builds its own banner layout from the
 * ad's icon, title, body and call-to-action inside the root group. buildBanner creates the
 * NativeAd, setOnAdStateChangeListener attaches the inner FacebookAdListener, and loadAd starts
 * the request. The root is filled only later, from onAdLoaded. Unlike the other banners, it
 * reports load success and clicks as well as failures. mIsDestroied is shared with the listener so
 * that a response arriving after destroy does not touch the views.
 */
package com.nordetix.ad.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.nordetix.ad.R;
import com.nordetix.ad.exception.CouldNotFindAdKeyException;
import com.nordetix.ad.inf.OnAdStateChangeListener;

public class FacebookNativeBanner extends Banner {
    private NativeAd nativeAd;
    /**
     * Set by destroy and read by applyView. Nothing resets it, so once set it stays true.
     */
    private boolean mIsDestroied = false;

    public FacebookNativeBanner(ViewGroup root) throws CouldNotFindAdKeyException {
        super(root, R.string.facebook_key_native_banner);
    }

    @Override
    public void loadAd() {
        // Adds nothing to the root; the view appears only when onAdLoaded calls applyView.
        nativeAd.loadAd();
    }

    @Override
    public void destroy() {
        mIsDestroied = true;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void setOnAdStateChangeListener(OnAdStateChangeListener listener) {
        nativeAd.setAdListener(new FacebookAdListener(listener));
    }

    @Override
    public void buildBanner() {
        nativeAd = new NativeAd(getRoot().getContext(), getAdKey());
    }

    /**
     * An inner, non-static class, so it can reach getRoot, isReleased and mIsDestroied of the
     * enclosing banner.
     */
    class FacebookAdListener implements AdListener {

        private OnAdStateChangeListener mListener;

        public FacebookAdListener(OnAdStateChangeListener listener) {
            this.mListener = listener;
        }

        /**
         * A click is reported as the ad being opened.
         */
        @Override
        public void onAdClicked(Ad ad) {
            if (mListener != null) {
                mListener.onAdOpened();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (mListener != null) {
                mListener.onAdLoaded();
            }
            // The listener hears of the load before the views are built, and the view is built
            // even when the listener is null.
            applyView((NativeAd) ad);
        }

        private void applyView(NativeAd ad) {
            ViewGroup root = getRoot();
            if (root != null && !mIsDestroied) {
                root.removeAllViewsInLayout();
                // Inflated with attachToRoot false so the layout can be filled and registered
                // before it is added.
                View bannerView = LayoutInflater.from(root.getContext()).inflate(R.layout.com_nordetix_ad_sdk_facebook_native_banner, root, false);
                Button btn = (Button) bannerView.findViewById(R.id.banner_native_ad_btn);
                TextView desc = (TextView) bannerView.findViewById(R.id.banner_native_ad_desc);
                TextView title = (TextView) bannerView.findViewById(R.id.banner_native_ad_title);
                ImageView icon = (ImageView) bannerView.findViewById(R.id.banner_native_ad_icon);

                NativeAd.downloadAndDisplayImage(ad.getAdIcon(), icon);
                btn.setText(ad.getAdCallToAction());
                desc.setText(ad.getAdBody());
                title.setText(ad.getAdTitle());
                // Registers the whole inflated layout with the ad so that clicks on it reach the
                // ad.
                ad.registerViewForInteraction(bannerView);
                root.removeAllViewsInLayout();
                root.addView(bannerView);

            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // Unlike the other callbacks, failures are also dropped once the base banner reports
            // release.
            if (mListener != null) {
                if (!isReleased()) {
                    mListener.onAdLoadFailed(error.getErrorCode());
                }
            }
        }
    }
}
