/*
 * Carries one frame's server metadata and its local download state. FrameResp holds a list of
 * these, and the DAO stores each one field by field. The id alone is the frame's identity.
 */
package com.nordetix.frameart.database.bean;

/**
 * One frame, as the server lists it and as the frameInfo table stores it. The DAO turns every
 * declared field into a column, so the fields are exactly the table's columns. Two frames are
 * equal when their ids are.
 */
public class FrameInfo {
    /**
     * The only field read by equals and hashCode, so it must be set before a frame is put into a
     * hash-based collection or compared.
     */
    private int id;
    private String name;
    private int category;
    private String previewUrl;
    private String downloadUrl;
    private String md5;
    private int size;
    private String path;
    private String lang;
    private String version;
    private int status;
    private int isLocal;
    private long downloadTimestamp;

    public int getId() {
        return id;
    }

    /**
     * Changing the id changes the frame's identity and hash, so a frame already held in a HashSet
     * or used as a map key must not have its id reset.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(int category) {
        this.category = category;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public void setDownloadTimestamp(long downloadTimestamp) {
        this.downloadTimestamp = downloadTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so a list's contains or remove matches a stored frame and a
        // freshly listed one with the same id, such as 7, even if their names or paths differ.
        // null is never equal.
        return o instanceof FrameInfo && ((FrameInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps equal frames in the same hash bucket; distinct ids never collide.
        return id;
    }
}
