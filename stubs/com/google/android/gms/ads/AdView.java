/* Stand-in for the mobile-ads banner view: an empty layout that never shows an ad; it logs its requests and lifecycle calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /** Used when the view is inflated from a layout file. */
    public AdView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener hears that no banner filled the request. */
    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill("AdView " + adUnitId, listener);
    }

    public void pause() {
        Log.i("Ads", "AdView " + adUnitId + " pause");
    }

    public void resume() {
        Log.i("Ads", "AdView " + adUnitId + " resume");
    }

    public void destroy() {
        Log.i("Ads", "AdView " + adUnitId + " destroy");
    }
}
