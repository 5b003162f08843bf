package com.nordetix.frameart.bean.request;

/**
 * The JSON body of the frame server's requests; its field names are the JSON keys.
 */
public class BaseReq {
    private String lang;
    private int ver;
    private int state;
    private int aid;
    private int plat;
    private int tid;

    public BaseReq(String lang, int ver, int state, int aid, int plat, int tid) {
        this.lang = lang;
        this.ver = ver;
        this.state = state;
        this.aid = aid;
        this.plat = plat;
        this.tid = tid;
    }
}
