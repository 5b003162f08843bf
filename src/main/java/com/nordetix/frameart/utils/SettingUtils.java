/*
 * Starts external actions through intents. These are a feedback email prefilled with device
 * details, a plain-text share, the app's own store listing for rating or updating, and a fixed
 * profile page opened in a browser.
 */
package com.nordetix.frameart.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.nordetix.frameart.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class SettingUtils {

    public static void feedback(Context ctx) {
        try {
            // SENDTO with a mailto URI is handled by email apps. When none can take it, a toast is
            // shown; any other failure is dropped silently. The name comparison below matches
            // ActivityNotFoundException itself but not its subclasses.
            Intent it = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", ctx.getString(R.string.feedback_email), null));
            it.putExtra(Intent.EXTRA_TEXT, buildFeedbackText(ctx));
            it.putExtra(Intent.EXTRA_SUBJECT, buildFeedbackTitle(ctx));
            ctx.startActivity(it);
        } catch (Exception e) {
            if (e.getClass().getName().equals(ActivityNotFoundException.class.getName())) {
                ToastUtils.showToast(ctx, R.string.rc_apps_no_email_client, Toast.LENGTH_SHORT);
            }
        }
    }

    private static String buildFeedbackText(Context ctx) throws PackageManager.NameNotFoundException {
        StringBuilder sb = new StringBuilder();
        String split = ",";
        // The body joins the version code, device model, OS release, screen size and language with
        // commas, in that order. A package lookup failure here ends up in feedback's catch, and no
        // email is sent.
        sb.append(RCAppUtils.getApplicationVersionCode(ctx))
                .append(split)
                .append(Build.MODEL)
                .append(split)
                .append(Build.VERSION.RELEASE)
                .append(split)
                .append(RCAppUtils.getScreenSizeStr(ctx))
                .append(split)
                .append(RCAppUtils.getLanguage());
        return sb.toString();
    }

    private static String buildFeedbackTitle(Context ctx) {
        StringBuilder sb = new StringBuilder();
        // The subject is the app name, two spaces, then the feedback title.
        sb.append(ctx.getString(R.string.app_name)).append("  ").append(ctx.getString(R.string.feedback_title));
        return sb.toString();
    }

    public static void share(Context context) {
        final String shareMsg = context.getString(R.string.share_msg);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        // No chooser and no catch here, so if no app accepts text/plain, the
        // ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
    }

    public static void score(Context context) {
        // score and update open the same listing for this app's own package.
        RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
    }

    public static void startUsInstagramPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("http://instagram.com/example_account");
        intent.setData(data);
        context.startActivity(intent);
    }

    public static void update(Context context) {
        RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
    }
}
