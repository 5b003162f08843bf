package com.nordetix.frameart.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * The app's version code and the device's language, for server requests.
 */
public class MetaHelper {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }
}
