/* Stand-in for the mobile-ads banner view: an empty layout that never shows an ad. */
package com.loogoo.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /** Used when the view is inflated from a layout file. */
    public AdView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No banner ever loads here, so the listener is never called and is not kept. */
    public void setAdListener(AdListener listener) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
