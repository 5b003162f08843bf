/*
 * Holds one font's metadata and local download state as a plain bean. setFontBean copies another
 * bean's values into this one, and equals and hashCode use only the id, so collection lookups such
 * as contains and remove match fonts by id alone.
 */
package com.nordetix.frameart.bean;

/**
 * A font from the server or bundled with the app, kept in the db4o store. The store queries the
 * fields id, name, status, isTextFont and isDownload by name. Status 0 is in use, 1 removed. Two
 * fonts are equal when their ids are.
 */
public class FontBean {
    private int id;
    private String name;
    private String displayName;
    private String previewUrl;
    private String downloadUrl;
    private String md5;
    private int size;
    private String filePath;
    private int status;
    private boolean isTextFont;
    private boolean isWatermarkFont;
    private boolean isDownload;
    private long downloadTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTextFont(boolean isTextFont) {
        this.isTextFont = isTextFont;
    }

    public void setWatermarkFont(boolean isWatermarkFont) {
        this.isWatermarkFont = isWatermarkFont;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * Copies every field of the given bean onto this one, so the stored object takes its values.
     */
    public void setFontBean(FontBean bean) {
        // The id is copied too, which changes this bean's hashCode, so a bean kept in a hash-based
        // collection must be taken out before the copy and put back after it. A null bean throws
        // NullPointerException.
        id = bean.id;
        name = bean.name;
        displayName = bean.displayName;
        previewUrl = bean.previewUrl;
        downloadUrl = bean.downloadUrl;
        md5 = bean.md5;
        size = bean.size;
        filePath = bean.filePath;
        status = bean.status;
        isTextFont = bean.isTextFont;
        isWatermarkFont = bean.isWatermarkFont;
        isDownload = bean.isDownload;
        downloadTime = bean.downloadTime;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) is false. Two beans with the same id are
        // equal even when every other field differs, such as a server copy and a stored copy of
        // font 5.
        return o instanceof FontBean && ((FontBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // The hash is the id, which keeps it consistent with equals. Changing the id through setId
        // or setFontBean while the bean is in a HashSet or used as a HashMap key makes it
        // unreachable there.
        return id;
    }
}
