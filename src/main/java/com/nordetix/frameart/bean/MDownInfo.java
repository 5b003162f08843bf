/*
 * Carries one download's state, keyed by downloadKey, with a status from the STATUS_ constants;
 * each constructor fills only its own fields, so progress, bytesWritten and totalSize stay 0 and
 * filePath null unless set.
 */
package com.nordetix.frameart.bean;

public class MDownInfo {
    public static final int STATUS_DOWNING      = 10000;
    public static final int STATUS_SUCCESS      = 10001;
    public static final int STATUS_DOWN_FAIL    = 10002;
    public static final int STATUS_TASK_ALREADY_DELETE    = 10003;

    /**
     * Holds one of the STATUS_ values; the constructors store whatever int they get without
     * checking it.
     */
    public int    downStatus;
    public String downloadKey;
    public int progress;
    public int  bytesWritten;
    public int  totalSize;
    public String filePath;

    public MDownInfo(String urlKey, int status, int progress, int bytesWritten,
                     int totalSize) {
        downloadKey = urlKey;
        downStatus = status;
        this.progress = progress;
        this.bytesWritten = bytesWritten;
        this.totalSize = totalSize;
    }

    public MDownInfo(String urlKey, int status) {
        downloadKey = urlKey;
        downStatus = status;
    }

    public MDownInfo(String urlKey, int status, String filePath){
        downloadKey = urlKey;
        downStatus = status;
        this.filePath = filePath;
    }

}
