/*
 * Provides bitmap helpers for the app. They decode a resource image cropped to a size and framed
 * with a stroked border, capture a View's pixels, log heap figures, write bitmaps as JPEG files,
 * and decode resources with subsampling. getViewBitmap captures a view in up to three steps. It
 * first reads the view's drawing cache, then draws an already laid-out view onto a canvas, and
 * finally measures the view at its own preferred size and reads the cache. The static paint is
 * shared by every call that takes the default border.
 */
package com.nordetix.frameart.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Debug;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageProcessHelper {

    /**
     * Shared, mutable paint for the default border: light grey, 4 px wide, stroke only. drawBorder
     * uses it both to copy the source pixels and to draw the frame.
     */
    private static Paint sPaint = new Paint();
    static {
        sPaint.setColor(Color.parseColor("#c9c9c9"));
        sPaint.setStrokeWidth(4);
        sPaint.setStyle(Paint.Style.STROKE);
    }

    public static Bitmap decodeResourcesBorder(Context ctx, int resId, int reqWidth, int reqHeight) {
        return decodeResourcesBorder(ctx, resId, reqWidth, reqHeight, sPaint);
    }

    public static Bitmap decodeResourcesBorder(Context ctx, int resId, int reqWidth, int reqHeight, Paint paint) {
        Bitmap bitmap = null;
        try {
            // The cast only works for bitmap drawables. Any Throwable raised from here on,
            // including a failed cast or running out of memory, is swallowed, and null is
            // returned.
            BitmapDrawable drawable = (BitmapDrawable) ctx.getResources().getDrawable(resId);
            Bitmap tmp = drawable.getBitmap();
            // Scales and centre-crops the image to exactly reqWidth x reqHeight, so the border
            // that follows runs along the cropped edges.
            bitmap = ThumbnailUtils.extractThumbnail(tmp, reqWidth, reqHeight);
            bitmap = drawBorder(bitmap, paint);
            System.gc();
        } catch (Throwable e) {
        }
        return bitmap;
    }

    private static Bitmap drawBorder(Bitmap bmp, Paint paint) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // A stroke is centred on its path, so insetting the rectangle by half the width keeps the
        // whole line inside the bitmap. With width 4, b is 2, and the stroke covers pixels 0 to 4
        // and w-4 to w.
        float b = paint.getStrokeWidth() / 2f;
        Bitmap ret = Bitmap.createBitmap(w, h, bmp.getConfig());
        Canvas c = new Canvas(ret);
        c.drawBitmap(bmp, 0, 0, paint);
        c.drawRect(b, b, w - b, h - b, paint);
        return ret;
    }

    private static Bitmap convertViewToBitmap1(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        // A view not laid out yet has no size; null lets the caller measure it instead.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // RGB_565 uses 2 bytes per pixel and has no alpha channel, so transparent parts of the
        // view do not stay transparent.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    private static Bitmap convertViewToBitmap2(View view) {
        // UNSPECIFIED lets the view pick its own size, and layout at the origin then gives a view
        // that has never been attached real bounds, so the drawing cache can be built.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view. getDrawingCache();
        // A copy, since the cache is recycled when the drawing cache is switched off.
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
    }

    /**
     * Logs the heap limit, the memory class, the current and free heap, the system's available
     * memory and the native heap. It returns the heap limit in bytes.
     */
    public static long getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am. getMemoryClass();
        long maxMemory = Runtime. getRuntime().maxMemory();
        // The memory class is reported in megabytes, so it is scaled to bytes before formatting; a
        // class of 256 becomes 268435456 bytes.
        String memoryClassText = Formatter.formatFileSize(context, 1024 * 1024 * memoryClass);
        String maxMemoryText = Formatter.formatFileSize(context, maxMemory);
        Log. i("getViewBitmap" , "maxMemory():" + maxMemoryText + ";getMemoryClass():" + memoryClassText);

        long total = Runtime. getRuntime().totalMemory();
        String totalMemoryText = Formatter.formatFileSize(context, total);
        Log. i("getViewBitmap" , "totalMemory():" + totalMemoryText);

        ActivityManager aman = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager. MemoryInfo info = new ActivityManager.MemoryInfo();
        aman.getMemoryInfo(info);
        String availMemText = Formatter. formatFileSize(context, info.availMem);
        Log. i("getViewBitmap", "getMemoryInfo():" + availMemText);

        long free = Runtime. getRuntime().freeMemory();
        String freeMemoryText = Formatter. formatFileSize(context, free);
        Log. i("getViewBitmap", "freeMemory():" + freeMemoryText);

        long nativeHeapAllocated = Debug. getNativeHeapAllocatedSize();
        String nativeHeapText = Formatter.formatFileSize(context, nativeHeapAllocated);
        Log. i("getViewBitmap", "getNativeHeapAllocatedSize():" + nativeHeapText);
        return maxMemory;

    }

    private static Bitmap convertViewToBitmap3(View v) {
        // Forces the view to 80% of its current size, truncated; a 500x1000 view is measured at
        // 400x800. The cache bitmap is returned as is, without a copy.
        int h = (int) (v.getHeight() * 0.8);
        int w = (int) (v.getWidth() * 0.8);
        v.measure (View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        v.layout(0, 0, width, height);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        Log.i("getViewBitmap", "convertViewToBitmap3");
        return bitmap;
    }

    public static int getSize(Bitmap value) {
        // Bytes held by the pixel buffer. An ARGB_8888 bitmap 100 px wide has 400 row bytes, so a
        // height of 50 gives 20000.
        return value.getRowBytes() * value.getHeight();
    }

    /**
     * Each fallback runs only while the result is still null. An OutOfMemoryError yields null;
     * other exceptions reach the caller. The finally block turns the cache off on every path,
     * including the early return.
     */
    public static Bitmap getViewBitmap(View v) {
        Bitmap bitmap = null;
        try {
            System.gc();
            getMemoryInfo(v.getContext());
            v.setDrawingCacheEnabled(true);
            bitmap = v.getDrawingCache();
            if (bitmap != null) {
                // A copy, since switching the drawing cache off below recycles the cache bitmap.
                bitmap = bitmap.copy(bitmap.getConfig(), false);
            }
            if (bitmap == null) {
                bitmap = convertViewToBitmap1(v);
            }
            if (bitmap == null) {
                bitmap = convertViewToBitmap2(v);
            }
        } catch (OutOfMemoryError e) {
            Log.e("getViewBitmap", "getScreen error", e);
            return null;
        } finally {
            v.setDrawingCacheEnabled(false);
            System.gc();
        }
        return bitmap;
    }

    /**
     * Writes to a.jpg at the root of external storage, at quality 100, replacing any earlier file.
     * IO failures are ignored, so the caller cannot tell whether the write worked.
     */
    public static void saveImage(Bitmap bmp) {
        File dir = Environment. getExternalStorageDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "a.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file.getAbsolutePath());
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
        }
    }

    /**
     * Creates missing parent directories, then writes at quality 70. It returns compress's result,
     * or false when the file cannot be opened or closed.
     */
    public static boolean saveImage(Bitmap bmp, File file) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        boolean b = false;
        try {
            FileOutputStream out = new FileOutputStream(file.getAbsolutePath());
            b = bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (IOException e) {
            b = false;
        }
        return b;
    }

    /**
     * Two passes: the first reads only the dimensions into options, and the second decodes the
     * pixels with the sample size worked out from them.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Uses the smaller of the two rounded ratios, so the more constrained side sets the sample
     * size. A 2000x1500 image with a 500x500 request gives round(3.0)=3 and round(4.0)=4, so the
     * result is 3. Images already within bounds get 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
