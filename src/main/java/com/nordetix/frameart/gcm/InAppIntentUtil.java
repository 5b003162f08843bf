/*
 * Supplies the app-specific pieces for the GCM library's in-app operation interface. These are the
 * launcher icon id, a pending intent that opens MainActivity as a launcher would, and a local
 * notification bundling that intent with resource title, description and icon bitmap.
 */
package com.nordetix.frameart.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gcm.NotificationInfo;
import com.google.android.gcm.RCGcmInappOperation;
import com.nordetix.frameart.R;
import com.nordetix.frameart.activity.MainActivity;

public class InAppIntentUtil implements RCGcmInappOperation {

    @Override
    public PendingIntent getIntentNewMaterial(Context context) {
        return null;
    }

    @Override
    public PendingIntent getIntentActive(Context context) {
        // Builds the same launcher-style intent for MainActivity as
        // getLocalActiveNotificationInfo. With request code 0 both calls resolve to an equal
        // PendingIntent.
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.setClass(context, MainActivity.class);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, notificationIntent, 0);
    }

    @Override
    public Intent getJumpIntentActivity(Context context) {
        return null;
    }

    @Override
    public Intent getJumpIntentNewMatrial(Context context) {
        return null;
    }

    @Override
    public int getIconDrawableId() {
        return R.drawable.ic_launcher;
    }

    /**
     * The launcher drawable is decoded as the large image. The pending intent, the title and
     * description strings and that bitmap are packed into one NotificationInfo.
     */
    @Override
    public NotificationInfo getLocalActiveNotificationInfo(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.setClass(context, MainActivity.class);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pushIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        return new NotificationInfo(pushIntent, context.getResources().getString(R.string.inapp_notify_title), context.getResources().getString(R.string.inapp_nofity_desc), bitmap);
    }

}
