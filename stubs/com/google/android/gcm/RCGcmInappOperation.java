/* Stand-in for the push client's app callbacks: what the app supplies for push notifications (intents, icon, local notification). */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public interface RCGcmInappOperation {

    PendingIntent getIntentNewMaterial(Context context);

    PendingIntent getIntentActive(Context context);

    Intent getJumpIntentActivity(Context context);

    Intent getJumpIntentNewMatrial(Context context);

    int getIconDrawableId();

    NotificationInfo getLocalActiveNotificationInfo(Context context);
}
