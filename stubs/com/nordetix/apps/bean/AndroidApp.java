/* Stand-in for the cross-promotion module's app entry: one of the maker's apps as the app-list server would describe it. */
package com.nordetix.apps.bean;

public class AndroidApp {

    private String appName;
    private String packageName;
    private String cate;
    private String desc;
    private String iconUrl;
    private String detailUrl;
    private String downloadUrl;
    private int level;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The app's category. */
    public String getCate() {
        return cate;
    }

    /** A short description. */
    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** Address of the app's promotional picture. */
    public String getDetailUrl() {
        return detailUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The app's star rating, in whole stars. */
    public int getLevel() {
        return level;
    }
}
