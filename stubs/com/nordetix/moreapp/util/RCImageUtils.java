/* Stand-in for the maker's "moreapp" utility module: the image path, decoding, recycling and gallery helpers the app calls. */
package com.nordetix.moreapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class RCImageUtils {

    private RCImageUtils() {
    }

    /**
     * The file path behind the URI: the path of a file URI (or of a URI with no scheme), the
     * MediaStore data column of a content URI, falling back to the URI's path when that gives
     * nothing. Null for other schemes.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            String path = queryDataColumn(context, uri);
            return path != null ? path : uri.getPath();
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column);
        } finally {
            cursor.close();
        }
    }

    /**
     * Decodes the file no larger than needed, scales it down to fit within reqWidth x reqHeight
     * keeping its aspect ratio, then rotates it by rotateDegrees. Null when the file cannot be
     * decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, int rotateDegrees) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        Bitmap fitted = scaleToFit(decoded, reqWidth, reqHeight);
        return rotate(fitted, rotateDegrees);
    }

    /**
     * The largest power of two that still leaves the decoded image at least as large as the size
     * it will be scaled to.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        float shrinkNeeded = Math.max((float) width / reqWidth, (float) height / reqHeight);
        int inSampleSize = 1;
        while (inSampleSize * 2 <= shrinkNeeded) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        if (scale >= 1f) {
            return bitmap;
        }
        int scaledWidth = Math.max(1, Math.round(width * scale));
        int scaledHeight = Math.max(1, Math.round(height * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** Recycles the bitmap unless it is null or already recycled. */
    public static void recyleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Adds the JPEG file to the MediaStore images table and asks the media scanner to scan it, so
     * it shows up in the gallery. Returns the URI of the new MediaStore row (null if the insert
     * gave none).
     */
    public static Uri notifyAlbumInsertToContentProvider(Context context, File file) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        Uri inserted = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return inserted;
    }
}
