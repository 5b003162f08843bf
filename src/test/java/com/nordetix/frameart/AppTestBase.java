/*
 * Base for the app's Robolectric tests. Before each test it clears the app's singleton instances
 * and deletes its files, and after each test it stops any content server the test started and
 * removes the proxy properties. Subclasses open activities with start, switch connectivity with
 * setNetwork, and use waitFor to pump the main looper while background threads finish.
 */
package com.nordetix.frameart;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.os.Looper;

import com.nordetix.frameart.utils.CommonUtil;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test starts from a fresh install: the app's singletons are dropped and its files under
 * FrameArt/ removed, since they outlive one test inside the shared sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    /**
     * Each name must load, or Class.forName throws during every test's setup.
     */
    private static final String[] SINGLETONS = {
            "com.nordetix.frameart.db.DBHelper",
            "com.nordetix.frameart.database.CreateDatabaseHelper",
            "com.nordetix.frameart.database.service.FrameInfoService",
            "com.nordetix.frameart.WatermarkGalleryConstants",
            "com.nordetix.frameart.net.FontUpdateManager",
            "com.nordetix.frameart.manager.FrameManager",
            "com.nordetix.frameart.manager.FrameartNewManager",
            "com.nordetix.frameart.manager.WebFontManager",
            "com.nordetix.frameart.manager.LocalFontManager",
            "com.nordetix.frameart.manager.MDownloadKeeping",
            "com.nordetix.frameart.manager.ImageLoaderHelper",
            "com.nordetix.frameart.sticker.StickerDownloadManager",
            "com.nordetix.frameart.sticker.StickerDataManager",
            "com.nordetix.frameart.manager.CustomeWatermarkController",
            "com.nordetix.frameart.manager.LayoutManager",
            "com.nordetix.frameart.manager.FontCacheManager",
    };

    @Before
    public void freshInstall() throws Exception {
        restartProcess();
        // A missing folder is harmless, because listFiles then returns null and delete returns
        // false.
        delete(new File(Constant.INKPIC_PATH));
    }

    /** Drops what lives only in memory, as a new process of the app would start without it. */
    protected static void restartProcess() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> singleton = Class.forName(name);
            for (Field field : singleton.getDeclaredFields()) {
                // Only static fields declared with exactly the class's own type are cleared; any
                // other static state in these classes is kept.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // The save hint flag is static as well, and TouchParentLayout raises it on every move of a
        // watermark, so it is reset here.
        CommonUtil.setCustomSaveHintFlag(false);
    }

    private ContentServer mServer;

    /** Starts the stand-in content server and points the app's HTTP requests at it. */
    protected ContentServer startServer() throws IOException {
        mServer = new ContentServer(new File("stubs/contentserver"));
        // Port 0 lets the server take any free port, which is read back through getPort.
        mServer.start(0);
        // These system properties send plain HTTP requests made through HttpURLConnection to the
        // local server, whatever host they name; HTTPS reads its own separate https properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
        return mServer;
    }

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
        // The properties are cleared even when no server was started.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The 20 second deadline is checked only between polls, so a call that blocks is never cut
        // short.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle runs every task already queued on the main looper, such as results posted by
            // background threads; the 20 ms sleep then lets those threads go on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever the final background step queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void delete(File file) {
        // Children go first because File.delete fails on a directory that is not empty; listFiles
        // is null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        return controller.get();
    }

    /** Connects or disconnects the device's network, as the app's network checks see it. */
    protected static void setNetwork(boolean connected) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is how getActiveNetworkInfo reports being offline.
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null;
        shadowOf(manager).setActiveNetworkInfo(info);
    }
}
