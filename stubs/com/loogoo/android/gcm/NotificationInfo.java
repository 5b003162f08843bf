/* Stand-in for the push client's notification content: the intent to open, title, description and icon. */
package com.loogoo.android.gcm;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class NotificationInfo {

    private final PendingIntent intent;
    private final String title;
    private final String description;
    private final Bitmap icon;

    public NotificationInfo(PendingIntent intent, String title, String description, Bitmap icon) {
        this.intent = intent;
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
