package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.nordetix.frameart.R;

/**
 * A colour filter for photos. Each filter is a colour matrix applied to every pixel; the first,
 * the original, leaves the colours as they are.
 */
public class Filter {
    private static final int FILTER_ORIGINAL = 0;
    private static final int FILTER_MONO = 1;
    private static final int FILTER_SEPIA = 2;
    private static final int FILTER_WARM = 3;
    private static final int FILTER_COOL = 4;
    private static final int FILTER_VIVID = 5;
    private static final int FILTER_FADE = 6;

    private static final Filter[] DEFAULT_FILTERS = {
            new Filter(FILTER_ORIGINAL, R.string.filter_original, R.drawable.filter_preview_original),
            new Filter(FILTER_MONO, R.string.filter_mono, R.drawable.filter_preview_mono),
            new Filter(FILTER_SEPIA, R.string.filter_sepia, R.drawable.filter_preview_sepia),
            new Filter(FILTER_WARM, R.string.filter_warm, R.drawable.filter_preview_warm),
            new Filter(FILTER_COOL, R.string.filter_cool, R.drawable.filter_preview_cool),
            new Filter(FILTER_VIVID, R.string.filter_vivid, R.drawable.filter_preview_vivid),
            new Filter(FILTER_FADE, R.string.filter_fade, R.drawable.filter_preview_fade),
    };

    private final int filterIndex;
    private final int filterNameResId;
    private final int filterPreviewResId;

    private Filter(int filterIndex, int filterNameResId, int filterPreviewResId) {
        this.filterIndex = filterIndex;
        this.filterNameResId = filterNameResId;
        this.filterPreviewResId = filterPreviewResId;
    }

    /**
     * The filters offered in the editor, the original first.
     */
    public static Filter[] getDefaultFilters() {
        return DEFAULT_FILTERS;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public int getFilterNameResId() {
        return filterNameResId;
    }

    /**
     * A picture standing for the filter when no preview of the photo can be made.
     */
    public int getFilterPreviewResId() {
        return filterPreviewResId;
    }

    /**
     * A new bitmap of the source's size with the filter applied; the source is kept unless
     * recycleSource is true.
     */
    public Bitmap filterBitmap(Context context, Bitmap source, boolean recycleSource) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(createColorMatrix()));
        canvas.drawBitmap(source, 0, 0, paint);
        if (recycleSource) {
            source.recycle();
        }
        return result;
    }

    /**
     * Each row gives one of red, green, blue and alpha from the source's r, g, b, a and an offset.
     */
    private ColorMatrix createColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        switch (filterIndex) {
            case FILTER_MONO:
                matrix.setSaturation(0f);
                break;
            case FILTER_SEPIA:
                matrix.set(new float[] {
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0 });
                break;
            case FILTER_WARM:
                matrix.set(new float[] {
                        1.1f, 0, 0, 0, 12,
                        0, 1.02f, 0, 0, 4,
                        0, 0, 0.85f, 0, 0,
                        0, 0, 0, 1, 0 });
                break;
            case FILTER_COOL:
                matrix.set(new float[] {
                        0.88f, 0, 0, 0, 0,
                        0, 1.0f, 0, 0, 4,
                        0, 0, 1.15f, 0, 14,
                        0, 0, 0, 1, 0 });
                break;
            case FILTER_VIVID:
                matrix.setSaturation(1.6f);
                break;
            case FILTER_FADE:
                // Less saturation and contrast, blacks lifted: 0 becomes 40 and 255 becomes 232.
                matrix.setSaturation(0.7f);
                ColorMatrix fade = new ColorMatrix(new float[] {
                        0.75f, 0, 0, 0, 40,
                        0, 0.75f, 0, 0, 40,
                        0, 0, 0.75f, 0, 40,
                        0, 0, 0, 1, 0 });
                matrix.postConcat(fade);
                break;
            default:
                // FILTER_ORIGINAL: the identity.
                break;
        }
        return matrix;
    }
}
