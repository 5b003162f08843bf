/* Stand-in for the push client's server calls: there is no push server here, so registering does nothing; the app's callbacks are only kept. */
package com.google.android.gcm;

import android.content.Context;

public final class ServerUtilities {

    private static RCGcmInappOperation gcmOperation;

    private ServerUtilities() {
    }

    /** There is no push server to register this device with. */
    public static void register(Context context) {
    }

    public static synchronized void setRCGcmOperation(RCGcmInappOperation operation) {
        gcmOperation = operation;
    }
}
