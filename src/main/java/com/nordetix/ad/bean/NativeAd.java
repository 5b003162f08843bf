package com.nordetix.ad.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.util.List;

/**
 * The content of a loaded native ad, which fills a container of ad views.
 */
public interface NativeAd {
    String getAdTitle();

    String getAdSocialContext();

    String getAdCallToAction();

    String getAdBody();

    void showIcon(ImageView iv);

    void showImage(ImageView iv);

    void showRating(RatingBar ratingBar);

    void applyAdView(View adContainer);

    void applyAdView(View adContainer, List<View> otherRegisteViews);

    void unregisteView(View adContainer);
}
