/*
 * Holds a message resource id, a package id and an event name id, plus either an image resource id
 * or a url, depending on which constructor is used.
 */
package com.nordetix.frameart.bean;

public class Slogan {
    private int msgId;
    private int imgId;
    private String url;
    private int packageId ;
    private int eventNameId;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getEventNameId() {
        return eventNameId;
    }

    /**
     * Image form: url stays null.
     */
    public Slogan(int msgId, int imgId, int packageId, int eventNameId) {
        this.msgId = msgId;
        this.imgId = imgId;
        this.packageId = packageId;
        this.eventNameId = eventNameId;
    }

    /**
     * Url form: imgId stays 0, so a null getUrl result tells a reader which of the two forms it
     * holds.
     */
    public Slogan(int msgId, String url, int packageId, int eventNameId) {
        this.msgId = msgId;
        this.url = url;
        this.packageId = packageId;
        this.eventNameId = eventNameId;
    }

    public void setEventNameId(int eventNameId) {
        this.eventNameId = eventNameId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
