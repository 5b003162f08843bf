/*
 * Bundled fonts are installed by init. It walks the entries in AssetDataConstants.enFonts and
 * parses each one into a file name, a display name and an id. An id the font store already holds
 * is skipped. Otherwise the asset is copied into the font folder through copyAsset, and a FontBean
 * marked as downloaded with status 0 is written. The single instance keeps no state, so init can
 * run on every start.
 */
package com.nordetix.frameart.manager;

import android.content.Context;

import com.nordetix.frameart.AssetDataConstants;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.db.DBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the data the app ships: each bundled font in assets/fonts is copied to
 * Constant.FONT_PATH and stored in the font store once, so the text tool lists it.
 */
public class AppDataInitManager {
    private static AppDataInitManager mInstance;

    private AppDataInitManager() {
    }

    public static synchronized AppDataInitManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppDataInitManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        DBHelper dbHelper = DBHelper.getInstance();
        for (String entry : AssetDataConstants.enFonts) {
            // "file_display name_id": display names hold no underscore.
            int first = entry.indexOf('_');
            int last = entry.lastIndexOf('_');
            // For "abc_Some Font_7", first is 3 and last is 13, which gives the file "abc", the
            // display name "Some Font" and the id 7. Only the copy is inside the try, so a bad id
            // throws out of init.
            String fileName = entry.substring(0, first);
            int id = Integer.parseInt(entry.substring(last + 1));
            // The font store is checked before copying, so an installed font is not copied again,
            // even when its file is gone.
            if (dbHelper.getFontById(id) != null) {
                continue;
            }
            File file = new File(Constant.FONT_PATH, fileName);
            try {
                copyAsset(context, Constant.ASSET_FONT + "/" + fileName, file);
            } catch (Exception e) {
                e.printStackTrace();
                // After a failed copy nothing is stored, so the next init tries that font again.
                continue;
            }
            FontBean fontBean = new FontBean();
            fontBean.setId(id);
            fontBean.setName(fileName);
            fontBean.setDisplayName(entry.substring(first + 1, last));
            fontBean.setFilePath(file.getAbsolutePath());
            fontBean.setTextFont(true);
            fontBean.setDownload(true);
            // WebFontManager.success leaves status 0 fonts out of the server list, so bundled
            // fonts are not offered for download.
            fontBean.setStatus(0);
            fontBean.setDownloadTime(System.currentTimeMillis());
            dbHelper.updateFont(fontBean);
        }
    }

    private void copyAsset(Context context, String assetPath, File file) throws Exception {
        // The font folder is made first, because FileOutputStream cannot create missing
        // directories.
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(assetPath);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at the end of the asset. Each pass writes only the count bytes it read,
        // because the last chunk may be shorter than the 8192-byte buffer.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.close();
        in.close();
    }
}
