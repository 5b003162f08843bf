/* Stand-in for the mobile-ads banner size: a width and height; nothing here reads them, since no banner is ever shown. */
package com.loogoo.android.gms.ads;

import android.view.ViewGroup;

public class AdSize {

    /** Full width, height chosen by the content. */
    public static final AdSize SMART_BANNER =
            new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
