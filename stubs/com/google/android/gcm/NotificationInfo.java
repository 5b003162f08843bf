/* Stand-in for the push client's notification content: its title, description and icon. */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * Keeps the title, description and icon for its getters; the PendingIntent argument is not kept.
 */
public class NotificationInfo {

    private final String title;
    private final String description;
    private final Bitmap icon;

    public NotificationInfo(PendingIntent intent, String title, String description, Bitmap icon) {
        this.title = title;
        this.description = description;
        this.icon = icon;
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
