/* Stand-in for the Audience Network banner view: an empty view whose every request gets no fill. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.answerNoFill(this, "AdView " + placementId, listener);
    }

    @Override
    public void destroy() {
    }
}
