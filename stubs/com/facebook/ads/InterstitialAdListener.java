/* Stand-in for the Audience Network interstitial listener. No interstitial here is ever shown, so these are never called. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
