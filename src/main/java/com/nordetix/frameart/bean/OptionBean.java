package com.nordetix.frameart.bean;

/**
 * An option record in the db4o store, keyed by its kind and id.
 */
public class OptionBean {
    private int kind;
    private String id;

    public int getKind() {
        return kind;
    }

    public String getId() {
        return id;
    }

    public void setOptionBean(OptionBean bean) {
        kind = bean.kind;
        id = bean.id;
    }
}
