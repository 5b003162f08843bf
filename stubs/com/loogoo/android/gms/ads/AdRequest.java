/* Stand-in for the mobile-ads request: carries nothing, as there is no ad server to ask. */
package com.loogoo.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
