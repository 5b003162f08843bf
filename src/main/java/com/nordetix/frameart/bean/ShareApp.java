/*
 * Describes one share target: resource ids for its name and icon, the package it belongs to, and a
 * plain name string. The fields are public and also have getters and setters, so either path
 * changes the same values.
 */
package com.nordetix.frameart.bean;

public class ShareApp {
    public int appNameRes;
    public int appDrawableRes;
    public String packageName;
    public String appName;
    /**
     * Leaves both resource ids at 0 and both strings null until set.
     */
    public ShareApp(){}

    public ShareApp(int appNameRes,int appDrawableRes,String packageName,String appName){
        this.appNameRes = appNameRes;
        this.appDrawableRes = appDrawableRes;
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppNameRes() {
        return appNameRes;
    }

    public void setAppNameRes(int appNameRes) {
        this.appNameRes = appNameRes;
    }

    public int getAppDrawableRes() {
        return appDrawableRes;
    }

    public void setAppDrawableRes(int appDrawableRes) {
        this.appDrawableRes = appDrawableRes;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
