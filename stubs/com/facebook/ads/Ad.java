/* Stand-in for the Audience Network ad interface: the common type of the native and interstitial ads here. */
package com.facebook.ads;

public interface Ad {

    void destroy();
}
