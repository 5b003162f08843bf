/* Stand-in for the Audience Network ad error: holds an error code; every ad request here is answered with the no-fill error. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdError {

    /** The error of a request that no ad fills. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Logs the request, then tells the listener, if any, on the main thread that no ad filled it. */
    static void answerNoFill(final Ad ad, String requester, final AdListener listener) {
        Log.i("Ads", requester + " loadAd");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, NO_FILL);
                }
            }
        });
    }
}
