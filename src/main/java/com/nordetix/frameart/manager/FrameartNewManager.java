/*
 * Decides whether a "new" marker should show for frames by comparing two ids kept in the "store"
 * shared preferences: the newest id reported by the server and the id last marked as seen.
 * isShowNew() may send a request whose success() stores the server id and notifies every
 * registered FrameartNewInterface. updateMaxId() later copies the newest id into the seen slot, so
 * the comparison turns false until the server reports a larger id.
 */
package com.nordetix.frameart.manager;

import com.nordetix.frameart.WatermarkGalleryConstants;
import com.nordetix.frameart.bean.response.MaxFrameResp;
import com.nordetix.frameart.interfaces.BaseInterface;
import com.nordetix.frameart.interfaces.FrameartNewInterface;
import com.nordetix.frameart.utils.SharedPreferencesUtil;

import java.util.HashSet;

/**
 * 本地边框的“更新了”相关的类，只提供了更新了上次显示过的最大id
 * 
 * For a new prompt, local content update on the number of the maximum was
 * stored in the local, whether the data has been direct judge to update the
 * maximum number of comparison, whether the latest stored data in the value
 * less than the network.
 */
public class FrameartNewManager extends WatermarkGalleryManager implements WatermarkGalleryManager.RequestCallback<MaxFrameResp> {
    private static FrameartNewManager mNewPromptManager;
    /**
     * A set, so registering the same listener twice still gives one notification per success.
     */
    private final HashSet<FrameartNewInterface> mPromptInterfaces = new HashSet<FrameartNewInterface>();

    private FrameartNewManager() {
    }

    public void addPromptInterface(FrameartNewInterface promptInterface) {
        mPromptInterfaces.add(promptInterface);
    }

    public void removePromptInterface(FrameartNewInterface promptInterface) {
        mPromptInterfaces.remove(promptInterface);
    }

    public static FrameartNewManager instance() {
        if (mNewPromptManager == null) {
            mNewPromptManager = new FrameartNewManager();
        }
        return mNewPromptManager;
    }

    private void request() {
        // The request goes out only when the inherited isSendRequest() allows it; this object
        // receives the outcome through success() or fail().
        if (isSendRequest()) {
            request(REQUEST_FRAME_NEW, this, null);
        }
    }

    public boolean isShowNew() {
        // The answer is computed from the values stored right now; a result from this request only
        // changes the stored id once success() runs.
        request();
        return compareMaxId();
    }

    private boolean compareMaxId() {
        return compare();
    }

    private boolean compare() {
        int newMaxId = SharedPreferencesUtil.getInt(mContext, "store", "4000_new_max_id", 0);
        int compareMaxId = SharedPreferencesUtil.getInt(mContext, "store", "4000_compare_max_id", -1);
        // With nothing stored the defaults give 0 > -1, so new content shows. Example: new 15 and
        // seen 12 gives true; after updateMaxId() seen becomes 15 and the result is false.
        return newMaxId > compareMaxId;
    }

    public boolean isMaxId(int maxId) {
        // The default of -1 makes any non-negative id count as new when nothing has been seen yet.
        int sawMaxId = SharedPreferencesUtil.getInt(mContext, "store", "4000_compare_max_id", -1);
        return maxId > sawMaxId;
    }

    @Override
    public void success(MaxFrameResp response, BaseInterface baseInterface) {
        mRequestStatus = RequestStatus.SUCCESS;
        resolveResult(response.getMaxId());
        for (FrameartNewInterface mInterface : mPromptInterfaces) {
            // Listeners are told only that the request succeeded; they read the stored ids
            // themselves.
            mInterface.reqFrameartNewSuccess();
        }
    }

    public int getFrameartShowedMaxId() {
        // Unset or stored 0 both give 12, so stored 0 → 12 and stored 20 → 20.
        int compareMaxId = SharedPreferencesUtil.getInt(mContext, "store", "4000_compare_max_id", 12);
        if (compareMaxId == 0) {
            compareMaxId = 12;
        }
        return compareMaxId;
    }

    private void resolveResult(int maxId) {
        SharedPreferencesUtil.setInt(mContext, "store", "4000_new_max_id", maxId);
    }

    // 将更新的最大id存起来，此id将被用来与服务器上的最大id进行比较
    public synchronized void updateMaxId() {
        // The preference reads and writes run on a new thread instead of the caller's.
        new Thread() {
            public void run() {
                // 更新边框更新了 4000
                updateMaxId(WatermarkGalleryConstants.FRAME);
            }
        }.start();
    }

    public void updateMaxId(int typeId) {
        int newMaxId = SharedPreferencesUtil.getInt(mContext, "store", typeId + "_new_max_id", 0);
        int compareMaxId = SharedPreferencesUtil.getInt(mContext, "store", typeId + "_compare_max_id", -1);
        // The seen id only moves upward: new 15 and seen 12 stores 15, while new 10 and seen 12
        // leaves 12.
        if (newMaxId > compareMaxId) {
            SharedPreferencesUtil.setInt(mContext, "store", typeId + "_compare_max_id", newMaxId);
        }
    }

    @Override
    public void fail(BaseInterface baseInterface) {
        // Only the status changes; stored ids stay as they were and no listener is notified.
        mRequestStatus = RequestStatus.FAIL;
    }
}
