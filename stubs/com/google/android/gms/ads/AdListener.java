/* Stand-in for the mobile-ads listener: every callback does nothing unless overridden. No ad here ever loads, so the stand-ins call only onAdFailedToLoad. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
