package com.nordetix.frameart.interfaces;

import android.util.SparseArray;

import com.nordetix.frameart.database.bean.FrameInfo;

import java.util.ArrayList;

/**
 * Receives the server's frame list. Success and failure may arrive off the UI thread.
 */
public interface StoreInterface extends BaseInterface {
    void reqMarkShopSuccess(SparseArray<ArrayList<FrameInfo>> sparseArray);

    void reqMarkShopFail();

    void reqMarkShopCancel(SparseArray<ArrayList<FrameInfo>> sparseArray);
}
