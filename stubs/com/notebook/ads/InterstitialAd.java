/* Stand-in for the Audience Network interstitial: it never loads, so it is never shown. */
package com.notebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /** No interstitial ever loads here, so the listener is never called and is not kept. */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
