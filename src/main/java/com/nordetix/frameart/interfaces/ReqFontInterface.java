package com.nordetix.frameart.interfaces;

import com.nordetix.frameart.bean.FontBean;

import java.util.ArrayList;

/**
 * Receives the server's font list; may be called off the UI thread.
 */
public interface ReqFontInterface {
    void reqFontSuccess(ArrayList<FontBean> list);

    void reqFontFail();

    void reqFontCancel(ArrayList<FontBean> list);
}
