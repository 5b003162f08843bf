package com.nordetix.frameart.utils;

import android.media.ExifInterface;

public class BitmapUtils {

    /**
     * Degrees the picture must be turned to stand upright, from its EXIF orientation: 6 gives 90,
     * 3 gives 180, 8 gives 270. A null exif, a missing tag or a mirrored value gives 0.
     */
    public static int getPhotoAngel(ExifInterface exif) {
        int angel = 0;
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angel = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angel = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angel = 270;
                    break;
            }
        }
        return angel;
    }
}
