package com.nordetix.frameart.utils;

import android.content.Context;

import com.nordetix.moreapp.util.RCAppUtils;

/**
 * The app's version code and the device's language, for server requests.
 */
public class MetaHelper {

    public static int getVersionCode(Context context) {
        return RCAppUtils.getVersionCode(context, context.getPackageName());
    }

    public static String getLanguage(Context context) {
        return RCAppUtils.getLanguage();
    }
}
