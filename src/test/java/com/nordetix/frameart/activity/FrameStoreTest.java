/*
 * Robolectric tests for the frame store. They cover five areas: FrameArtChooseActivity browsing
 * server frames and downloading them, the home icon's new-frame state, handing a picked photo to
 * the editor, FrameArtManagerActivity deleting frames, and FrameInfoService's alter and
 * deleteUnique. Most tests start the content server and expect three frames from it, with frame 12
 * in the list. Helpers lay out the chooser grid at a fixed size to reach the tile views. They read
 * each frame's download mode from MDownloadKeeping using the key from
 * FrameArtDownBaseActivity.getKey. Download tests check the file system under Constant.FRAME_PATH,
 * the FrameInfo rows and the tile's visible buttons.
 */
package com.nordetix.frameart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.nordetix.frameart.AppTestBase;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.MediaProviderStandIn;
import com.nordetix.frameart.R;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.service.FrameInfoService;
import com.nordetix.frameart.manager.MDownloadKeeping;
import com.nordetix.frameart.utils.SharedPreferencesUtil;

import contentserver.ContentServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameStoreTest extends AppTestBase {

    /**
     * MainActivity is started first, and the chooser counts as ready when its grid lists the three
     * server frames.
     */
    private FrameArtChooseActivity openChooser() throws Exception {
        start(MainActivity.class);
        final FrameArtChooseActivity chooser = start(FrameArtChooseActivity.class);
        waitFor(() -> grid(chooser).getAdapter().getCount() == 3);
        return chooser;
    }

    private static GridView grid(Activity chooser) {
        return chooser.findViewById(R.id.gridview_frame);
    }

    private static FrameInfo frame(Activity chooser, int position) {
        return (FrameInfo) grid(chooser).getAdapter().getItem(position);
    }

    /**
     * Lays the grid out at 720 × 1280 so its tiles exist. It subtracts the first visible position
     * to turn an adapter position into a child index.
     */
    private static View tile(Activity chooser, int position, int viewId) {
        GridView grid = grid(chooser);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(viewId);
    }

    /**
     * Returns null when no download was ever started for the frame.
     */
    private static MDownloadKeeping.DownMode state(FrameInfo frame) {
        MDownloadKeeping.ItemStatus item = MDownloadKeeping.getInstance().getByKey(FrameArtDownBaseActivity.getKey(frame));
        return item == null ? null : item.mode;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void download(final FrameArtChooseActivity chooser, final int position) throws Exception {
        tile(chooser, position, R.id.gridview_frameart_item_button_download).performClick();
        // The wait ends when the mode leaves DOWNING, whether the result is DOWNOK or DOWNFAIL. It
        // also passes at once if no entry exists.
        waitFor(() -> state(frame(chooser, position)) != MDownloadKeeping.DownMode.DOWNING);
    }

    @Test
    public void browseShowsServerFramesWithPreviewsAndNewBadges_andPullRequestsAgain() throws Exception {
        startServer();
        // A FrameInfo row for frame 3 is saved after MainActivity starts, with a path to a frame_3
        // folder into which no files are copied.
        FrameInfo saved = new FrameInfo();
        saved.setId(3);
        saved.setStatus(1);
        saved.setIsLocal(2);
        saved.setPath(Constant.FRAME_PATH + "frame_3");
        saved.setDownloadTimestamp(1);
        start(MainActivity.class);
        FrameInfoService.getInstance(RuntimeEnvironment.getApplication()).save(saved);
        final FrameArtChooseActivity chooser = start(FrameArtChooseActivity.class);
        // The grid shows four tiles, the three server frames plus the saved row. The saved frame 3
        // is listed first and 12 second.
        waitFor(() -> grid(chooser).getAdapter().getCount() == 4);
        assertEquals(3, frame(chooser, 0).getId());
        assertEquals(12, frame(chooser, 1).getId());
        // Frames above the last seen id (12 before any was seen) carry the badge.
        assertEquals(View.GONE, tile(chooser, 1, R.id.gridview_frameart_item_new).getVisibility());
        assertEquals(View.VISIBLE, tile(chooser, 2, R.id.gridview_frameart_item_new).getVisibility());
        final android.widget.ImageView preview = (android.widget.ImageView) tile(chooser, 1, R.id.gridview_frameart_item_image);
        // The preview counts as loaded once its drawable is 150 px wide.
        waitFor(() -> preview.getDrawable() != null && preview.getDrawable().getIntrinsicWidth() == 150);

        // With the server gone, a pull asks again and only the downloaded frame is left.
        stopServer();
        View pull = chooser.findViewById(R.id.layout_frameart_network);
        long now = SystemClock.uptimeMillis();
        // Feeds a downward pull on the network layout: a down event at y = 10, seven moves from 60
        // to 660 in steps of 100, and an up event at 660 with times increasing along the way.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 660; y += 100) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 100, 660, 0));
        // With the server stopped, only the saved frame 3 remains.
        waitFor(() -> grid(chooser).getAdapter().getCount() == 1);
    }

    @Test
    public void downloadUnzipsSavesTheRowAndTurnsTheTileIntoADownloadedFrame() throws Exception {
        startServer();
        FrameArtChooseActivity chooser = openChooser();
        FrameInfo frame = frame(chooser, 1);
        download(chooser, 1);
        assertEquals(MDownloadKeeping.DownMode.DOWNOK, state(frame));
        File folder = new File(Constant.FRAME_PATH, "frame_" + frame.getId());
        assertTrue(new File(folder, "frame.png").exists());
        assertTrue(new File(folder, "frame.xml").exists());
        // The zip is removed once it has been unpacked into frame_<id>.
        assertFalse(new File(Constant.FRAME_PATH, "frame_" + frame.getId() + ".zip").exists());
        FrameInfo row = FrameInfoService.getInstance(chooser).get(String.valueOf(frame.getId()));
        assertEquals(1, row.getStatus());
        assertEquals(folder.getPath(), row.getPath());
        assertEquals(View.GONE, tile(chooser, 1, R.id.gridview_frameart_item_button_download).getVisibility());
        // The image tile's tag holds the frame folder path, and the chooser later sends that path
        // to the editor as local_frameart.
        assertEquals(folder.getPath(), tile(chooser, 1, R.id.gridview_frameart_item_image).getTag());

        // After a restart it is listed first, as downloaded.
        FrameArtChooseActivity again = start(FrameArtChooseActivity.class);
        assertEquals(frame.getId(), frame(again, 0).getId());
        assertEquals(1, frame(again, 0).getStatus());
    }

    @Test
    public void failedMd5OrTransferShowsTheToastAndTheTileCanBeDownloadedAgain() throws Exception {
        startServer();
        FrameArtChooseActivity chooser = openChooser();
        // A different md5 is set on the listed frame so that the checksum check fails after the
        // transfer.
        frame(chooser, 0).setMd5("0123456789abcdef0123456789abcdef");
        download(chooser, 0);
        assertEquals(MDownloadKeeping.DownMode.DOWNFAIL, state(frame(chooser, 0)));
        assertEquals(chooser.getString(R.string.frame_down_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tile(chooser, 0, R.id.gridview_frameart_item_button_download).getVisibility());
        // A failed download saves no FrameInfo row.
        assertNull(FrameInfoService.getInstance(chooser).get(String.valueOf(frame(chooser, 0).getId())));

        // Toasts are cleared so the second assertion sees only the toast from the second failure.
        ShadowToast.reset();
        // The download URL is redirected to another file name, and this download fails too.
        frame(chooser, 1).setDownloadUrl(frame(chooser, 1).getDownloadUrl().replace(".zip", "_missing.zip"));
        download(chooser, 1);
        assertEquals(MDownloadKeeping.DownMode.DOWNFAIL, state(frame(chooser, 1)));
        assertEquals(chooser.getString(R.string.frame_down_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAsksThenStopsTheDownloadAndDeletesThePartialFile_andLeavingCancelsAll() throws Exception {
        ContentServer server = startServer();
        // Chunks are delayed by 400 ms so that the partial zip can be seen and cancelled
        // mid-transfer.
        server.setChunkDelayMillis(400);
        final FrameArtChooseActivity chooser = openChooser();
        final FrameInfo frame = frame(chooser, 2);
        tile(chooser, 2, R.id.gridview_frameart_item_button_download).performClick();
        final File zip = new File(Constant.FRAME_PATH, "frame_" + frame.getId() + ".zip");
        waitFor(() -> zip.length() > 0);
        tile(chooser, 2, R.id.gridview_frameart_item_button_cancel).performClick();
        confirm();
        waitFor(() -> !zip.exists());
        assertEquals(MDownloadKeeping.DownMode.DOWNFAIL, state(frame));
        assertEquals(View.VISIBLE, tile(chooser, 2, R.id.gridview_frameart_item_button_download).getVisibility());

        tile(chooser, 2, R.id.gridview_frameart_item_button_download).performClick();
        waitFor(() -> zip.length() > 0);
        // A back press during a download waits for confirmation. Confirming finishes the chooser
        // and removes the partial zip.
        chooser.onBackPressed();
        assertFalse(chooser.isFinishing());
        confirm();
        assertTrue(chooser.isFinishing());
        waitFor(() -> !zip.exists());
    }

    @Test
    public void newFramesLightTheHomeIconUntilTheChooserWasLeft() throws Exception {
        startServer();
        final MainActivity main = start(MainActivity.class);
        // Starting MainActivity with the server running stores 4000_new_max_id = 14 in the "store"
        // preferences. A MainActivity started after that shows the new-frame icon.
        waitFor(() -> SharedPreferencesUtil.getInt(main, "store", "4000_new_max_id", 0) == 14);
        android.widget.ImageView icon = start(MainActivity.class).findViewById(R.id.imageview_frameart_template);
        assertEquals(R.drawable.fa_icon_photoframe_new, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The chooser is built through a controller so the test can pause and stop it. Leaving the
        // chooser is what writes 4000_compare_max_id = 14.
        org.robolectric.android.controller.ActivityController<FrameArtChooseActivity> controller =
                org.robolectric.Robolectric.buildActivity(FrameArtChooseActivity.class).setup();
        waitFor(() -> grid(controller.get()).getAdapter().getCount() == 3);
        controller.pause().stop();
        waitFor(() -> SharedPreferencesUtil.getInt(main, "store", "4000_compare_max_id", -1) == 14);
        icon = start(MainActivity.class).findViewById(R.id.imageview_frameart_template);
        // After that, MainActivity shows the plain icon, and tile 2 in a new chooser no longer
        // shows the new badge.
        assertEquals(R.drawable.fa_icon_photoframe, shadowOf(icon.getDrawable()).getCreatedFromResId());
        FrameArtChooseActivity chooser = start(FrameArtChooseActivity.class);
        waitFor(() -> grid(chooser).getAdapter().getCount() == 3);
        assertEquals(View.GONE, tile(chooser, 2, R.id.gridview_frameart_item_new).getVisibility());
    }

    @Test
    public void aDownloadedFrameOpensTheAlbumOrCameraAndSendsThePhotoToTheEditor() throws Exception {
        startServer();
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        FrameArtChooseActivity chooser = openChooser();
        download(chooser, 0);
        String path = (String) tile(chooser, 0, R.id.gridview_frameart_item_image).getTag();
        tile(chooser, 0, R.id.gridview_frameart_item_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.imageview_album).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        assertEquals(301, album.requestCode);
        dialog.findViewById(R.id.imageview_camera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(300, camera.requestCode);

        Uri photo = Uri.parse("content://media/external/images/media/1");
        // An album result makes the chooser start an ACTION_SEND to its own package. The intent
        // carries the picked URI and the path of the frame that was tapped.
        shadowOf(chooser).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent send = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(chooser.getPackageName(), send.getPackage());
        assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(path, send.getStringExtra("local_frameart"));

        // The chooser is recreated from its saved state before the camera result arrives, with
        // null data. The started intent still names the same frame path, so the chosen frame
        // survives recreation.
        Bundle state = new Bundle();
        chooser.onSaveInstanceState(state);
        FrameArtChooseActivity recreated = Robolectric.buildActivity(FrameArtChooseActivity.class).setup(state).get();
        shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(path, shadowOf(recreated).getNextStartedActivity().getStringExtra("local_frameart"));
    }

    @Test
    public void managerDeletesTheCheckedFramesRowsAndFolders_andTheChooserOffersThemAgain() throws Exception {
        startServer();
        FrameArtChooseActivity chooser = openChooser();
        download(chooser, 0);
        final File folder = new File(Constant.FRAME_PATH, "frame_" + frame(chooser, 0).getId());
        // The manager option starts FrameArtManagerActivity for result, and the test then starts
        // it with the captured intent.
        chooser.onOptionsItemSelected(new RoboMenuItem(R.id.action_frameart_manager));
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(chooser).getNextStartedActivityForResult();

        final FrameArtManagerActivity manager = start(FrameArtManagerActivity.class, open.intent);
        final GridView managed = manager.findViewById(R.id.gridview_frameart_mng);
        // The manager lists only the one downloaded frame, which is frame 12.
        waitFor(() -> managed.getAdapter() != null && managed.getAdapter().getCount() == 1);
        managed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        managed.layout(0, 0, 720, 1280);
        managed.getChildAt(0).findViewById(R.id.gridview_store_manager_item_checkbox).performClick();
        manager.findViewById(R.id.imagebutton_delete).performClick();
        confirm();
        // Confirming the delete removes the frame folder, the grid entry and the FrameInfo row for
        // id 12.
        waitFor(() -> !folder.exists());
        assertEquals(0, managed.getAdapter().getCount());
        assertNull(FrameInfoService.getInstance(manager).get(String.valueOf(12)));

        manager.onBackPressed();
        // The manager's result code is passed back to the chooser by hand. After that, the chooser
        // again shows three frames with the download button on tile 0.
        shadowOf(chooser).receiveResult(open.intent, shadowOf(manager).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid(chooser).getAdapter().getCount());
        assertEquals(View.VISIBLE, tile(chooser, 0, R.id.gridview_frameart_item_button_download).getVisibility());
    }

    @Test
    public void theFrameTableAltersARowByItsKey_andDeletesTheRowMatchingEveryGivenColumn() throws Exception {
        start(MainActivity.class);
        FrameInfoService frames = FrameInfoService.getInstance(RuntimeEnvironment.getApplication());
        FrameInfo frame = new FrameInfo();
        frame.setId(12);
        frame.setIsLocal(1);
        frames.save(frame);
        frame.setName("Red");
        // alter updates the row stored under the frame's id, and the new name is read back through
        // get("12").
        frames.alter(frame);
        assertEquals("Red", frames.get("12").getName());

        Map<String, Object> where = new HashMap<>();
        where.put("id", 12);
        where.put("isLocal", 1);
        // Only a row matching both id 12 and isLocal 1 is deleted, and the count of deleted rows
        // is returned.
        assertEquals(1, frames.deleteUnique(where));
        assertNull(frames.get("12"));
    }
}
