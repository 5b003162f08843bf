package com.nordetix.frameart.interfaces;

/**
 * Told when the server reports its largest frame id; may be called off the UI thread.
 */
public interface FrameartNewInterface {
    void reqFrameartNewSuccess();
}
