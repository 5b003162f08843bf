/* Stand-in for the cross-promotion module's app entry: one of the maker's apps as the app-list server would describe it. */
package com.nordetix.apps.bean;

public class AndroidApp {

    private final String appName;
    private final String packageName;
    private final String cate;
    private final String desc;
    private final String iconUrl;
    private final String detailUrl;
    private final String downloadUrl;
    private final int level;

    public AndroidApp(String appName, String packageName, String cate, String desc,
            String iconUrl, String detailUrl, String downloadUrl, int level) {
        this.appName = appName;
        this.packageName = packageName;
        this.cate = cate;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.detailUrl = detailUrl;
        this.downloadUrl = downloadUrl;
        this.level = level;
    }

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
