/* Stand-in for the Audience Network banner view: an empty view that never shows an ad. */
package com.notebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No banner ever loads here, so the listener is never called and is not kept. */
    public void setAdListener(AdListener listener) {
    }

    public void destroy() {
    }
}
