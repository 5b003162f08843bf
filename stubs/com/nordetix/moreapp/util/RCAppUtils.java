/* Stand-in for the maker's "moreapp" utility module: the app, store, network, screen and manifest helpers the app calls. */
package com.nordetix.moreapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class RCAppUtils {

    private RCAppUtils() {
    }

    /** The language code of the default locale, such as "en" or "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
    }

    public static boolean isNetworkActived(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /** Opens the store's search for the package. */
    public static void searchAppInGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
        startActivity(context, intent);
    }

    /**
     * Launches the app when it is installed, otherwise opens its store page with the referrer
     * (already in "referrer=..." form) appended.
     */
    public static void startApplication(Context context, String packageName, String referrer) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startActivity(context, launchIntent);
            return;
        }
        Uri storePage = Uri.parse("market://details?id=" + packageName + "&" + referrer);
        startActivity(context, new Intent(Intent.ACTION_VIEW, storePage));
    }

    /** Launches the app when it is installed, otherwise opens the download URL. */
    public static void startApplicationByDownloadUrl(Context context, String downloadUrl, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startActivity(context, launchIntent);
            return;
        }
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The version code of this app. */
    public static int getApplicationVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /** The version code of the given package, or 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The screen size in pixels as "width*height". */
    public static String getScreenSizeStr(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** The string value of the named meta-data of this app's application tag, or null when absent. */
    public static String getMetaDataString(Context context, String name) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        Bundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            return null;
        }
        return metaData.getString(name);
    }

    /** Starts the activity, in a new task when the context is not an activity. */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
