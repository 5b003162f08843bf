/* Stand-in for the Audience Network ad listener. No ad here ever loads, so the stand-ins call only onError, with the no-fill error. */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
