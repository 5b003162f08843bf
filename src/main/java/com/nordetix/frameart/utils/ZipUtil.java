/*
 * Extracts a zip archive entry by entry through one ZipInputStream, writing each file under the
 * output folder.
 */
package com.nordetix.frameart.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks every entry of the zip under outPath, creating its folders.
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = zipIn.getNextEntry()) != null) {
                // Entry names are joined to the output folder as they stand, so a nested name such
                // as a/b.png lands in a subfolder.
                File file = new File(outPathString, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are made even when no directory entry came first, since an archive may
                // list its files before their folders, or without them.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                int count;
                while ((count = zipIn.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
            }
        } finally {
            zipIn.close();
        }
    }
}
