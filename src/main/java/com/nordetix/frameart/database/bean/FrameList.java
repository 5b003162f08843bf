/*
 * Mutable holder pairing a list of FrameInfo items with a showNew flag; the list is held by
 * reference, so changes made through getList alter the holder's own list.
 */
package com.nordetix.frameart.database.bean;

import java.util.ArrayList;

public class FrameList {
	private ArrayList<FrameInfo> mList;
	private boolean showNew;

	public FrameList(ArrayList<FrameInfo> mList, boolean showNew) {
		super();
		this.mList = mList;
		this.showNew = showNew;
	}

	public ArrayList<FrameInfo> getList() {
		return mList;
	}

	public void setList(ArrayList<FrameInfo> mList) {
		this.mList = mList;
	}

	public boolean isShowNew() {
		return showNew;
	}

	public void setShowNew(boolean showNew) {
		this.showNew = showNew;
	}

}
