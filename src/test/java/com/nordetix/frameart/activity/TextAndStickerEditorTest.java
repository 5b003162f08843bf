/*
 * Robolectric checks of the frame editor, FrameArtOperActivity, opened with a share intent
 * carrying a photo and a downloaded frame. Tabs start the text screen or the sticker picker for a
 * result. The helpers either build the text screen from that request, confirm it and hand its
 * result back with receiveResult, or return a sticker file path directly, and the new watermark
 * becomes the canvas's current selection. Touches are built in window coordinates from view
 * positions and sent through the editor's dispatchTouchEvent, so moves, turns and taps take the
 * editor's own touch path. The canvas starts with two children, so new watermarks count from index
 * 2.
 */
package com.nordetix.frameart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nordetix.frameart.AppTestBase;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.MediaProviderStandIn;
import com.nordetix.frameart.R;
import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.service.FrameInfoService;
import com.nordetix.frameart.manager.CustomPrefManager;
import com.nordetix.frameart.manager.LocalFontManager;
import com.nordetix.frameart.manager.TextWatermarkWrapperInterface;
import com.nordetix.frameart.manager.TextWatermarkWrapperInterface.Gravity;
import com.nordetix.frameart.manager.WatermarkWrapperGenerator;
import com.nordetix.frameart.manager.WatermarkWrapperGenerator.Category;
import com.nordetix.frameart.manager.WatermarkWrapperInterface;
import com.nordetix.frameart.widget.MagicTextView;
import com.nordetix.frameart.widget.TouchParentLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text and sticker watermarks in the editor, and the text tools. The editor is opened as
 * the frame chooser opens it, on a downloaded frame and a photo on the device.
 */
public class TextAndStickerEditorTest extends AppTestBase {
    /**
     * Opaque ARGB colours; the assertions tie palette positions 9, 15 and 22 to RED, INDIGO and
     * YELLOW, and GREEN fills every sticker picture.
     */
    private static final int RED = 0xFFF44336, INDIGO = 0xFF3F51B5, YELLOW = 0xFFFFEB3B, GREEN = 0xFF00C853;

    /**
     * Set in openEditor before each test and shared by every helper.
     */
    private FrameArtOperActivity editor;
    private TouchParentLayout canvas;

    @Before
    public void openEditor() throws Exception {
        // The home is started first; the first home test shows that a start creates the frameInfo
        // table that the row below is inserted into.
        start(MainActivity.class);
        File frame = new File(Constant.FRAME_PATH + "frame_12");
        frame.mkdirs();
        // listFiles returns null when the source directory is missing, which would throw here, so
        // that directory must exist.
        for (File file : new File("stubs/contentserver/frames/frame_12").listFiles()) {
            Files.copy(file.toPath(), new File(frame, file.getName()).toPath());
        }
        FrameInfo info = new FrameInfo();
        info.setId(12);
        info.setName("frame_12");
        info.setPath(frame.getAbsolutePath());
        info.setStatus(1);
        info.setDownloadTimestamp(System.currentTimeMillis());
        FrameInfoService.getInstance(RuntimeEnvironment.getApplication()).insert(info);
        File photo = writePicture(new File(Constant.INKPIC_PATH, "photo.jpg"), 800, 600, Color.GRAY);
        // The intent carries the app's own package, an image type, the photo's file URI as
        // EXTRA_STREAM and the frame directory under the editor's local-frame key.
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))
                .putExtra(FrameArtOperActivity.INTENT_KEY_LOCAL_FRAMEART, frame.getAbsolutePath());
        editor = Robolectric.buildActivity(FrameArtOperActivity.class, intent).setup().get();
        canvas = editor.findViewById(R.id.watermark_grand);
        idle();
        // Drops intents started during setup so started() returns only those caused by a test's
        // own actions.
        shadowOf(editor).clearNextStartedActivities();
    }

    // ---- helpers ----

    private static File writePicture(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG for a .png name, otherwise JPEG at quality 95; the sticker files are .png, so
            // their green is exact.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private void clickTab(Category category) {
        ViewGroup tabs = editor.findViewById(R.id.frameart_category_list);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getChildAt(category.ordinal()).performClick();
        idle();
    }

    private void click(int viewId) {
        editor.findViewById(viewId).performClick();
        idle();
    }

    private IntentForResult started() {
        // Returns null when nothing was started for a result, which the tests check with
        // assertNull.
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    private Fragment panel() {
        // The bottom menu panel fragment; it is null once the panel is closed.
        return editor.getFragmentManager().findFragmentById(R.id.bottom_menu);
    }

    /** The text screen as the editor's request opens it. */
    private static TextStickerActivity textScreen(IntentForResult request) {
        return Robolectric.buildActivity(TextStickerActivity.class, request.intent).setup().get();
    }

    private static EditText textField(TextStickerActivity screen) {
        return screen.findViewById(R.id.main_edit_text);
    }

    /** Types the text, picks the alignment and confirms, and hands the screen's result to the editor. */
    private void typeText(IntentForResult request, TextStickerActivity screen, String text, int gravityButton) {
        textField(screen).setText(text);
        screen.findViewById(gravityButton).performClick();
        // The menu item with id 0 is the confirm action, after which the result must be RESULT_OK.
        shadowOf(screen).clickMenuItem(0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The original request intent is passed back so the editor sees its own request code.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle();
    }

    private TextWatermarkWrapperInterface addText(String text) {
        clickTab(Category.TEXT);
        IntentForResult request = started();
        typeText(request, textScreen(request), text, R.id.gravity_center);
        return (TextWatermarkWrapperInterface) canvas.getCurrentSelect();
    }

    private WatermarkWrapperInterface addSticker(int width, int height) throws Exception {
        // Every call overwrites the same 1.png, so each sticker has the size asked for at the
        // moment it is returned.
        File sticker = writePicture(new File(Constant.STICKER_PATH, "1.png"), width, height, GREEN);
        clickTab(Category.STICKER);
        IntentForResult request = started();
        assertEquals(ChartletsActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(Category.STICKER.getCategoryInt(), request.requestCode);
        // what the sticker picker returns: the sticker file's path
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(sticker.getPath())));
        idle();
        return canvas.getCurrentSelect();
    }

    private void touch(int action, float x, float y, long downTime) {
        // All events in a gesture share the down time, and each takes the current uptime as its
        // event time.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        editor.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger put down on the view at (fx, fy) of its size and moved by (dx, dy) in steps. */
    private void drag(View view, float fx, float fy, float dx, float dy) {
        float[] from = at(view, fx, fy);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, from[0], from[1], down);
        // Four equal moves, so dx -60 goes -15, -30, -45, -60 before the lift at the end point.
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, from[0] + dx * step / 4, from[1] + dy * step / 4, down);
        }
        touch(MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy, down);
        idle();
    }

    private void tap(View view) {
        // A tap is a zero-distance drag at the view's centre.
        drag(view, .5f, .5f, 0, 0);
    }

    /** Where the view's point at (fx, fy) of its size is in the window; for views that are not turned. */
    private static float[] at(View view, float fx, float fy) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Window position plus fractions of the size, so (0.5, 0.5) is the centre; for a turned
        // view, centre() is used instead.
        return new float[] { location[0] + view.getWidth() * fx, location[1] + view.getHeight() * fy };
    }

    /** Drags the rotate handle round the wrapper's centre by degrees, to grow times as far from it. */
    private void turn(WatermarkWrapperInterface watermark, double degrees, float grow) {
        float[] centre = centre(watermark.getWrapperView());
        float[] handle = centre(watermark.getRotateView());
        float dx = handle[0] - centre[0], dy = handle[1] - centre[1];
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, handle[0], handle[1], down);
        for (int step = 1; step <= 9; step++) {
            // Over nine moves the angle rises linearly to degrees and the distance to grow times.
            // With 90 and 1.5, the last move puts the offset (dx, dy) at (-dy, dx) times 1.5.
            double angle = Math.toRadians(degrees * step / 9);
            float scale = 1 + (grow - 1) * step / 9;
            touch(MotionEvent.ACTION_MOVE, centre[0] + scale * (float) (dx * Math.cos(angle) - dy * Math.sin(angle)),
                    centre[1] + scale * (float) (dx * Math.sin(angle) + dy * Math.cos(angle)), down);
        }
        // The finger lifts at the wrapper's centre.
        touch(MotionEvent.ACTION_UP, centre[0], centre[1], down);
        idle();
    }

    /** The centre of a view as drawn, turned or not: that of the box around it. */
    private static float[] centre(View view) {
        android.graphics.Rect box = new android.graphics.Rect();
        // The visible rectangle bounds the drawn view even when it is turned, so its centre is the
        // turned view's centre.
        view.getGlobalVisibleRect(box);
        return new float[] { box.exactCenterX(), box.exactCenterY() };
    }

    private void tapColor(int position) {
        tap(((GridView) panel().getView().findViewById(R.id.color_picker_grid_panel)).getChildAt(position));
    }

    private void tapSeekBarMiddle() {
        // A tap at the seek bar's middle sets an alpha near 128, and the tests allow 3 either way.
        tap(panel().getView().findViewById(R.id.color_seekbar));
    }

    private static int background(TextWatermarkWrapperInterface text) {
        // Throws ClassCastException if the background is not a ColorDrawable.
        return ((ColorDrawable) text.getWatermarkView().getBackground()).getColor();
    }

    private GridView fontList() throws Exception {
        // The panel view must exist and the font list must hold more than its first row before the
        // list is read.
        waitFor(() -> panel().getView() != null && ((GridView) panel().getView().findViewById(R.id.text_font_list)).getChildCount() > 1);
        return panel().getView().findViewById(R.id.text_font_list);
    }

    private static float centreX(View view) {
        // In parent coordinates; used to compare lines inside one watermark.
        return view.getLeft() + view.getWidth() / 2f;
    }

    private void confirmRemoval(WatermarkWrapperInterface watermark, int button) {
        // The delete handle is visible only on the selected watermark, so the watermark must be
        // selected first.
        assertEquals(View.VISIBLE, watermark.getDeleteView().getVisibility());
        watermark.getDeleteView().performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static TextView fontRow(GridView list, int position) {
        return (TextView) list.getChildAt(position);
    }

    private static boolean highlighted(TextView row) {
        // A row counts as selected when its text colour is the selected-font colour resource.
        return row.getCurrentTextColor() == row.getResources().getColor(R.color.listitem_text_font_selected);
    }

    // ---- one test per job ----

    @Test
    public void textTab_confirmedTextBecomesASelectedWatermarkWithOneCentredLinePerLine() {
        clickTab(Category.TEXT);
        IntentForResult request = started();
        assertEquals(TextStickerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(Category.TEXT.getCategoryInt(), request.requestCode);
        // A new text screen opens left-aligned.
        assertEquals(Gravity.LEFT.getGravityInt(), request.intent.getIntExtra("gravity", 0));

        typeText(request, textScreen(request), "Hi\nWorld!", R.id.gravity_center);
        // Two children from setup plus the new text.
        assertEquals(3, canvas.getChildCount());
        TextWatermarkWrapperInterface text = (TextWatermarkWrapperInterface) canvas.getCurrentSelect();
        assertSame(text, canvas.getChildAt(2));
        TextView[] lines = text.getTextViews();
        assertEquals("Hi", lines[0].getText().toString());
        assertEquals("World!", lines[1].getText().toString());
        assertTrue(lines[1] instanceof MagicTextView);
        // Centred lines share a horizontal centre within 1 px.
        assertEquals(centreX(lines[0]), centreX(lines[1]), 1);
        assertEquals(View.VISIBLE, text.getDeleteView().getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_text_tool).getVisibility());
    }

    @Test
    public void tapOrEditButtonReopensTheText_andTheResultReplacesItInPlaceKeepingItsStyle() {
        // Colours and a custom font are saved as the text style before the text is added, so the
        // new text takes them on.
        String font = LocalFontManager.instance().getCustomFontList().getList().get(0).getFilePath();
        CustomPrefManager style = CustomPrefManager.getInstance();
        style.saveTextColor(RED);
        style.saveTextBackgroundColor(YELLOW);
        style.saveTypeFace("first", font);
        TextWatermarkWrapperInterface text = addText("Hello\nWorld");
        Typeface typeface = text.getTextViews()[0].getTypeface();

        // Tapping a line of the selected text reopens the text screen with the same request code,
        // filled with the text and its alignment.
        tap(text.getTextViews()[0]);
        IntentForResult request = started();
        assertEquals(Category.TEXT.getCategoryInt(), request.requestCode);
        TextStickerActivity screen = textScreen(request);
        assertEquals("Hello\nWorld", textField(screen).getText().toString());
        assertTrue(((RadioButton) screen.findViewById(R.id.gravity_center)).isChecked());
        typeText(request, screen, "Bye\nfor now", R.id.gravity_right);
        // Still three children: the result replaced the text rather than adding one.
        assertEquals(3, canvas.getChildCount());
        assertEquals("Bye\nfor now", WatermarkWrapperGenerator.extractText(text));
        TextView[] lines = text.getTextViews();
        // Right alignment makes the lines' right edges equal.
        assertEquals(lines[0].getRight(), lines[1].getRight());
        for (TextView line : lines) {
            assertEquals(RED, line.getCurrentTextColor());
            // The very same Typeface object is kept, not just an equal one.
            assertSame(typeface, line.getTypeface());
        }
        assertEquals(YELLOW, background(text));

        click(R.id.btn_edit_text);
        request = started();
        // The edit button passes the current text and the watermark id as extras.
        assertEquals("Bye\nfor now", request.intent.getStringExtra("text"));
        assertEquals(text.getWatermarkId(), request.intent.getIntExtra("id", -1));
    }

    @Test
    public void colourPanelColoursAndStrokesEveryLine_andANewTextStartsWithTheSavedColours() {
        TextWatermarkWrapperInterface text = addText("Hello\nWorld");
        click(R.id.btn_edit_color);
        tapColor(9);
        tapSeekBarMiddle();
        for (TextView line : text.getTextViews()) {
            // Only the RGB part is compared, since the seek bar then lowered the alpha to about
            // 128.
            assertEquals(RED & 0xFFFFFF, line.getCurrentTextColor() & 0xFFFFFF);
            assertEquals(128, Color.alpha(line.getCurrentTextColor()), 3);
        }
        click(R.id.text_color_outter);
        tapColor(15);
        for (TextView line : text.getTextViews()) {
            // The outline tab colours the stroke of every line.
            assertEquals(INDIGO, ((MagicTextView) line).getStrokeColor());
        }
        click(R.id.btn_transparent);
        for (TextView line : text.getTextViews()) {
            assertEquals(0, Color.alpha(((MagicTextView) line).getStrokeColor()));
        }

        click(R.id.btn_close);
        MagicTextView next = (MagicTextView) addText("Next").getTextViews()[0];
        // The new text starts with the same colour, alpha included, and a transparent outline.
        assertEquals(text.getTextViews()[0].getCurrentTextColor(), next.getCurrentTextColor());
        assertEquals(0, Color.alpha(next.getStrokeColor()));
    }

    @Test
    public void backgroundPanelSetsTheColourKeepingTheAlphaOfTheSeekBar_andTransparentClearsIt() {
        TextWatermarkWrapperInterface text = addText("Hello");
        click(R.id.btn_edit_bg);
        tapSeekBarMiddle();
        int alpha = Color.alpha(background(text));
        assertEquals(128, alpha, 3);
        tapColor(22);
        // Yellow's RGB with the alpha set earlier kept; with alpha 128 this is 0x80FFEB3B.
        assertEquals(Color.argb(alpha, 0xFF, 0xEB, 0x3B), background(text));
        click(R.id.btn_transparent);
        assertEquals(0, Color.alpha(background(text)));
    }

    @Test
    public void fontPanelListsTheFontsInTheirFaces_aTapAppliesItAndItIsRememberedPerWatermark() throws Exception {
        TextWatermarkWrapperInterface first = addText("Hello\nWorld");
        click(R.id.btn_edit_font);
        GridView list = fontList();
        // One Default row plus one per custom font.
        assertEquals(1 + LocalFontManager.instance().getCustomFontList().getList().size(), list.getAdapter().getCount());
        assertEquals("Default", fontRow(list, 0).getText().toString());
        assertTrue(highlighted(fontRow(list, 0)));
        // Rows get their own typefaces after the list appears, so the test waits until row 2 is no
        // longer the default face.
        waitFor(() -> fontRow(list, 2).getTypeface() != Typeface.DEFAULT);

        list.performItemClick(fontRow(list, 2), 2, 2);
        idle();
        Typeface chosen = fontRow(list, 2).getTypeface();
        for (TextView line : first.getTextViews()) {
            assertSame(chosen, line.getTypeface());
        }
        assertTrue(highlighted(fontRow(list, 2)));

        click(R.id.btn_close);
        TextWatermarkWrapperInterface second = addText("Next");
        // A new text takes the last chosen font; choosing Default then changes only the second
        // text.
        assertSame(chosen, second.getTextViews()[0].getTypeface());
        click(R.id.btn_edit_font);
        GridView again = fontList();
        again.performItemClick(fontRow(again, 0), 0, 0);
        idle();
        assertSame(Typeface.DEFAULT, second.getTextViews()[0].getTypeface());

        // A drag from near the bottom of the first text reselects it, and its font panel
        // highlights row 2 again.
        drag(first.getWatermarkView(), .5f, .95f, 0, 80);
        click(R.id.btn_edit_font);
        assertTrue(highlighted(fontRow(fontList(), 2)));
    }

    @Test
    public void stickerTab_returnedFileBecomesASelectedPictureWatermarkAtItsOwnSize() throws Exception {
        WatermarkWrapperInterface sticker = addSticker(200, 160);
        assertEquals(3, canvas.getChildCount());
        assertEquals(Category.STICKER, sticker.getCategoryId());
        // The sticker view takes the picture's 200 by 160 pixel size.
        assertEquals(200, sticker.getWatermarkView().getWidth());
        assertEquals(160, sticker.getWatermarkView().getHeight());
        assertEquals(View.VISIBLE, sticker.getDeleteView().getVisibility());
    }

    @Test
    public void watermarksMoveTurnScaleComeOnTopWhenTouched_andDeleteAsksFirst() throws Exception {
        WatermarkWrapperInterface sticker = addSticker(200, 160);
        TextWatermarkWrapperInterface text = addText("A");
        View stickerView = sticker.getWrapperView();

        drag(sticker.getWatermarkView(), .1f, .9f, -60, 80);
        // Touching the sticker raises it to the top at index 3, selects it and hides the text's
        // delete handle.
        assertSame(stickerView, canvas.getChildAt(3));
        assertSame(sticker, canvas.getCurrentSelect());
        assertEquals(View.INVISIBLE, text.getDeleteView().getVisibility());
        // The translation equals the drag, within half a pixel.
        assertEquals(-60, stickerView.getTranslationX(), 0.5);
        assertEquals(80, stickerView.getTranslationY(), 0.5);

        turn(sticker, 90, 1.5f);
        assertEquals(90, stickerView.getRotation(), 0.5);
        assertEquals(1.5, stickerView.getScaleX(), 0.01);
        // The rotate handle is scaled by 1 / 1.5, cancelling the wrapper's scale of 1.5.
        assertEquals(1 / 1.5, sticker.getRotateView().getScaleX(), 0.01);
        turn(sticker, 90, 1f);
        // A second quarter turn gives 180 degrees, normalised into 0 to 360 before comparing; grow
        // 1 leaves the scale at 1.5.
        assertEquals(180, (stickerView.getRotation() + 360) % 360, 0.5);
        assertEquals(1.5, stickerView.getScaleX(), 0.01);

        // The negative button keeps the sticker; the positive one removes it, leaving the text at
        // index 2 with nothing selected.
        confirmRemoval(sticker, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, canvas.getChildCount());
        confirmRemoval(sticker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, canvas.getChildCount());
        assertSame(text, canvas.getChildAt(2));
        assertNull(canvas.getCurrentSelect());
    }

    @Test
    public void savedJpegHoldsTheTextAndTheStickerWhereTheyWerePlaced() throws Exception {
        // Registers a content provider under MediaStore.AUTHORITY before saving.
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        WatermarkWrapperInterface sticker = addSticker(120, 120);
        // The sticker goes up-left and the text down-right by 150 px, so the two sampled points
        // fall on different watermarks.
        drag(sticker.getWatermarkView(), .5f, .5f, -150, -150);
        TextWatermarkWrapperInterface text = addText("Hi");
        click(R.id.btn_edit_bg);
        // Palette position 22 gives the text a yellow background to find in the saved picture.
        tapColor(22);
        drag(text.getTextViews()[0], .5f, .5f, 150, 150);
        float[] origin = at(canvas, 0, 0);
        float[] stickerAt = at(sticker.getWatermarkView(), .5f, .5f);
        // Sampled at a tenth of the text's height, within its background.
        float[] textAt = at(text.getWatermarkView(), .5f, .1f);

        shadowOf(editor).clickMenuItem(R.id.action_save);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started().intent).setup().get();
        share.findViewById(R.id.share_save).performClick();
        // The save is taken as done once the saved_in_album toast has shown.
        waitFor(() -> ShadowToast.showedToast(share.getString(R.string.saved_in_album)));

        Bitmap saved = BitmapFactory.decodeFile(new File(Constant.PHOTO_PATH).listFiles()[0].getPath());
        // Canvas positions map to the saved picture by 1080 over the canvas width. For example, a
        // 540 px canvas gives scale 2, so a point 100 px from the canvas's left edge is read at
        // pixel 200.
        float scale = 1080f / canvas.getWidth();
        assertNear(GREEN, saved.getPixel((int) ((stickerAt[0] - origin[0]) * scale), (int) ((stickerAt[1] - origin[1]) * scale)));
        assertNear(YELLOW, saved.getPixel((int) ((textAt[0] - origin[0]) * scale), (int) ((textAt[1] - origin[1]) * scale)));
    }

    private static void assertNear(int expected, int actual) {
        // Blue, green and red (shifts 0, 8 and 16) must each be within 12 of the expected value,
        // leaving room for JPEG compression; alpha is not compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 12);
        }
    }

    // ---- rules, branches and error paths ----

    @Test
    public void nothingIsAddedForAnEmptyText_aTextScreenLeftByBackOrUp_orAStickerThatIsNoPicture() throws Exception {
        clickTab(Category.TEXT);
        IntentForResult empty = started();
        // Confirming an empty text adds nothing.
        typeText(empty, textScreen(empty), "", R.id.gravity_left);
        // First back, then the Up button; either leaves RESULT_CANCELED and adds no watermark.
        for (boolean back : new boolean[] { true, false }) {
            clickTab(Category.TEXT);
            IntentForResult request = started();
            TextStickerActivity screen = textScreen(request);
            textField(screen).setText("lost");
            if (back) {
                screen.onBackPressed();
            } else {
                shadowOf(screen).clickMenuItem(android.R.id.home);
            }
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(screen).getResultIntent());
        }
        File notAPicture = new File(Constant.STICKER_PATH, "2.png");
        notAPicture.getParentFile().mkdirs();
        // A .png name with text bytes, which cannot be decoded as a picture.
        Files.write(notAPicture.toPath(), "no picture".getBytes());
        clickTab(Category.STICKER);
        shadowOf(editor).receiveResult(started().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(notAPicture.getPath())));
        idle();
        // Only the two starting children remain.
        assertEquals(2, canvas.getChildCount());
    }

    @Test
    public void pastSevenWatermarksWithPhotoAndFrame_theTextTabShowsTheCountToastAndOpensNothing() throws Exception {
        for (int i = 0; i < 5; i++) {
            addSticker(60, 60);
        }
        // Five stickers plus the two starting children make seven.
        assertEquals(7, canvas.getChildCount());
        clickTab(Category.TEXT);
        // At seven children the text tab starts nothing and shows the count toast.
        assertNull(started());
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.watermark_count_exceed)));
        assertEquals(7, canvas.getChildCount());
    }

    @Test
    public void fontPanelsDownloadHeaderOpensTheFontStore_andOnlyItsOkReloadsTheList() throws Exception {
        addText("Hello");
        click(R.id.btn_edit_font);
        int before = fontList().getAdapter().getCount();
        panel().getView().findViewById(R.id.font_hint_download).performClick();
        IntentForResult request = started();
        assertEquals(FontActivity.class.getName(), request.intent.getComponent().getClassName());
        // The font store is started with request code 999999.
        assertEquals(999999, request.requestCode);

        // what a download in the store leaves behind
        File file = new File(Constant.FONT_PATH, "Marker.ttf");
        Files.copy(new File("stubs/contentserver/fonts/Marker.ttf").toPath(), file.toPath());
        FontBean font = new FontBean();
        font.setId(301);
        font.setName("Marker.ttf");
        font.setDisplayName("Marker");
        font.setFilePath(file.getPath());
        font.setTextFont(true);
        font.setDownload(true);
        font.setDownloadTime(System.currentTimeMillis());
        // Registers the font so a reload can list it.
        LocalFontManager.instance().addFont(font);

        // A cancelled result leaves the count as it was. Only RESULT_OK reloads the list, which
        // then holds one more row, with the new font right after Default.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(before, fontList().getAdapter().getCount());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor(() -> fontList().getAdapter().getCount() == before + 1);
        assertEquals("Marker", fontRow(fontList(), 1).getText().toString());
    }

    @Test
    public void afterTransparentAPickedOutlineOrBackgroundColourShowsOpaqueAgain() {
        TextWatermarkWrapperInterface text = addText("Hello");
        click(R.id.btn_edit_color);
        click(R.id.text_color_outter);
        click(R.id.btn_transparent);
        // After transparent, the picked indigo outline has full alpha again, and the background
        // does the same with yellow.
        tapColor(15);
        assertEquals(INDIGO, ((MagicTextView) text.getTextViews()[0]).getStrokeColor());
        click(R.id.btn_edit_bg);
        tapColor(9);
        click(R.id.btn_transparent);
        tapColor(22);
        assertEquals(YELLOW, background(text));
    }

    @Test
    public void textToolClosesWhenThePhotoOrAStickerIsTouchedOrTheTextDeleted_andAStickerTapOpensNothing() throws Exception {
        WatermarkWrapperInterface sticker = addSticker(100, 100);
        // The sticker is moved out of the text's way.
        drag(sticker.getWatermarkView(), .5f, .5f, -200, -200);
        TextWatermarkWrapperInterface text = addText("Hello");
        View tool = editor.findViewById(R.id.edit_text_tool);
        click(R.id.btn_edit_color);
        // Touching the photo area clears the selection, hides the text tool and closes the panel.
        drag(canvas, .8f, .8f, 0, 0);
        assertNull(canvas.getCurrentSelect());
        assertEquals(View.INVISIBLE, tool.getVisibility());
        assertNull(panel());

        drag(text.getWatermarkView(), .5f, .5f, 0, 80);
        assertEquals(View.VISIBLE, tool.getVisibility());
        // Tapping a sticker hides the text tool and starts no screen.
        tap(sticker.getWatermarkView());
        assertEquals(View.INVISIBLE, tool.getVisibility());
        assertNull(started());

        drag(text.getWatermarkView(), .5f, .5f, 0, 80);
        // Deleting the text hides the tool and brings the category tabs back.
        confirmRemoval(text, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, tool.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frameart_category_list).getVisibility());
    }
}
