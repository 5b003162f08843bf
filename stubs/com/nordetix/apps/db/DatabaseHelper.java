/* Stand-in for the cross-promotion module's store: it counts launches; no apps are known here (no app-list server), so the app list is empty. */
package com.nordetix.apps.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nordetix.apps.bean.AndroidApp;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

    private static final String PREFERENCES_NAME = "rc_apps";
    private static final String LAUNCH_COUNT_KEY = "launch_count";

    private DatabaseHelper() {
    }

    /** Records one more launch of the app. */
    public static void applicationStart(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        int launchCount = preferences.getInt(LAUNCH_COUNT_KEY, 0);
        preferences.edit().putInt(LAUNCH_COUNT_KEY, launchCount + 1).apply();
    }

    public static DatabaseHelper getDatabase(Context context) {
        return new DatabaseHelper();
    }

    public List<AndroidApp> getApps() {
        return new ArrayList<AndroidApp>();
    }

    /** The app to promote on the share page; none is known. */
    public static AndroidApp getShareApp(Context context) {
        Log.i("Ads", "DatabaseHelper getShareApp");
        return null;
    }
}
