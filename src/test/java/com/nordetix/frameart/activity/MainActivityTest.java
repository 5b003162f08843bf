/*
 * Robolectric checks of the home screen and the screens it leads to. They cover the first-start
 * logo, creation of the frameInfo table, the frame chooser with a saved frame or an empty table,
 * the two-press back exit, the rate dialog by start count, the no-network dialog and its receiver,
 * and a swipe over the background flipper. Each test starts activities through the base class and
 * drives the main looper by hand, so timed behaviour is checked by advancing the clock with
 * idleFor. Starts within one test share the app's preferences and database, and the start-count
 * and logo checks depend on that.
 */
package com.nordetix.frameart.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.frameart.AppTestBase;
import com.nordetix.frameart.R;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.service.FrameInfoService;
import com.nordetix.frameart.prefs.SendPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void homeShowsBackgroundAndButtons_logoOnceOnFirstStart_andCreatesFrameTable() {
        MainActivity main = start(MainActivity.class);
        ViewFlipper flipper = main.findViewById(R.id.view_flipper);
        // The background flipper holds a single child on a first start.
        assertEquals(1, flipper.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_frameart).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_more).getVisibility());
        // The first start opens LogoActivity; the later start in this test shows it happens only
        // once.
        Intent logo = shadowOf(main).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());

        // Flags 0 is OPEN_READWRITE; the database file is opened directly and sqlite_master is
        // queried, so the check does not go through the app's own data classes.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("frameart.sqlite").getPath(), null, 0);
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", "frameInfo"});
        // moveToFirst is true only when a row matched, that is, when the frameInfo table exists.
        assertTrue(cursor.moveToFirst());
        cursor.close();

        // The logo screen closes by itself and starts nothing.
        ActivityController<LogoActivity> logoController = Robolectric.buildActivity(LogoActivity.class, logo).setup();
        // Three seconds of main-looper time lets the logo screen's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(logoController.get().isFinishing());
        assertNull(shadowOf(logoController.get()).getNextStartedActivity());

        MainActivity second = start(MainActivity.class);
        assertNull(shadowOf(second).getNextStartedActivity());
        // "More" opens the maker's app list.
        second.findViewById(R.id.layout_more).performClick();
        assertEquals(RCAppListActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void frameButtonOpensChooserWithSavedFrames_andItsMenuOpensManager() throws Exception {
        setNetwork(false);
        FrameInfo frame = new FrameInfo();
        frame.setId(7);
        frame.setName("saved");
        frame.setStatus(1);
        frame.setIsLocal(2);
        frame.setPath("/nowhere/frame_7");
        MainActivity main = start(MainActivity.class);
        // Saved after the home has started, which the first test shows is when the frameInfo table
        // exists.
        FrameInfoService.getInstance(main).save(frame);
        // Drains the logo intent from the first start so the next read returns the chooser's
        // intent.
        shadowOf(main).getNextStartedActivity();

        main.findViewById(R.id.layout_frameart).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FrameArtChooseActivity.class.getName(), intent.getComponent().getClassName());
        FrameArtChooseActivity chooser = start(FrameArtChooseActivity.class, intent);
        GridView grid = chooser.findViewById(R.id.gridview_frame);
        assertEquals(1, grid.getAdapter().getCount());
        // With one frame in the grid the no-frames layout stays hidden; the empty-table test
        // checks the opposite.
        assertEquals(View.GONE, chooser.findViewById(R.id.load_no_new_layout).getVisibility());

        // The selection is fed in directly with a fake menu item rather than through an inflated
        // menu.
        chooser.onOptionsItemSelected(new RoboMenuItem(R.id.action_frameart_manager));
        assertEquals(FrameArtManagerActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooserWithEmptyTableShowsNoFramesText() {
        setNetwork(false);
        start(MainActivity.class);
        FrameArtChooseActivity chooser = start(FrameArtChooseActivity.class);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.load_no_new_layout).getVisibility());
    }

    @Test
    public void backShowsTheHintFirst_andASecondBackWithinTheWindowExitsEveryScreen() {
        MainActivity main = start(MainActivity.class);
        // Opened so the final check can show that the exiting back also finishes other open
        // screens.
        FrameArtChooseActivity chooser = start(FrameArtChooseActivity.class);
        String hint = main.getString(R.string.again_press_to_finish);
        main.onBackPressed();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        assertFalse(main.isFinishing());
        // The second press comes 21 s after the first hint and shows the hint again, while the
        // third comes 19 s after that and exits. So the window lies between 19 and 21 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        main.onBackPressed();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        main.onBackPressed();
        // The count is unchanged: the exiting press shows no toast.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertTrue(main.isFinishing());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void rateDialogShowsOnFourthAndSixthStart_andItsButtonsSetThePreference() {
        // Starts one to five; only the fourth shows the rate dialog, and its neutral button leaves
        // the never-show flag false so the dialog can return on the sixth.
        for (int startCount = 1; startCount <= 5; startCount++) {
            // Cleared each round so rateDialog sees only a dialog from this start.
            ShadowAlertDialog.reset();
            start(MainActivity.class);
            boolean rateShown = rateDialog() != null;
            assertEquals("start " + startCount, startCount == 4, rateShown);
            if (rateShown) {
                rateDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
                // Lets work posted by the click run before the preference is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(SendPreference.getCommentDialogNeverShow(RuntimeEnvironment.getApplication()));
            }
        }
        ShadowAlertDialog.reset();
        MainActivity sixth = start(MainActivity.class);
        rateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SendPreference.getCommentDialogNeverShow(sixth));
        // The positive button also starts an activity whose data string contains the app's package
        // name.
        assertTrue(shadowOf(sixth).getNextStartedActivity().getDataString().contains(sixth.getPackageName()));
        ShadowAlertDialog.reset();
        start(MainActivity.class);
        start(MainActivity.class);
        // With never-show set, the seventh and eighth starts show no rate dialog.
        assertNull(rateDialog());
    }

    /**
     * Returns the latest alert dialog only when its message is the comment_us text, else null, so
     * another dialog such as the no-network one is never taken for the rate dialog.
     */
    private static AlertDialog rateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = RuntimeEnvironment.getApplication().getString(R.string.comment_us);
        return dialog != null && message.equals(shadowOf(dialog).getMessage().toString()) ? dialog : null;
    }

    @Test
    public void startingOfflineOrLosingTheNetworkShowsTheNoNetworkDialog_untilTheHomeIsDestroyed() {
        setNetwork(false);
        MainActivity offline = start(MainActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(offline.getString(R.string.no_actived_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        setNetwork(true);
        // A controller is kept so the home can be destroyed at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Cleared after setup so the dialog read next can only come from the broadcast.
        ShadowAlertDialog.reset();
        setNetwork(false);
        // The network is switched off before the broadcast, so the home's receiver finds it
        // offline when it runs.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.no_actived_network), shadowOf(dialog).getMessage().toString());

        // Destroying the home drops exactly one registered receiver.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        controller.destroy();
        assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void aSwipeAcrossTheHomeStepsTheBackgroundAndResumesFlippingLater() {
        MainActivity main = start(MainActivity.class);
        ViewFlipper flipper = main.findViewById(R.id.view_flipper);
        long down = SystemClock.uptimeMillis();
        // Down at x 300, a move to 200 and up at 100, all at y 100 within 20 ms: a 200 px leftward
        // swipe.
        main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        // The swipe stops automatic flipping; three idle seconds later the flipper is flipping
        // again.
        assertFalse(flipper.isFlipping());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(flipper.isFlipping());
    }
}
