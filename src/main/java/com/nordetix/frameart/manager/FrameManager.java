/*
 * Keeps the store's frames under key 0 of a SparseArray: those the server returned that are not
 * already in the local frame database. request either replays the cached data through
 * reqMarkShopCancel or sends a REQUEST_FRAME request, and its success rebuilds the list and passes
 * a copy to reqMarkShopSuccess. Callers of the StoreInterface get cloned lists whose FrameInfo
 * objects are shared, while removeFrameinfo and addFrameinfo edit the cached list in place.
 */
package com.nordetix.frameart.manager;

import android.util.Log;
import android.util.SparseArray;

import com.nordetix.frameart.FrameArtApplication;
import com.nordetix.frameart.bean.response.FrameResp;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.dao.DaoException;
import com.nordetix.frameart.database.service.FrameInfoService;
import com.nordetix.frameart.interfaces.BaseInterface;
import com.nordetix.frameart.interfaces.StoreInterface;

import java.util.ArrayList;
import java.util.List;

public class FrameManager extends WatermarkGalleryManager implements WatermarkGalleryManager.RequestCallback<FrameResp>{

    private final SparseArray<ArrayList<FrameInfo>> mSparseArray = new SparseArray<>();

    /**
     * Creates the single instance lazily on first call.
     */
    public static FrameManager instance() {
        if (mStoreManager == null) {
            mStoreManager = new FrameManager();
        }
        return mStoreManager;
    }

    private static FrameManager mStoreManager;

    private FrameManager() {

    }

    /**
     * Shallow copy per key; keys holding a null list are dropped.
     */
    private SparseArray<ArrayList<FrameInfo>> clone(SparseArray<ArrayList<FrameInfo>> sparseArray) {
        SparseArray<ArrayList<FrameInfo>> newSparseArray = new SparseArray<ArrayList<FrameInfo>>();
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            ArrayList<FrameInfo> arrayList = sparseArray.get(key);
            if (arrayList != null)
                newSparseArray.put(key, (ArrayList<FrameInfo>) arrayList.clone());
        }
        return newSparseArray;
    }

    public void request(StoreInterface storeInterface) {
        boolean isnew = FrameartNewManager.instance().isShowNew();
        // The cached copy is used only when isSendRequest() is false and the new-item flag is off;
        // otherwise a network request is made.
        if (!isSendRequest() && !isnew) {
            refresh(storeInterface);
        } else {
            request(REQUEST_FRAME, this, storeInterface);
        }

    }


    public void refresh(StoreInterface storeInterface) {
        SparseArray<ArrayList<FrameInfo>> newSparseArray = clone(mSparseArray);
        storeInterface.reqMarkShopCancel(newSparseArray);
    }

    @Override
    public void success(FrameResp res, BaseInterface baseInterface) {
        // The status is set and the data reloaded before the copy is taken, so the caller sees the
        // new list.
        this.mRequestStatus = RequestStatus.SUCCESS;
        reloadDbData(res);
        SparseArray<ArrayList<FrameInfo>> newSparseArray = clone(mSparseArray);
        ((StoreInterface) baseInterface).reqMarkShopSuccess(newSparseArray);
    }

    /**
     * A database error counts as an empty store, so every server frame is kept. A null or empty
     * response leaves the previous list untouched. Matching uses FrameInfo.equals.
     */
    private void reloadDbData(FrameResp res) {
        List<FrameInfo> storeSet = null;
        try {
            storeSet = FrameInfoService.getInstance(FrameArtApplication.getApplication()).getAll();
        } catch (DaoException e) {
            e.printStackTrace();
            Log.e("SQLLITE", "db error:" + e.getStackTrace());
            storeSet = new ArrayList<>();
        }
        List<FrameInfo> list = res.getFrames();
        if (list != null && list.size() > 0) {
            ArrayList<FrameInfo> frameInfos = new ArrayList<>();
            for (FrameInfo bean : list) {
                if (storeSet != null && storeSet.contains(bean))
                    continue;
                frameInfos.add(bean);
            }
            mSparseArray.put(0, frameInfos);
        }
    }

    @Override
    public void fail(BaseInterface baseInterface) {
        // Only the status changes; the cached list is kept.
        this.mRequestStatus = RequestStatus.FAIL;
        ((StoreInterface) baseInterface).reqMarkShopFail();
    }
    /**
     * Removes the first equal entry; breaking right after the removal stops the loop before the
     * iterator can see the change.
     */
    public void removeFrameinfo(FrameInfo frameInfo) {
        ArrayList<FrameInfo> list = mSparseArray.get(0);
        for (FrameInfo bean : list) {
            if (bean.equals(frameInfo)) {
                list.remove(frameInfo);
                break;
            }
        }
    }
    /**
     * Creates the key-0 list on first use and skips an entry already present by equals.
     */
    public void addFrameinfo(FrameInfo info) {
        ArrayList<FrameInfo> arrayList = mSparseArray.get(0);
        if (arrayList==null)  {
            arrayList = new ArrayList<>();
            mSparseArray.put(0,arrayList);
        }
        if (!arrayList.contains(info))  arrayList.add(info);



    }
}
