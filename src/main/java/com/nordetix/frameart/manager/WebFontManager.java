/*
 * request starts one background font-list request through the base class. success turns the
 * server's fonts into FontBeans, leaving out those the font store holds with status 0, and hands a
 * copy of the list to every registered listener. fail reports the failure instead. After a
 * success, requests do not go to the server again, and listeners get the stored list through
 * reqFontCancel. removeFont and addFont keep the list in step with downloads and deletions.
 * Callbacks run on copies, outside the lock.
 */
package com.nordetix.frameart.manager;

import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.db.DBHelper;
import com.nordetix.frameart.interfaces.BaseInterface;
import com.nordetix.frameart.interfaces.ReqFontInterface;
import com.nordetix.frameart.net.FontUpdateManager;
import com.nordetix.frameart.protocol.buffer.NoCropInfo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Holds the fonts the content server offers that are not downloaded, and hands that list to
 * every registered ReqFontInterface. The list is asked for once; later requests get it back
 * through reqFontCancel.
 */
public class WebFontManager extends WatermarkGalleryManager implements WatermarkGalleryManager.RequestCallback<NoCropInfo.FontRes> {
    private static WebFontManager mInstance;
    private final ArrayList<FontBean> mFontList = new ArrayList<FontBean>();
    private final HashSet<ReqFontInterface> mFontInterfaces = new HashSet<ReqFontInterface>();

    private WebFontManager() {
    }

    public static synchronized WebFontManager instance() {
        if (mInstance == null) {
            mInstance = new WebFontManager();
        }
        return mInstance;
    }

    public synchronized void addFontInterface(ReqFontInterface fontInterface) {
        mFontInterfaces.add(fontInterface);
    }

    public synchronized void removeFontInterface(ReqFontInterface fontInterface) {
        mFontInterfaces.remove(fontInterface);
    }

    public void request() {
        // A request is sent only when none was made or the last one failed. While one is on its
        // way, nothing happens here, and the listeners hear from its success or fail.
        if (isSendRequest()) {
            // The font request takes no caller, so results reach the listener set.
            request(REQUEST_FONT, this, null);
        } else if (mRequestStatus == RequestStatus.SUCCESS) {
            for (ReqFontInterface fontInterface : getFontInterfaces()) {
                fontInterface.reqFontCancel(getFontList());
            }
        }
    }

    @Override
    public void success(NoCropInfo.FontRes res, BaseInterface baseInterface) {
        // maxId is the largest id in the response, downloaded fonts included: ids 3, 9 and 5 give
        // 9, and an empty list leaves 0.
        int maxId = 0;
        synchronized (this) {
            mFontList.clear();
            for (NoCropInfo.Font font : res.getListList()) {
                maxId = Math.max(maxId, font.getId());
                FontBean localFont = DBHelper.getInstance().getFontById(font.getId());
                // Status 0 marks a font stored locally, such as the bundled fonts that
                // AppDataInitManager writes. Fonts with any other status, or not stored at all,
                // stay in the list.
                if (localFont != null && localFont.getStatus() == 0) {
                    continue;
                }
                FontBean fontBean = new FontBean();
                fontBean.setId(font.getId());
                fontBean.setName(font.getName());
                fontBean.setDisplayName(font.getDisplayName());
                fontBean.setPreviewUrl(font.getPreviewUrl());
                fontBean.setDownloadUrl(font.getDownloadUrl());
                fontBean.setMd5(font.getMd5());
                fontBean.setSize(font.getSize());
                mFontList.add(fontBean);
            }
            // SUCCESS is set only after the list is complete, and inside the same lock as the
            // list.
            mRequestStatus = RequestStatus.SUCCESS;
        }
        // The store now shows every font the server has, so they all count as seen.
        FontUpdateManager.getInstance().setMaxShownFontId(maxId);
        // Each listener gets its own copy, so changes to it leave mFontList untouched.
        for (ReqFontInterface fontInterface : getFontInterfaces()) {
            fontInterface.reqFontSuccess(getFontList());
        }
    }

    @Override
    public void fail(BaseInterface baseInterface) {
        // FAIL lets the next request() send again.
        mRequestStatus = RequestStatus.FAIL;
        for (ReqFontInterface fontInterface : getFontInterfaces()) {
            fontInterface.reqFontFail();
        }
    }

    /**
     * Callers loop over a copy, so a listener can register or unregister during a callback without
     * changing the set being iterated.
     */
    private synchronized ArrayList<ReqFontInterface> getFontInterfaces() {
        return new ArrayList<ReqFontInterface>(mFontInterfaces);
    }

    private synchronized ArrayList<FontBean> getFontList() {
        return new ArrayList<FontBean>(mFontList);
    }

    /**
     * A downloaded font leaves the list.
     */
    public synchronized void removeFont(FontBean fontBean) {
        // Only the stored list changes. Lists already handed to listeners are copies and still
        // hold the font.
        mFontList.remove(fontBean);
    }

    /**
     * A deleted font comes back to the list.
     */
    public synchronized void addFont(FontBean fontBean) {
        // The contains check keeps a font from appearing twice when it is added back more than
        // once. It goes to the end of the list, not to its old place.
        if (!mFontList.contains(fontBean)) {
            mFontList.add(fontBean);
        }
    }
}
