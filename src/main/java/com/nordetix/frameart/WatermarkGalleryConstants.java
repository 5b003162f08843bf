/*
 * Lazily created singleton that holds category ids for stored image types and stores, plus the
 * app's version code. The constructor takes its context from FrameArtApplication.getApplication,
 * so init must only be called after the application's onCreate has set that instance. Category
 * names are looked up from a sparse array by integer id. getStoreId sorts categories into one of
 * two store types: only the six TEMPLATE_* ids count as template stores.
 */
package com.nordetix.frameart;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

public class WatermarkGalleryConstants {
    private static WatermarkGalleryConstants mGalleryConstants;
    private final SparseArray<String> mSparseArray = new SparseArray<String>();
    private final Context mContext;
    private int versionCode;


    /**
     * Builds the instance on the first call and returns the same object on later calls.
     */
    public static WatermarkGalleryConstants init() {
        if (mGalleryConstants == null) {
            mGalleryConstants = new WatermarkGalleryConstants();
        }
        return mGalleryConstants;
    }

    private WatermarkGalleryConstants() {
        mContext = FrameArtApplication.getApplication();
        initVersion();
    }

    /**
     * If the package lookup fails, versionCode stays at its default of 0.
     */
    private void initVersion() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Returns null for any id that has no entry in the sparse array.
     */
    public String getCatagoryName(int id) {
        return mSparseArray.get(id);
    }


    public int getVersionCode() {
        return versionCode;
    }


    /** 第三类图片存储类型 */
    // 位置
    public static final int CUSTOM_LOCATION = 2002;

    // 时间
    public static final int CUSTOM_TIME = 2003;

    // 天气
    public static final int CUSTOM_WEATHER = 2004;

    // 价格
    public static final int CUSTOM_PRICE = 2007;

    /** 第四类图片存储类型 */
    // 字体
    public static final int FONT = 3000;

    /** 第五类图片存储类型 */
    // 边框
    public static final int FRAME = 4000;

    /** 商店类型 */
    // 自定义类商店
    public static final int STORE_CUSTOM = 0;
    // 模版类类商店
    public static final int STORE_TEMPLATE = 1;

    /**
     * For example, 1003 (TEMPLATE_FOOD) gives STORE_TEMPLATE, while 2002 (CUSTOM_LOCATION), 3000
     * or any unknown id falls through to STORE_CUSTOM.
     */
    public int getStoreId(int category) {
        if (category == TEMPLATE_WEATHER || category == TEMPLATE_TRAVEL || category == TEMPLATE_FOOD
                || category == TEMPLATE_LIFE || category == TEMPLATE_MEET || category == TEMPLATE_POPULAR) {
            return STORE_TEMPLATE;
        } else {
            return STORE_CUSTOM;
        }
    }

    /** 第二类图片存储类型 */
    // 天气
    public static final int TEMPLATE_WEATHER = 1001;

    // 旅行
    public static final int TEMPLATE_TRAVEL = 1002;

    // 食物
    public static final int TEMPLATE_FOOD = 1003;

    // 生活
    public static final int TEMPLATE_LIFE = 1004;

    // 约会
    public static final int TEMPLATE_MEET = 1005;

    // 流行
    public static final int TEMPLATE_POPULAR = 1006;


}
