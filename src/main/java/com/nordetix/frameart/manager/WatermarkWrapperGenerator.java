package com.nordetix.frameart.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetix.frameart.R;
import com.nordetix.frameart.bean.OperationCategory;
import com.nordetix.frameart.manager.TextWatermarkWrapperInterface.Gravity;
import com.nordetix.frameart.widget.MagicTextView;
import com.nordetix.frameart.widget.RelativeTextWatermarkWrapper;
import com.nordetix.frameart.widget.RelativeWatermarkWrapper;
import com.nordetix.frameart.widget.TouchImageView;

/**
 * Builds the views of the watermarks and the wrappers that carry them on the canvas. A wrapper is
 * inflated from a layout whose root is a RelativeWatermarkWrapper: the watermark's view goes into
 * its R.id.watermark_content, between the delete handle (top left) and the rotate handle (bottom
 * right).
 */
public class WatermarkWrapperGenerator {

    /**
     * The editor's tabs, in the order of its category list: the list position of FRAME must be 0
     * and that of FILTER 1.
     */
    public enum Category {
        FRAME(R.string.category_frame, R.drawable.category_icon_frame, OperationCategory.CATEGORY_ID_FRAME, false),
        FILTER(R.string.category_filter, R.drawable.category_icon_filter, OperationCategory.CATEGORY_ID_FILTER, false),
        TEXT(R.string.category_text, R.drawable.category_icon_text, OperationCategory.CATEGORY_ID_TEXT, true),
        STICKER(R.string.category_sticker, R.drawable.category_icon_sticker, OperationCategory.CATEGORY_ID_STICKER, true);

        private final int textRes;
        private final int imageRes;
        private final int categoryInt;
        private final boolean local;

        Category(int textRes, int imageRes, int categoryInt, boolean local) {
            this.textRes = textRes;
            this.imageRes = imageRes;
            this.categoryInt = categoryInt;
            this.local = local;
        }

        /**
         * The tab's label.
         */
        public int getTextRes() {
            return textRes;
        }

        /**
         * The tab's icon.
         */
        public int getImageRes() {
            return imageRes;
        }

        /**
         * The category's code: a request code, the first id of its watermarks and an item id.
         */
        public int getCategoryInt() {
            return categoryInt;
        }

        /**
         * Whether its watermarks are made on the device and numbered by the controller.
         */
        public boolean isLocal() {
            return local;
        }
    }

    /**
     * An ImageView of the bitmap, width x height pixels big.
     */
    public static View createView(Context context, Bitmap bitmap, int width, int height) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return imageView;
    }

    /**
     * Wraps a picture watermark. The wrapper is measured, so the controller can centre it.
     */
    public static WatermarkWrapperInterface wrapView(Context context, View view, Category category, int watermarkId,
            boolean decorViewVisible) {
        RelativeWatermarkWrapper wrapper = (RelativeWatermarkWrapper) LayoutInflater.from(context).inflate(
                R.layout.watermark_wrapper, null);
        fillWrapper(wrapper, view, category, watermarkId);
        wrapper.setDecorViewVisible(decorViewVisible);
        measure(wrapper);
        return wrapper;
    }

    /**
     * The photo's view, width x height pixels big.
     */
    public static View createBGImageView(Context context, int width, int height) {
        TouchImageView imageView = new TouchImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return imageView;
    }

    /**
     * A vertical LinearLayout with one MagicTextView per line of the text, aligned by gravity, in
     * the colours, stroke and background saved last in CustomPrefManager. A text of only line
     * breaks still gives its empty lines.
     */
    public static View createTextWatermark(Context context, String text, Gravity gravity) {
        CustomPrefManager pref = CustomPrefManager.getInstance();
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setGravity(gravity.getGravityInt());
        int padding = context.getResources().getDimensionPixelSize(R.dimen.text_watermark_padding);
        lines.setPadding(padding, padding, padding, padding);
        lines.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (pref.hasTextBackground()) {
            lines.setBackgroundColor(pref.getTextBackgroundColor());
        }
        for (String line : text.split("\n", -1)) {
            MagicTextView textView = createTextLine(context, line);
            textView.setTextColor(pref.getTextColor());
            textView.setStrokeColor(pref.getTextStrokeColor());
            if (!pref.isApplyStrokeColor()) {
                textView.clearStrokeColor();
            }
            lines.addView(textView);
        }
        return lines;
    }

    private static MagicTextView createTextLine(Context context, String line) {
        MagicTextView textView = new MagicTextView(context);
        textView.setText(line);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_watermark_size));
        // As wide as its text, so the layout's gravity can align it.
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Wraps a text watermark from createTextWatermark. The font saved last is applied and recorded
     * for it in the controller; the wrapper is then measured, so the controller can centre it.
     */
    public static WatermarkWrapperInterface wrapTextView(Context context, View view, Category category, int watermarkId,
            Gravity gravity) {
        RelativeTextWatermarkWrapper wrapper = (RelativeTextWatermarkWrapper) LayoutInflater.from(context).inflate(
                R.layout.text_watermark_wrapper, null);
        ((LinearLayout) view).setGravity(gravity.getGravityInt());
        fillWrapper(wrapper, view, category, watermarkId);
        CustomPrefManager pref = CustomPrefManager.getInstance();
        String fontPath = pref.getTypeFacePath();
        if (fontPath != null) {
            Typeface typeface = FontCacheManager.getInstance().getTypefaceFromCache(fontPath);
            if (typeface == null) {
                typeface = FontCacheManager.getTypeface(context, fontPath);
            }
            if (typeface != null) {
                resetTextWatermarkTypeface(wrapper, typeface);
                CustomeWatermarkController.getInstance().setTextWatermarkFont(wrapper, pref.getTypeFaceName());
            }
        }
        measure(wrapper);
        return wrapper;
    }

    private static void fillWrapper(RelativeWatermarkWrapper wrapper, View view, Category category, int watermarkId) {
        ViewGroup content = (ViewGroup) wrapper.findViewById(R.id.watermark_content);
        content.addView(view);
        wrapper.setWatermarkView(view);
        wrapper.setCategoryId(category);
        wrapper.setWatermarkId(watermarkId);
    }

    private static void measure(View wrapper) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        wrapper.measure(unspecified, unspecified);
    }

    /**
     * Replaces the lines with those of the new text, styled as the first line was, and aligns
     * them by gravity. The wrapper keeps its place.
     */
    public static void resetTextWatermark(TextWatermarkWrapperInterface wrapper, String text, Gravity gravity) {
        MagicTextView style = (MagicTextView) wrapper.getTextViews()[0];
        LinearLayout lines = (LinearLayout) wrapper.getWatermarkView();
        lines.removeAllViews();
        for (String line : text.split("\n", -1)) {
            MagicTextView textView = createTextLine(lines.getContext(), line);
            textView.setTextColor(style.getCurrentTextColor());
            textView.setStrokeColor(style.getStrokeColor());
            if (!style.isStrokeEnable()) {
                textView.clearStrokeColor();
            }
            textView.setTypeface(style.getTypeface());
            lines.addView(textView);
        }
        lines.setGravity(gravity.getGravityInt());
    }

    /**
     * Sets the font of every line.
     */
    public static void resetTextWatermarkTypeface(TextWatermarkWrapperInterface wrapper, Typeface typeface) {
        for (TextView textView : wrapper.getTextViews()) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * The text of a text watermark, its lines joined by line breaks as they were typed.
     */
    public static String extractText(WatermarkWrapperInterface wrapper) {
        TextView[] textViews = ((TextWatermarkWrapperInterface) wrapper).getTextViews();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < textViews.length; i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(textViews[i].getText());
        }
        return text.toString();
    }

    /**
     * The id of the rotate handle in the wrapper layouts.
     */
    public static int getCtrlRotateId() {
        return R.id.watermark_ctrl_rotate;
    }

    /**
     * The id of the delete handle in the wrapper layouts.
     */
    public static int getCtrlDeleteId() {
        return R.id.watermark_ctrl_delete;
    }
}
