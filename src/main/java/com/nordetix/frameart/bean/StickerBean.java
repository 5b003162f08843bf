/*
 * Describes one downloadable sticker: its type and id, version, source url with md5 and size,
 * local paths, a download status, whether it is in use, and download and update times. Unset
 * numbers start at -1, including status, which matches none of the STATUS_ constants; strings
 * start at null, and size and times at 0. setBean copies another bean's values onto this one.
 */
package com.nordetix.frameart.bean;

public class StickerBean {

    /** 未下载 **/
    public static final int STATUS_NEW = 0;
    /** 正在下载 **/
    public static final int STATUS_DOWNLOADING = 1;
    /** 已下载 **/
    public static final int STATUS_DOWNLOADED = 2;

    private int typeId = -1;
    private int id = -1;
    private int version = -1;
    private String url = null;
    private String md5 = null;
    private int size = 0;
    private int status = -1;
    private String path = null;
    private String thumbnailsPath = null;
    private boolean isUse = false;
    /**
     * downloadTime and updateTime are plain longs with no unit fixed by this class; 0 means never
     * set.
     */
    private long downloadTime = 0;
    private long updateTime = 0;

    public int getTypeId() {
        return typeId;
    }

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public int getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public boolean isUsed() {
        return isUse;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Accepts any int; only 0, 1 and 2 match the STATUS_ constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnailsPath(String path) {
        this.thumbnailsPath = path;
    }

    public void setUse(boolean isUse) {
        this.isUse = isUse;
    }

    public void setDownloadTime(long time) {
        this.downloadTime = time;
    }

    public void setUpdateTime(long time) {
        this.updateTime = time;
    }

    /**
     * Copies each field from bean except thumbnailsPath, which keeps this bean's own value; bean
     * must not be null, since its getters are called directly.
     */
    public void setBean(StickerBean bean) {
        setId(bean.getId());
        setSize(bean.getSize());
        setStatus(bean.getStatus());
        setTypeId(bean.getTypeId());
        setVersion(bean.getVersion());
        setUrl(bean.getUrl());
        setMd5(bean.getMd5());
        setPath(bean.getPath());
        setUse(bean.isUsed());
        setDownloadTime(bean.getDownloadTime());
        setUpdateTime(bean.getUpdateTime());
    }
}
