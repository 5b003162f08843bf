package com.nordetix.frameart.bean.response;

import com.nordetix.frameart.database.bean.FrameInfo;

import java.util.List;

/**
 * The frame server's list answer; status 10000 is success.
 */
public class FrameResp {
    private int status;
    private List<FrameInfo> frames;

    public int getStatus() {
        return status;
    }

    public List<FrameInfo> getFrames() {
        return frames;
    }
}
