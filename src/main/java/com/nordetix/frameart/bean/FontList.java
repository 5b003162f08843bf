/*
 * Pairs a list of FontBean with a flag read through isShowNew; the constructor keeps the given
 * list itself, so later changes by the caller show through getList.
 */
package com.nordetix.frameart.bean;

import java.util.ArrayList;

public class FontList {
    private ArrayList<FontBean> mList;
    private boolean showNew;

    public FontList(ArrayList<FontBean> list, boolean newShow) {
        super();
        this.mList = list;
        this.showNew = newShow;
    }

    public ArrayList<FontBean> getList() {
        return mList;
    }

    public void setList(ArrayList<FontBean> list) {
        this.mList = list;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
    }
}
