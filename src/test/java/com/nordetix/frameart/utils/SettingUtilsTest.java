/*
 * Checks that each SettingUtils action started from an activity opens the expected page or intent:
 * the feedback mail with device details, the text share, the store, and the Instagram page. It
 * also checks that feedback falls back to a toast when no mail app can take it.
 */
package com.nordetix.frameart.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.nordetix.frameart.AppTestBase;
import com.nordetix.frameart.R;
import com.nordetix.frameart.activity.LogoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingUtilsTest extends AppTestBase {

    @Test
    public void feedbackShareRateUpdateAndFollowOpenTheirPages_andNoMailAppGivesAToast() {
        Activity activity = start(LogoActivity.class);
        SettingUtils.feedback(activity);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@nordetix.example", mail.getData().getSchemeSpecificPart());
        assertEquals("FrameArt  Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body joins a fixed value, the device model, the OS release, the screen size as
        // width*height, and the language, all separated by commas.
        assertEquals("1," + Build.MODEL + "," + Build.VERSION.RELEASE + ",720*1280,en", mail.getStringExtra(Intent.EXTRA_TEXT));

        SettingUtils.share(activity);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.share_msg), share.getStringExtra(Intent.EXTRA_TEXT));

        SettingUtils.score(activity);
        SettingUtils.update(activity);
        // Rating and updating both open the same store search, so the two started intents are read
        // back in call order.
        for (int i = 0; i < 2; i++) {
            assertEquals("market://search?q=pname:com.nordetix.frameart", shadowOf(activity).getNextStartedActivity().getDataString());
        }
        SettingUtils.startUsInstagramPage(activity);
        assertEquals("http://instagram.com/example_account", shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checking on, Robolectric throws when no installed app resolves the intent,
        // so the mail intent fails and feedback shows its toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        SettingUtils.feedback(activity);
        assertEquals("No mail app is installed", ShadowToast.getTextOfLatestToast());
    }
}
