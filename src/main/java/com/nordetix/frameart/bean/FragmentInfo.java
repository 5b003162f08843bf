/*
 * Public id and title pair; the empty constructor leaves id 0 and title null.
 */
package com.nordetix.frameart.bean;

public class FragmentInfo {

    public int id;
    public String title;

    public FragmentInfo() {
    }

    public FragmentInfo(int id, String title) {
        this.id = id;
        this.title = title;
    }


}
