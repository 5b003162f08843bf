/*
 * Tells tablets from phones by the screen-size class in the resources' configuration.
 */
package com.nordetix.ad.utils;

import android.content.Context;
import android.content.res.Configuration;

public class SystemUtil {

    /**
     * True on large and extra-large screens.
     */
    public static boolean isTabletDevice(Context context) {
        // The mask keeps only the size bits of screenLayout and drops the other layout flags
        // packed into it.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants rise from small to extra-large, so an undefined size of 0 gives
        // false.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
