package com.nordetix.frameart.sticker;

import com.nordetix.frameart.bean.StickerBean;

import java.util.List;

/**
 * Told the content server's stickers of a type, or why they could not be had.
 */
public interface StickerUpdateCallback {
    void stickerUpdate(int type, List<StickerBean> list);

    void stickerUpdateError(int type, String error);
}
