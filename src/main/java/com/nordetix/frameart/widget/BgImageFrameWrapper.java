package com.nordetix.frameart.widget;

import android.content.Context;

/**
 * Holder of the frame picture, laid over the photo like the photo's holder and with no handles.
 * The frame's view takes no touches, so while the holder is not editable a touch on the frame
 * reaches the photo beneath.
 */
public class BgImageFrameWrapper extends BgImageWatermarkWrapper {

	public BgImageFrameWrapper(Context context) {
		super(context);
	}
}
