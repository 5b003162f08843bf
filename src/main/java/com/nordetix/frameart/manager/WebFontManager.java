package com.nordetix.frameart.manager;

import com.nordetix.frameart.bean.FontBean;

import java.util.ArrayList;

/**
 * Holds the fonts the content server offers that are not downloaded.
 */
public class WebFontManager {
    private static WebFontManager mInstance;
    private final ArrayList<FontBean> mFontList = new ArrayList<FontBean>();

    private WebFontManager() {
    }

    public static synchronized WebFontManager instance() {
        if (mInstance == null) {
            mInstance = new WebFontManager();
        }
        return mInstance;
    }

    /**
     * A downloaded font leaves the list.
     */
    public synchronized void removeFont(FontBean fontBean) {
        mFontList.remove(fontBean);
    }

    /**
     * A deleted font comes back to the list.
     */
    public synchronized void addFont(FontBean fontBean) {
        if (!mFontList.contains(fontBean)) {
            mFontList.add(fontBean);
        }
    }
}
