/*
 * Robolectric tests for the font store (FontActivity) and for the fonts bundled with the app. The
 * store grid lists the fonts not yet downloaded and the list holds the downloaded ones; most tests
 * expect three fonts from the content server in the grid. Helpers lay out the grid at a fixed size
 * so that getChildAt returns real rows. They read each font's download mode from the
 * MDownloadKeeping singleton, keyed by the font id as a string. MainActivity is started before the
 * store in each test, since the tests expect start-up work from it such as installing bundled
 * fonts and setting the new-font badge.
 */
package com.nordetix.frameart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.nordetix.frameart.AppTestBase;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.R;
import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.manager.LocalFontManager;
import com.nordetix.frameart.manager.MDownloadKeeping;
import com.nordetix.frameart.net.FontUpdateManager;

import contentserver.ContentServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FontStoreTest extends AppTestBase {

    private static GridView store(Activity activity) {
        return activity.findViewById(R.id.listview_font_undownload);
    }

    private static ListView downloaded(Activity activity) {
        return activity.findViewById(R.id.listview_font_download);
    }

    /**
     * Measures and lays out the grid at 720 × 1200 so its child views exist. The position is used
     * directly as the child index, which holds only while the first row is the first one visible.
     */
    private static View cell(GridView grid, int position, int viewId) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1200);
        return grid.getChildAt(position).findViewById(viewId);
    }

    /**
     * Returns null when MDownloadKeeping has no entry for the font, that is, before any download
     * was started.
     */
    private static MDownloadKeeping.DownMode state(GridView grid, int position) {
        FontBean font = (FontBean) grid.getAdapter().getItem(position);
        MDownloadKeeping.ItemStatus item = MDownloadKeeping.getInstance().getByKey(String.valueOf(font.getId()));
        return item == null ? null : item.mode;
    }

    /**
     * Clicks the positive button of the latest dialog and runs the work posted by that click.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<FontActivity> openStore() throws Exception {
        start(MainActivity.class);
        final ActivityController<FontActivity> controller = Robolectric.buildActivity(FontActivity.class).setup();
        // The store is ready once the grid's adapter reports three fonts.
        waitFor(() -> store(controller.get()) != null && store(controller.get()).getAdapter().getCount() == 3);
        return controller;
    }

    @Test
    public void homeStartInstallsTheBundledFontsOnce() {
        // MainActivity is started twice. A count of 11 fonts rather than a doubled list shows that
        // the bundled fonts are installed only once.
        start(MainActivity.class);
        start(MainActivity.class);
        ArrayList<FontBean> fonts = LocalFontManager.instance().getCustomFontList().getList();
        assertEquals(11, fonts.size());
        for (FontBean font : fonts) {
            // Every bundled font file is non-empty and lies under Constant.FONT_PATH.
            assertTrue(font.getFilePath(), new File(font.getFilePath()).length() > 0);
            assertTrue(font.getFilePath().startsWith(Constant.FONT_PATH));
        }
    }

    @Test
    public void downloadMovesTheFontToTheDownloadedTab_deleteBringsItBack_andTheResultIsOk() throws Exception {
        startServer();
        ActivityController<FontActivity> controller = openStore();
        FontActivity activity = controller.get();
        GridView grid = store(activity);
        FontBean font = (FontBean) grid.getAdapter().getItem(0);
        // The number of downloaded fonts before the download, so the test can expect exactly one
        // more afterwards.
        int downloadedBefore = downloaded(activity).getAdapter().getCount();
        cell(grid, 0, R.id.listview_item_font_download).performClick();
        waitFor(() -> state(grid, 0) == MDownloadKeeping.DownMode.DOWNOK);
        // The downloaded file is stored under Constant.FONT_PATH using the font's name.
        assertTrue(new File(Constant.FONT_PATH, font.getName()).exists());
        assertEquals(downloadedBefore + 1, downloaded(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, cell(grid, 0, R.id.listview_item_font_ok).getVisibility());
        assertTrue(LocalFontManager.instance().getCustomFontBean(true).contains(font));

        ListView list = downloaded(activity);
        // The list is laid out 8000 px tall so that every row, including the newly added last one
        // at index downloadedBefore, gets a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        list.getChildAt(downloadedBefore).findViewById(R.id.listview_item_font_delete).performClick();
        assertEquals(downloadedBefore, list.getAdapter().getCount());
        assertFalse(LocalFontManager.instance().getCustomFontBean(true).contains(font));
        // After the delete, the grid cell offers the download button again.
        assertEquals(View.VISIBLE, cell(grid, 0, R.id.listview_item_font_download).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cancelAsksAndDeletesThePartialFile_andBackWithADownloadAsksToCancelIt() throws Exception {
        ContentServer server = startServer();
        // Chunks are delayed by 400 ms so that the cancel and back presses happen while the file
        // is still being written.
        server.setChunkDelayMillis(400);
        ActivityController<FontActivity> controller = openStore();
        FontActivity activity = controller.get();
        GridView grid = store(activity);
        final File file = new File(Constant.FONT_PATH, ((FontBean) grid.getAdapter().getItem(1)).getName());
        cell(grid, 1, R.id.listview_item_font_download).performClick();
        // A non-empty file means the transfer has started but the download is not finished.
        waitFor(() -> file.length() > 0);
        cell(grid, 1, R.id.listview_item_font_cancel).performClick();
        confirm();
        waitFor(() -> !file.exists());
        // A cancelled download is recorded as DOWNFAIL.
        assertEquals(MDownloadKeeping.DownMode.DOWNFAIL, state(grid, 1));

        cell(grid, 1, R.id.listview_item_font_download).performClick();
        waitFor(() -> file.length() > 0);
        // A back press during a download does not finish the activity. It asks first, confirming
        // removes the partial file, and only the next back press finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        confirm();
        waitFor(() -> !file.exists());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newFontsBadgeIsOnUntilTheStoreShowedThem() throws Exception {
        startServer();
        start(MainActivity.class);
        // Starting MainActivity with the server running sets the new-font flag, and opening the
        // store clears it.
        waitFor(() -> FontUpdateManager.getInstance().hasNewFont());
        openStore();
        waitFor(() -> !FontUpdateManager.getInstance().hasNewFont());
    }

    @Test
    public void failedListShowsTheFailView_whoseRetryAsksAgain() throws Exception {
        start(MainActivity.class);
        // No server is running yet, so loading the list fails and the fail view appears.
        final FontActivity activity = Robolectric.buildActivity(FontActivity.class).setup().get();
        final View fail = activity.findViewById(R.id.load_fail_layout);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        startServer();
        // Once the server has started, the refresh button requests the list again and the fail
        // view is hidden.
        activity.findViewById(R.id.refresh).performClick();
        waitFor(() -> store(activity).getAdapter().getCount() == 3);
        assertEquals(View.GONE, fail.getVisibility());
    }

    @Test
    public void fontsAlreadyDownloadedAreLeftOut_andAnEmptyListShowsTheNoNewView() throws Exception {
        startServer();
        start(MainActivity.class);
        // Fonts 201 to 203 are registered as downloaded text fonts. The grid then ends up empty,
        // so these are the three fonts the server lists and the store leaves them all out.
        for (int id = 201; id <= 203; id++) {
            FontBean font = new FontBean();
            font.setId(id);
            font.setTextFont(true);
            font.setDownload(true);
            LocalFontManager.instance().addFont(font);
        }
        final FontActivity activity = Robolectric.buildActivity(FontActivity.class).setup().get();
        final View noNew = activity.findViewById(R.id.load_no_new_layout);
        waitFor(() -> noNew.getVisibility() == View.VISIBLE);
        assertEquals(0, store(activity).getAdapter().getCount());
    }
}
