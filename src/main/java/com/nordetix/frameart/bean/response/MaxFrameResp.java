package com.nordetix.frameart.bean.response;

/**
 * The frame server's answer with its largest frame id; status 10000 is success.
 */
public class MaxFrameResp {
    private int status;
    private int maxId;

    public int getStatus() {
        return status;
    }

    public int getMaxId() {
        return maxId;
    }
}
