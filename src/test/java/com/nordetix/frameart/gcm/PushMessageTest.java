/*
 * Tests the push path end to end with Robolectric: a JSON message is broadcast with the app's push
 * action, the receiver is expected to start InAppGcmService, and the test runs that service and
 * reads the notification it posted. Summary and picture messages are checked for their text,
 * icons, style and tap target, and a new-version message is checked for being shown only for a
 * higher version code. A last test calls the push client's callbacks directly, with no broadcast.
 */
package com.nordetix.frameart.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gcm.NotificationInfo;
import com.nordetix.frameart.AppTestBase;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.R;
import com.nordetix.frameart.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends AppTestBase {

    /** Sends the message as the push broadcast, then runs the service the receiver started. */
    private Notification push(JSONObject message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Constant.ACTION_FRAMEART_GCM).putExtra("extra", message.toString()));
        // Draining the main looper delivers the broadcast, so the receiver has started its service
        // before the next line reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(InAppGcmService.class.getName(), service.getComponent().getClassName());
        // The service is created and its intent handled on this thread, so any notification is
        // posted before this method returns.
        Robolectric.buildIntentService(InAppGcmService.class, service).create().handleIntent();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification id is the message's pushType, and the result is null when nothing was
        // posted under it.
        return shadowOf(manager).getNotification(message.getInt("pushType"));
    }

    private JSONObject message(int displayType, int pushType) throws Exception {
        // The icon and picture URLs point at a local server on a fresh port, so the service has
        // real images to download.
        String server = "http://127.0.0.1:" + startServer().getPort();
        return new JSONObject().put("displayType", displayType).put("pushType", pushType)
                .put("title", "New frames").put("desc", "Ten new frames")
                .put("iconUrl", server + "/fonts/Marker.png").put("pictureUrl", server + "/frames/frame_12/preview.png");
    }

    @Test
    public void summaryAndPictureMessagesShowTheirNotification() throws Exception {
        Notification summary = push(message(1, 2));
        assertEquals("New frames", summary.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new frames", summary.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("New frames", summary.tickerText.toString());
        assertNotNull(summary.getLargeIcon());
        assertEquals(R.drawable.ic_launcher, summary.icon);
        assertTrue((summary.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // A summary message gets no tap intent, unlike the picture and version messages below.
        assertNull(summary.contentIntent);

        // The first server is stopped so that message() can start a new one for the second push.
        stopServer();
        Notification picture = push(message(2, 3));
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(picture.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(picture.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void newVersionShowsOnlyAboveTheInstalledVersion_andOpensTheStorePage() throws Exception {
        JSONObject message = message(1, 1).put("googleplayUrl", "market://details?id=com.nordetix.frameart");
        // put() changes and returns the same object, so both pushes share pushType 1 and the store
        // URL and differ only in versionCode: 1 gives no notification and 2 gives one.
        assertNull(push(message.put("versionCode", 1)));
        Notification newer = push(message.put("versionCode", 2));
        Intent tap = shadowOf(newer.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("market://details?id=com.nordetix.frameart", tap.getDataString());
    }

    @Test
    public void pushClientCallbacksOpenTheHomeScreenAndGiveTheLocalNotification() {
        // The callbacks are called on a new instance with only the application, not through a
        // push.
        InAppIntentUtil util = new InAppIntentUtil();
        Application app = RuntimeEnvironment.getApplication();
        PendingIntent active = util.getIntentActive(app);
        assertEquals(MainActivity.class.getName(), shadowOf(active).getSavedIntent().getComponent().getClassName());
        NotificationInfo info = util.getLocalActiveNotificationInfo(app);
        assertEquals(app.getString(R.string.inapp_notify_title), info.getTitle());
        assertEquals(app.getString(R.string.inapp_nofity_desc), info.getDescription());
        assertNotNull(info.getIcon());
        assertEquals(R.drawable.ic_launcher, util.getIconDrawableId());
    }
}
