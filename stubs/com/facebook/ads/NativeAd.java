/* Stand-in for the Audience Network native ad: it never fills, so every getter returns null and nothing is shown or tracked. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener hears that no native ad filled the request. */
    public void loadAd() {
        AdError.answerNoFill(this, "NativeAd " + placementId, listener);
    }

    @Override
    public void destroy() {
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    /** Nothing to track: no ad is shown in the view. */
    public void registerViewForInteraction(View view) {
    }

    /** Nothing to track: no ad is shown in the views. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    /** There is no ad image server here, so the image view is left as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /** An ad image address. */
    public static class Image {

        private String url;

        public String getUrl() {
            return url;
        }
    }

    /** An ad's star rating: value out of scale stars. */
    public static class Rating {

        private double value;
        private double scale;

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
