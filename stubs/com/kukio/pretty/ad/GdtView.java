/* Stand-in for the interstitial-ad wrapper: there is no ad network here, so opening an interstitial shows nothing. */
package com.kukio.pretty.ad;

import android.app.Activity;

/**
 * A lazily created singleton that holds the interstitial position IDs; openInterstitial ignores
 * both of its arguments and shows nothing.
 */
public class GdtView {

    public static final String PositionID_Interstitial_01 = "interstitial_01";
    public static final String PositionID_Interstitial_02 = "interstitial_02";
    public static final String PositionID_Interstitial_03 = "interstitial_03";
    public static final String PositionID_Interstitial_05 = "interstitial_05";
    public static final String PositionID_Interstitial_06 = "interstitial_06";
    public static final String PositionID_Interstitial_07 = "interstitial_07";
    public static final String PositionID_Interstitial_08 = "interstitial_08";
    public static final String PositionID_Interstitial_09 = "interstitial_09";

    private static GdtView instance;

    private GdtView() {
    }

    public static synchronized GdtView getInstance() {
        if (instance == null) {
            instance = new GdtView();
        }
        return instance;
    }

    /** No interstitial is shown. */
    public void openInterstitial(Activity activity, String positionId) {
    }
}
