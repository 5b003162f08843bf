/* Stand-in for the push client's service: without a push server there is nothing to receive, so it stops as soon as it starts. */
package com.google.android.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RCPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
