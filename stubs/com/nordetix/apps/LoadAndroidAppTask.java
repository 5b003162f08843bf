/* Stand-in for the cross-promotion module's app-list download: there is no app-list server here, so it loads nothing and yields an empty list. */
package com.nordetix.apps;

import android.content.Context;
import android.os.AsyncTask;

import com.nordetix.apps.bean.AndroidApp;

import java.util.ArrayList;
import java.util.List;

public class LoadAndroidAppTask extends AsyncTask<Void, Void, List<AndroidApp>> {

    private static LoadAndroidAppTask instance;

    private LoadAndroidAppTask() {
    }

    /** An AsyncTask runs only once, so a fresh task replaces one that has already been started. */
    public static synchronized LoadAndroidAppTask getInstance(Context context) {
        if (instance == null || instance.getStatus() != Status.PENDING) {
            instance = new LoadAndroidAppTask();
        }
        return instance;
    }

    @Override
    protected List<AndroidApp> doInBackground(Void... parameters) {
        return new ArrayList<AndroidApp>();
    }
}
