/* Stand-in for the Audience Network "ad choices" icon: an empty view, since no ad is ever shown. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
