package com.nordetix.frameart.utils;

import com.nordetix.frameart.Constant;

import java.io.File;

public class FileUtil {

    /**
     * A new file path for a camera picture under Constant.PIC_TEMP_PATH, or null when that folder
     * cannot be made.
     */
    public static String getTempFilePath() {
        File dir = new File(Constant.PIC_TEMP_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, System.currentTimeMillis() + Constant.EXTENTION_RESULT_IMAGE).getAbsolutePath();
    }
}
