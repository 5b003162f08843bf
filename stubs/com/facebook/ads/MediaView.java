/* Stand-in for the Audience Network cover-image view: an empty view, since no native ad has a cover here. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    /** The ad never has a cover image here, so there is nothing to show. */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
