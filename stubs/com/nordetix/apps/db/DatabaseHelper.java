/* Stand-in for the cross-promotion module's store: no apps are known here (no app-list server), so the app list is empty. */
package com.nordetix.apps.db;

import android.content.Context;
import android.util.Log;

import com.nordetix.apps.bean.AndroidApp;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

    private DatabaseHelper() {
    }

    /** The module would record a launch; nothing here reads one. */
    public static void applicationStart(Context context) {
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
