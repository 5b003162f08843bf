package com.nordetix.frameart.utils;

import java.io.File;

public class FileSystemUtil {

    /**
     * Creates the directory and its parents when missing.
     */
    public static void createExternalStorageDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
