/*
 * Sends screen views and events through the app-wide APP_TRACKER from FrameArtApplication; both
 * methods cast the application context, so a Context whose application is another class throws
 * ClassCastException.
 */
package com.nordetix.frameart.analytics;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nordetix.frameart.FrameArtApplication;

public class GoogleAnalyticsUtil {

    public static void reportScreen(Context context, int screenNameStringResource) {
        Tracker t = ((FrameArtApplication) context.getApplicationContext()).getTracker(
                FrameArtApplication.TrackerName.APP_TRACKER);
        // The screen name stays set on the shared tracker, so later hits from reportEvents carry
        // it too.
        t.setScreenName(context.getString(screenNameStringResource));
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void reportEvents(Context context, String cate, String action, String label) {
        Tracker t = ((FrameArtApplication) context.getApplicationContext()).getTracker(
                FrameArtApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(cate).setAction(action)
                .setLabel(label).build());
    }
}
