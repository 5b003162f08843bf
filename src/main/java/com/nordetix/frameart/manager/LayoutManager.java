/*
 * Lazily created singleton that holds the current LargeWatermarkLayout and TouchParentLayout, so
 * other code can reach them through instance(). Both references stay null until set.
 */
package com.nordetix.frameart.manager;

import com.nordetix.frameart.widget.LargeWatermarkLayout;
import com.nordetix.frameart.widget.TouchParentLayout;

public class LayoutManager {
	private static LayoutManager mInstance;
	private LargeWatermarkLayout largeLayout;
	
	private TouchParentLayout touchParentLayout;
	
	private LayoutManager() {
		
	}
	
	public static LayoutManager instance() {
		if (mInstance == null) {
			mInstance = new LayoutManager();
		}
		return mInstance;
	}
	
	public void clearLayout()
	{
		largeLayout = null;
		touchParentLayout = null;
	}

	public LargeWatermarkLayout getLargeLayout() {
		return largeLayout;
	}

	public void setLargeLayout(LargeWatermarkLayout largeLayout) {
		this.largeLayout = largeLayout;
	}

	public TouchParentLayout getTouchParentLayout() {
		return touchParentLayout;
	}

	public void setTouchParentLayout(TouchParentLayout touchParentLayout) {
		this.touchParentLayout = touchParentLayout;
	}
	
	
}
