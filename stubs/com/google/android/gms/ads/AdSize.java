/* Stand-in for the mobile-ads banner size: made from a width and height, which nothing reads, since no banner is ever shown. */
package com.google.android.gms.ads;

import android.view.ViewGroup;

public class AdSize {

    /** Full width, height chosen by the content. */
    public static final AdSize SMART_BANNER =
            new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public AdSize(int width, int height) {
    }
}
