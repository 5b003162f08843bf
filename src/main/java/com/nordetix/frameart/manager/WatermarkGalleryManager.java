package com.nordetix.frameart.manager;

import android.content.Context;

import com.nordetix.frameart.FrameArtApplication;
import com.nordetix.frameart.interfaces.BaseInterface;
import com.nordetix.frameart.net.WatermarkGalleryRequest;

/**
 * Base of the managers that ask the content server for something. A request runs on its own
 * thread, and its callback gets back the caller it was sent for.
 */
public class WatermarkGalleryManager {

    public interface RequestCallback<T> {
        void success(T t, BaseInterface baseInterface);

        void fail(BaseInterface baseInterface);
    }

    public enum RequestStatus {
        NONE, REQUESTING, SUCCESS, FAIL
    }

    /** 0: the largest frame id, 1: the frame list, 2: the font list. */
    protected static final int REQUEST_FRAME_NEW = 0;
    protected static final int REQUEST_FRAME = 1;
    protected static final int REQUEST_FONT = 2;

    protected Context mContext;
    protected RequestStatus mRequestStatus = RequestStatus.NONE;

    public WatermarkGalleryManager() {
        mContext = FrameArtApplication.getApplication();
    }

    /**
     * True while no request has succeeded and none is on its way.
     */
    protected boolean isSendRequest() {
        return mRequestStatus != RequestStatus.SUCCESS && mRequestStatus != RequestStatus.REQUESTING;
    }

    @SuppressWarnings("unchecked")
    protected void request(final int type, final RequestCallback<?> requestCallback, final BaseInterface baseInterface) {
        mRequestStatus = RequestStatus.REQUESTING;
        new Thread() {
            @Override
            public void run() {
                WatermarkGalleryRequest request = WatermarkGalleryRequest.instance();
                if (type == REQUEST_FRAME_NEW) {
                    request.requestFrameNew((RequestCallback) requestCallback, baseInterface);
                } else if (type == REQUEST_FRAME) {
                    request.requestFrame((RequestCallback) requestCallback, baseInterface);
                } else if (type == REQUEST_FONT) {
                    request.requestFont((RequestCallback) requestCallback);
                }
                // A request that ended without calling back is over all the same.
                if (mRequestStatus == RequestStatus.REQUESTING) {
                    mRequestStatus = RequestStatus.FAIL;
                }
            }
        }.start();
    }
}
