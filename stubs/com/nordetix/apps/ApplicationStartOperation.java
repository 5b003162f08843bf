/* Stand-in for the cross-promotion module's start-up jobs: none is done here. */
package com.nordetix.apps;

import android.app.Activity;

/**
 * A lazily created singleton whose doAllStartOperation ignores all its arguments and does nothing.
 */
public class ApplicationStartOperation {

    private static ApplicationStartOperation instance;

    private ApplicationStartOperation() {
    }

    public static synchronized ApplicationStartOperation getApplicationStartOperation() {
        if (instance == null) {
            instance = new ApplicationStartOperation();
        }
        return instance;
    }

    public void doAllStartOperation(Activity activity, int appNameResource, int iconResource,
            boolean firstOption, boolean secondOption, String launcherClassName) {
    }
}
