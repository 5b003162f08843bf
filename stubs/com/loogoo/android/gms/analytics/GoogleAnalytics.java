/* Stand-in for the analytics entry point: hands out trackers that send nothing, as there is no analytics server here. */
package com.loogoo.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** The configuration resource is not read: the tracker sends nothing anyway. */
    public Tracker newTracker(int configurationResourceId) {
        return new Tracker();
    }
}
