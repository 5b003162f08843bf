/*
 * Draws the bundled watermark logo at its natural pixel size into the bottom-right corner of a
 * given canvas. The check method answers true on every call.
 */
package com.nordetix.frameart.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.nordetix.frameart.R;

public class ImageWatermarkUtil {
    private static final int LOGO_OFFSET = 0;

    public static void addWatermark(Context context, Canvas canvas) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.fa_watermark);
        int bottomOffset = LOGO_OFFSET;
        int rightOffset = LOGO_OFFSET;
        // With offset 0, a 1080x1920 canvas and a 200x80 logo give a destination of
        // (880,1840)-(1080,1920). The logo is decoded again on every call.
        int x = canvas.getWidth() - logo.getWidth() + rightOffset;
        int y = canvas.getHeight() - logo.getHeight() + bottomOffset;

        // The logo sits in the bottom-right corner of the canvas
        Rect dest = new Rect(x, y, canvas.getWidth() + rightOffset, canvas.getHeight() + bottomOffset);
        canvas.drawBitmap(logo, null, dest, null);
    }

    public static boolean isNeedAddWatermark(Context context) {
        return true;
    }
}
