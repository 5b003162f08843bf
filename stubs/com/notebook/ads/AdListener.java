/* Stand-in for the Audience Network ad listener. No ad here ever loads, so none of these is called by the stand-ins. */
package com.notebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
