/* Stand-in for the mobile-ads request: carries nothing, as there is no ad server to ask; every request is answered with no fill. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdRequest {

    /** The error code of a request that no ad fills. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Logs the request, then tells the listener, if any, on the main thread that no ad filled it. */
    static void answerNoFill(final String requester, final AdListener listener) {
        Log.i("Ads", requester + " loadAd");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
