/*
 * Forwards the received intent's "extra" string to InAppGcmService, which builds a notification
 * from it; the receiver does no parsing itself.
 */
package com.nordetix.frameart.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receive google GCM 
 *
 */
public class InAppGcmBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent gcmServiceIntent = new Intent(context, InAppGcmService.class);
        gcmServiceIntent.putExtra("extra", intent.getStringExtra("extra"));
        context.startService(gcmServiceIntent);
    }
}
