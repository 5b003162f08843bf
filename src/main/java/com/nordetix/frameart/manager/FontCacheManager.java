/*
 * Caches Typeface objects by font file path and holds the current FontList for the whole process.
 * When no list is set yet, cacheFont loads the custom font list on an AsyncTask and stores it on
 * the main thread. It then submits one ThreadPoolHelper job per font path not yet cached, and each
 * job builds a Typeface from the file and stores it under the instance lock. Readers use
 * getTypefaceFromCache, which returns null for a path until its job has stored a typeface.
 */
package com.nordetix.frameart.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.nordetix.frameart.FrameArtApplication;
import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.bean.FontList;
import com.nordetix.frameart.utils.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FontCacheManager {
    private FontList fontList;
    /**
     * buildFakeData uses each entry's array index as the FontBean id.
     */
    private String[] inBuiltFontPath = new String[]{
            "cooper_becker_poster_black.ttf" // 0...
            , "FUTURAN.TTF" // 1...
            , "YanoneKaffeesatz-Regular.otf" // 2...
            , "MarketingScript.ttf" // 3..
            , "one_trick_pony_tt.ttf" // 4..
            , "carbontype.ttf" // 5..
            , "kulminoituva.ttf" // 6...
            , "sweet_hearts_tt.ttf" // 7..
            , "YAKITORI.TTF"// 8..
    };
    /**
     * Read and written only through synchronized methods, though getFontCache hands out this live
     * map.
     */
    private HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();
    private static FontCacheManager instance;
    private Context context;
    private FontCacheManager() {
        context = FrameArtApplication.getApplication().getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static final synchronized FontCacheManager getInstance() {
        if (instance == null) {
            instance = new FontCacheManager();
        }
        return instance;
    }

    public synchronized FontList getFontList() {
        return fontList;
    }

    public synchronized void clearFontList() {
        this.fontList = null;
    }

    /**
     * set a FontList object.
     *
     * @param fontList the fontList to set
     */
    public synchronized void setFontList(FontList fontList) {
        this.fontList = fontList;
    }

    public synchronized Map<String, Typeface> getFontCache() {
        return fontCache;
    }

    /**
     * Get the cached typeface of a font file path
     *
     * @param fontPathName the font file path
     * @return the typeface.
     */
    private synchronized Typeface getTypeFace(String fontPathName) {
        Map<String, Typeface> typeFaces = getFontCache();
        return typeFaces == null ? null : typeFaces.get(fontPathName);
    }

    public synchronized void setFontCache(String fontPathName, Typeface tf) {
        fontCache.put(fontPathName, tf);
    }

    /**
     * Starts loading only while no list is set, so a second call made before the task finishes
     * starts another task.
     */
    public void cacheFont() {
        if (fontList == null) {
            new AsyncTask<Void, Void, FontList>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected FontList doInBackground(Void... params) {
                    LocalFontManager manager = LocalFontManager.instance();
                    return manager.getCustomFontList();
                }

                @Override
                protected void onPostExecute(FontList fontData) {
                    // The list is stored first because cacheTypeface reads it back through
                    // getFontList.
                    setFontList(fontData);
                    if (fontData != null
                            && fontData.getList() != null
                            && !fontData.getList().isEmpty()) {
                        cacheTypeface();
                    }
                }
            }
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds a list from the built-in file names, with id as the array index and name and file
     * path both as the file name.
     */
    private FontList buildFakeData() {
        int length = inBuiltFontPath.length;
        ArrayList<FontBean> list = new ArrayList<FontBean>();
        for (int i = 0; i < length; i++) {
            FontBean build = new FontBean();
            String path = inBuiltFontPath[i];
            build.setId(i);
            build.setName(path);
            build.setFilePath(path);
            list.add(build);
        }
        FontList data = new FontList(list, true);
        return data;
    }

    /**
     * Paths already cached are skipped. Each missing one is loaded on the thread pool, and paths
     * that fail to load stay absent from the cache.
     */
    private void cacheTypeface() {
        FontList fontList = getFontList();
        if (fontList == null)
            return;
        ArrayList<FontBean> list = fontList.getList();
        if (list == null)
            return;
        int size = list.size();
        FontBean fontBean = null;
        ThreadPoolHelper helper = ThreadPoolHelper.getInstance();
        for (int i = 0; i < size; i++) {
            fontBean = list.get(i);
            // Must be final so that the pool job can capture it.
            final String filePath = fontBean.getFilePath();
            if (getTypeFace(filePath) == null) {
                // need load a new Typeface.
                helper.submit(new Runnable() {
                    @Override
                    public void run() {
                        Typeface tf = getTypeface(context, filePath);
                        if (tf != null) {
                            setFontCache(filePath, tf);
                        }
                    }
                });
            }
        }
    }

    public Typeface getTypefaceFromCache(String fontPath) {
        return getTypeFace(fontPath);
    }

    /**
     * A RuntimeException from createFromFile becomes a null result; the context is not used.
     */
    public static Typeface getTypeface(Context context, String filePath) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromFile(filePath);
        } catch (RuntimeException e) {
            typeface = null;
        }
        return typeface;
    }

    /**
     * set up a Typeface object from asset folder
     *
     * @param context  the context to get the assets
     * @param fontName name of the font file
     * @return the Typeface if exist
     */
    public static Typeface getTypefaceFromAsset(Context context, String fontName) {
        Typeface typeface = null;
        try {
            // Fonts are looked up under the "fonts/" folder of the app assets, and a failure is
            // logged and returns null.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        } catch (RuntimeException e) {
            Log.e("Typeface", "getTypeface error", e);
            typeface = null;
        }
        return typeface;
    }
}
