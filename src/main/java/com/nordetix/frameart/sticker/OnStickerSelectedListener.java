/*
 * Callback that receives the file path of a sticker once it is used.
 */
package com.nordetix.frameart.sticker;

public interface OnStickerSelectedListener {
	public void onStickerSeleced(String path);
}
