/*
 * Robolectric tests for the frame editor (FrameArtOperActivity), the screen that places a photo
 * under a downloaded frame. Before each test, installFramesAndPhoto does four things: it registers
 * the media content provider, starts MainActivity, copies two frame folders into
 * Constant.FRAME_PATH with matching FrameInfo rows, and writes a rotated JPEG. Each test opens the
 * editor with an ACTION_SEND intent that carries the photo and a frame folder. It then drives the
 * editor with synthetic touches, clicks and activity results, and judges the outcome by reading
 * pixels from render(). mPhoto is the one piece of state shared between the setup and openEditor,
 * and a test may replace it before opening the editor.
 */
package com.nordetix.frameart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.filter.bean.Filter;
import com.nordetix.frameart.AppLauncher;
import com.nordetix.frameart.AppTestBase;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.MediaProviderStandIn;
import com.nordetix.frameart.R;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.service.FrameInfoService;
import com.nordetix.frameart.fragment.FilterListFragment;
import com.nordetix.frameart.fragment.FrameArtListFragment;
import com.nordetix.frameart.manager.LayoutManager;
import com.nordetix.frameart.utils.CommonUtil;
import com.nordetix.frameart.widget.BgImageFrameWrapper;
import com.nordetix.frameart.widget.TouchParentLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import it.sephiroth.android.library.widget.HListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTestBase {
    /**
     * The two halves of the photo are painted in these colours. Checks go through assertColor's
     * per-channel tolerance, so JPEG compression noise does not fail them.
     */
    private static final int GREEN = 0xFF00C853;
    private static final int YELLOW = 0xFFFFD600;
    /**
     * The file that openEditor sends as EXTRA_STREAM. anUnreadableImageShowsTheToastAndCloses
     * points it at a text file before opening the editor.
     */
    private File mPhoto;
    /**
     * This provider is registered under MediaStore.AUTHORITY. The save test reads its inserted
     * list to check the row added for the saved JPEG.
     */
    private MediaProviderStandIn mMediaStore;

    /** Two downloaded frames and a photo with an EXIF rotation: green on the left, yellow on the right. */
    @Before
    public void installFramesAndPhoto() throws Exception {
        // The provider is registered before any activity starts, so media queries and inserts made
        // during start-up already reach it.
        mMediaStore = Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        start(MainActivity.class);
        // The download timestamps are 1 for frame_12 and 2 for frame_13, which makes frame_13 the
        // newer one. The frame strip test relies on newest-first order, with frame 13 at index 0.
        long time = 1;
        for (String name : new String[] {"frame_12", "frame_13"}) {
            File folder = new File(Constant.FRAME_PATH, name);
            folder.mkdirs();
            for (String file : new String[] {"frame.png", "preview.png", "frame.xml"}) {
                // Stub files are read from a path relative to the working directory. Files.copy
                // throws if the target file already exists.
                Files.copy(new File("stubs/contentserver/frames/" + name, file).toPath(), new File(folder, file).toPath());
            }
            FrameInfo frame = new FrameInfo();
            // substring(6) drops the six characters of "frame_", which leaves the id 12 or 13.
            frame.setId(Integer.parseInt(name.substring(6)));
            frame.setStatus(1);
            frame.setIsLocal(2);
            frame.setPath(folder.getPath());
            frame.setDownloadTimestamp(time++);
            FrameInfoService.getInstance(RuntimeEnvironment.getApplication()).save(frame);
        }
        mPhoto = writePhoto("photo.jpg", GREEN, YELLOW);
    }

    /**
     * Builds a 2000 x 1000 bitmap whose left 1000 px square is painted in left and whose right
     * square is painted in right. It saves the bitmap as a JPEG at quality 95 and then tags it
     * EXIF ORIENTATION_ROTATE_90. A viewer that honours the tag turns the image 90° clockwise,
     * which puts the left square on top, so the editor should show green above yellow.
     */
    private static File writePhoto(String name, int left, int right) throws Exception {
        Bitmap photo = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // The whole bitmap is filled with right first, and the left square is then painted over
        // it.
        canvas.drawColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        canvas.drawRect(0, 0, 1000, 1000, paint);
        File file = new File(Constant.INKPIC_PATH, name);
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        // The stream is closed before ExifInterface opens the file, because saveAttributes
        // rewrites the finished JPEG on disk.
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    private FrameArtOperActivity openEditor(String frame) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mPhoto))
                .putExtra("local_frameart", new File(Constant.FRAME_PATH, frame).getPath());
        return start(FrameArtOperActivity.class, intent);
    }

    /** The canvas as it would be saved, 1080 px square. */
    private static Bitmap render() {
        // drag and pinch also call this between touch moves and throw the bitmap away.
        return LayoutManager.instance().getLargeLayout().generateBitmap(false);
    }

    /**
     * Checks the blue, green and red channels (shifts 0, 8 and 16) within ±24 each and ignores
     * alpha. For example, GREEN 0xFF00C853 has channels 0x53, 0xC8 and 0x00, so an actual value of
     * 0xFF05C04A passes with differences of 9, 8 and 5. The failure message shows the actual
     * colour in hex.
     */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 24);
        }
    }

    /**
     * Reaches the tab row through the HListView's first child. The looper is idled afterwards so
     * that work posted by the click, such as a fragment swap, has run before the test checks.
     */
    private static void tapTab(Activity editor, int position) {
        HListView tabs = editor.findViewById(R.id.frameart_category_list);
        ViewGroup row = (ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        row.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the same nesting as tapTab, but inside the fragment held in R.id.bottom_menu. It fails
     * with a NullPointerException if the panel has been closed.
     */
    private static ViewGroup menuRow(Activity editor) {
        android.app.Fragment menu = editor.getFragmentManager().findFragmentById(R.id.bottom_menu);
        return (ViewGroup) ((ViewGroup) ((HListView) menu.getView()).getChildAt(0)).getChildAt(0);
    }

    /**
     * Builds a one-pointer event in window coordinates. Every event of one gesture must pass the
     * same downTime. The event is recycled once the activity has dispatched it.
     */
    private static void touch(Activity activity, int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Returns the centre of the watermark_grand canvas in window coordinates, which are the
     * coordinates Activity.dispatchTouchEvent expects.
     */
    private static float[] canvasCentre(Activity editor) {
        View canvas = editor.findViewById(R.id.watermark_grand);
        int[] location = new int[2];
        canvas.getLocationInWindow(location);
        return new float[] {location[0] + canvas.getWidth() / 2f, location[1] + canvas.getHeight() / 2f};
    }

    /** Drags one finger across the canvas by (dx, dy) screen pixels, from its centre. */
    private static void drag(Activity editor, float dx, float dy) {
        float[] centre = canvasCentre(editor);
        float x = centre[0];
        float y = centre[1];
        // The gesture is split into two equal moves before the finger lifts, and the main looper
        // is idled once the gesture is over.
        long down = SystemClock.uptimeMillis();
        touch(editor, MotionEvent.ACTION_DOWN, x, y, down);
        touch(editor, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, down);
        render();
        touch(editor, MotionEvent.ACTION_MOVE, x + dx, y + dy, down);
        render();
        touch(editor, MotionEvent.ACTION_UP, x + dx, y + dy, down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhotoSentFromTheChooserOpensUnderTheFrame_rotatedAndCoveringItsWindow() throws Exception {
        setNetwork(false);
        FrameArtChooseActivity chooser = start(FrameArtChooseActivity.class);
        // Opens the chooser's image-source dialog for frame_12. Clicking album makes the chooser
        // start a picker, whose result is then fed back with the photo's file URI.
        chooser.showImageChooseDialog(new File(Constant.FRAME_PATH, "frame_12").getPath());
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.imageview_album).performClick();
        Intent album = shadowOf(chooser).getNextStartedActivity();
        shadowOf(chooser).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mPhoto)));
        // The chooser answers the picked photo by starting this intent, which must resolve to the
        // editor.
        Intent send = shadowOf(chooser).getNextStartedActivity();
        assertEquals(FrameArtOperActivity.class.getName(),
                chooser.getPackageManager().resolveActivity(send, 0).activityInfo.name);

        FrameArtOperActivity editor = start(FrameArtOperActivity.class, send);
        TouchParentLayout canvas = editor.findViewById(R.id.watermark_grand);
        // The canvas holds exactly two children, and the second one is the BgImageFrameWrapper.
        assertEquals(2, canvas.getChildCount());
        assertTrue(canvas.getChildAt(1) instanceof BgImageFrameWrapper);
        assertTrue(editor.getFragmentManager().findFragmentById(R.id.bottom_menu) instanceof FrameArtListFragment);
        // The window draws with the frame strip's 150 px previews.
        AppLauncher.screenshot(editor, "editor");
        Bitmap picture = render();
        // Frame 12's window is 120..960: the rotated photo's green half covers it, under the frame.
        assertColor(GREEN, picture.getPixel(540, 540));
        // The point (125, 950) lies 5 px inside the lower-left corner of the window, so the photo
        // has to reach the window's edges and not only its centre.
        assertColor(GREEN, picture.getPixel(125, 950));
        // The point (40, 40) lies on frame 12's border outside the window, so this colour shows
        // that the frame is drawn over the photo.
        assertColor(0xFFC62828, picture.getPixel(40, 40));
    }

    @Test
    public void anUnreadableImageShowsTheToastAndCloses() throws Exception {
        // mPhoto is swapped before openEditor, so the editor receives a file that does not decode
        // as an image.
        mPhoto = new File(Constant.INKPIC_PATH, "notes.txt");
        Files.write(mPhoto.toPath(), "not a picture".getBytes());
        FrameArtOperActivity editor = openEditor("frame_12");
        // The editor is already finishing when start returns, which means it rejects the file
        // while it is being created.
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.unsupport_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragMovesThePhotoInsideTheWindow_andSnapsBackSoTheWindowStaysCovered() {
        FrameArtOperActivity editor = openEditor("frame_12");
        // After an upward drag of 150 screen px, yellow must appear at the bottom of the window
        // while the top row stays green.
        drag(editor, 0, -150);
        assertColor(YELLOW, render().getPixel(540, 940));
        assertColor(GREEN, render().getPixel(540, 140));
        // A drag of 3000 px would carry the photo far past the window. Yellow at both the top and
        // the bottom rows shows that the photo stops where its lower part still fills the window.
        drag(editor, 0, -3000);
        assertColor(YELLOW, render().getPixel(540, 140));
        assertColor(YELLOW, render().getPixel(540, 950));
        // A sideways drag of 3000 px still leaves yellow at x = 130, just inside the left edge of
        // the window, so the window is never left uncovered horizontally.
        drag(editor, 3000, 0);
        assertColor(YELLOW, render().getPixel(130, 540));
        // Moving the photo sets the custom save hint flag. The save test later expects saving to
        // clear it.
        assertTrue(CommonUtil.getCustomSaveHintFlag());
    }

    /** Two fingers about the canvas centre, moving from one spread to another. */
    private static void pinch(Activity editor, float fromSpread, float toSpread) {
        float[] centre = canvasCentre(editor);
        float x = centre[0];
        float y = centre[1];
        long down = SystemClock.uptimeMillis();
        // The first finger goes down alone at the centre, and then pointer index 1 is added with
        // ACTION_POINTER_DOWN shifted by ACTION_POINTER_INDEX_SHIFT.
        touch(editor, MotionEvent.ACTION_DOWN, x, y, down);
        fingers(editor, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, fromSpread, down);
        for (int step = 1; step <= 4; step++) {
            // The spread is interpolated over four moves. For example, a pinch from 100 to 250
            // moves through spreads of 137.5, 175, 212.5 and 250.
            fingers(editor, MotionEvent.ACTION_MOVE, x, y, fromSpread + (toSpread - fromSpread) * step / 4, down);
            render();
        }
        // Pointer 1 is lifted before pointer 0's ACTION_UP, which mirrors the order of the down
        // events.
        fingers(editor, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, toSpread, down);
        touch(editor, MotionEvent.ACTION_UP, x, y, down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fingers(Activity editor, int action, float x, float y, float spread, long down) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits spread/2 to the left of x and finger 1 spread/2 to the right, so the
            // distance between them equals spread.
            coords[i].x = x + (i == 0 ? -spread : spread) / 2;
            coords[i].y = y;
        }
        // The event has two pointers, zero meta and button state, a precision of 1 on both axes,
        // and zeros for device, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        editor.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The photo's scale against the scale that just covers the window. */
    private static float zoom(Activity editor) throws Exception {
        // Reads the private field mIvBg and its Float fields totalRatio and initRatio by
        // reflection. Renaming any of these fields breaks this helper.
        Object photo = field(editor, FrameArtOperActivity.class, "mIvBg");
        return (Float) field(photo, photo.getClass(), "totalRatio") / (Float) field(photo, photo.getClass(), "initRatio");
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void pinchZoomsThePhotoUpToThreeTimes_andNeverBelowTheFit() throws Exception {
        FrameArtOperActivity editor = openEditor("frame_12");
        pinch(editor, 100, 250);
        // A spread going from 100 to 250 is a 2.5× pinch. The tolerance is 0.3 because the zoom
        // builds up over four steps.
        assertEquals(2.5f, zoom(editor), 0.3f);
        pinch(editor, 100, 600);
        // A 6× pinch on top of the current 2.5 would go well past 3, so the zoom must stop at
        // exactly 3.
        assertEquals(3f, zoom(editor), 0.01f);
        pinch(editor, 600, 20);
        // A pinch from 600 down to 20 shrinks far below the fit, so the zoom must settle back at
        // 1, the ratio that just covers the window.
        assertEquals(1f, zoom(editor), 0.01f);
    }

    @Test
    public void tappingThePhotoOffersAlbumAndCamera_andTheNewPhotoFitsTheWindow() throws Exception {
        FrameArtOperActivity editor = openEditor("frame_12");
        // Runs the main looper for three seconds of delayed work before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View canvas = editor.findViewById(R.id.watermark_grand);
        int[] location = new int[2];
        canvas.getLocationInWindow(location);
        long down = SystemClock.uptimeMillis();
        // The down and up events land on the same point with no move in between, so they count as
        // a tap on the photo at (300, 300) inside the canvas.
        touch(editor, MotionEvent.ACTION_DOWN, location[0] + 300, location[1] + 300, down);
        touch(editor, MotionEvent.ACTION_UP, location[0] + 300, location[1] + 300, down);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.camera).performClick();
        // The camera choice starts an activity for result with request code 312, and the album
        // choice uses 303.
        assertEquals(312, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        popup.getContentView().findViewById(R.id.album).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(303, album.requestCode);

        // Both halves are the same blue, so any part of this photo inside the window reads blue.
        // The corners (125, 125) and (955, 955) lie just inside frame 12's window, which spans 120
        // to 960.
        File other = writePhoto("other.jpg", 0xFF2962FF, 0xFF2962FF);
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        shadowOf(Looper.getMainLooper()).idle();
        assertColor(0xFF2962FF, render().getPixel(125, 125));
        assertColor(0xFF2962FF, render().getPixel(955, 955));

        // A pick that cannot be decoded keeps the shown photo.
        File notes = new File(Constant.INKPIC_PATH, "notes.txt");
        Files.write(notes.toPath(), "not a picture".getBytes());
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        shadowOf(Looper.getMainLooper()).idle();
        // The undecodable pick must leave the blue photo in place at the centre.
        assertColor(0xFF2962FF, render().getPixel(540, 540));
    }

    @Test
    public void theFrameTabListsDownloadedFrames_andATapLoadsThatFrameAroundThePhoto() throws Exception {
        final FrameArtOperActivity editor = openEditor("frame_12");
        ViewGroup frames = menuRow(editor);
        // There are two children, one for each downloaded frame saved in setup.
        assertEquals(2, frames.getChildCount());
        android.widget.ImageView preview = frames.getChildAt(0).findViewById(R.id.iv_icon);
        // The preview's intrinsic width is checked against 150 px with a tolerance of 1.
        assertEquals(150, preview.getDrawable().getIntrinsicWidth(), 1);
        // The newest first: frame 13 (blue, window 180..900 x 90..990).
        frames.getChildAt(0).performClick();
        // The blue channel of border pixel (40, 40) rises above 0x80 once frame 13's blue border
        // is drawn.
        waitFor(() -> (render().getPixel(40, 40) & 0xFF) > 0x80);
        Bitmap picture = render();
        // Both points sit 5 px inside the corners of frame 13's window: 180..900 across and
        // 90..990 down.
        assertColor(GREEN, picture.getPixel(185, 95));
        assertColor(YELLOW, picture.getPixel(895, 985));

        // A frame whose image cannot be decoded keeps the frame shown.
        Files.write(new File(Constant.FRAME_PATH, "frame_12/frame.png").toPath(), "not a picture".getBytes());
        frames.getChildAt(1).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The border pixel must still match the picture rendered with frame 13.
        assertEquals(picture.getPixel(40, 40), render().getPixel(40, 40));
    }

    @Test
    public void filtersAreListedWithPreviews_andEachStartsFromTheOriginalPhoto() throws Exception {
        final FrameArtOperActivity editor = openEditor("frame_12");
        // Tab 1 replaces the bottom panel with the FilterListFragment.
        tapTab(editor, 1);
        assertTrue(editor.getFragmentManager().findFragmentById(R.id.bottom_menu) instanceof FilterListFragment);
        ViewGroup filters = menuRow(editor);
        Filter[] all = Filter.getDefaultFilters();
        assertEquals(all.length, filters.getChildCount());
        // A one-pixel GREEN bitmap is run through each filter directly to predict what the
        // filtered centre of the photo, which is green, should look like.
        Bitmap green = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        green.setPixel(0, 0, GREEN);
        // Filter 2 is applied after filter 1, and its result is compared with filter 2 applied to
        // plain green. This catches a filter being stacked on the previous filter's output.
        for (final int index : new int[] {1, 2}) {
            final int expected = all[index].filterBitmap(editor, green, false).getPixel(0, 0);
            filters.getChildAt(index).performClick();
            // The wait compares only the red channel, and the full check follows it.
            waitFor(() -> Math.abs(Color.red(render().getPixel(540, 540)) - Color.red(expected)) < 24);
            assertColor(expected, render().getPixel(540, 540));
        }
        assertNotEquals(render().getPixel(540, 540), GREEN);
    }

    @Test
    public void saveRendersTheCanvasToAJpegOfferedToTheGallery_andSharingNamesAMissingApp() throws Exception {
        FrameArtOperActivity editor = openEditor("frame_12");
        // The save action starts ShareActivity for result, and the test then starts that activity
        // itself with the captured intent.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        final ShareActivity share = start(ShareActivity.class, intent);
        share.findViewById(R.id.share_save).performClick();
        final File folder = new File(Constant.PHOTO_PATH);
        waitFor(() -> folder.list() != null && folder.list().length == 1);
        waitFor(() -> share.getString(R.string.saved_in_album).equals(ShadowToast.getTextOfLatestToast()));
        Bitmap saved = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
        // The saved JPEG is 1080 px wide, the same size as render(), and its centre is green.
        assertEquals(1080, saved.getWidth());
        assertColor(GREEN, saved.getPixel(540, 540));
        // The provider received an insert whose DATA column is the saved file's path.
        assertEquals(folder.listFiles()[0].getPath(), mMediaStore.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
        assertFalse(CommonUtil.getCustomSaveHintFlag());

        // The same render is shared; Facebook is not installed here.
        share.findViewById(R.id.share_facebook).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("Facebook"));
        assertEquals(1, folder.list().length);
        // The logo choice renders a second picture; "more" offers every app that takes an image
        // but this one.
        android.content.pm.ResolveInfo target = new android.content.pm.ResolveInfo();
        target.activityInfo = new android.content.pm.ActivityInfo();
        target.activityInfo.packageName = "com.example.gallery";
        target.activityInfo.name = "com.example.gallery.Send";
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        share.findViewById(R.id.togglebtn_showwatermark).performClick();
        shadowOf(share).clearNextStartedActivities();
        share.findViewById(R.id.share_more).performClick();
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        // After the watermark toggle, "more" writes a second JPEG instead of reusing the first
        // one.
        assertEquals(2, folder.list().length);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The offered intent is pinned to the package of the registered target, and the chooser
        // gets no initial intents.
        assertEquals("com.example.gallery", offered.getPackage());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void backClosesTheOpenPanelFirst_thenAsksBeforeLeavingWithUnsavedEdits() {
        FrameArtOperActivity editor = openEditor("frame_12");
        // The first back press only closes the bottom panel. The editor keeps running and
        // R.id.bottom_menu no longer holds a fragment.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        assertEquals(null, editor.getFragmentManager().findFragmentById(R.id.bottom_menu));
        // The drag leaves an unsaved edit, so the next back press shows a confirm dialog instead
        // of finishing. Only its positive button finishes the editor.
        drag(editor, 0, -100);
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
