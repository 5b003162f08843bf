/*
 * Integer ids for the frame, filter, text and sticker editing categories, counting up from 10000.
 */
package com.nordetix.frameart.bean;

public class OperationCategory {
    public static final int CATEGORY_ID_FRAME = 10000;
    public static final int CATEGORY_ID_FILTER = 10001;
    public static final int CATEGORY_ID_TEXT = 10002;
    public static final int CATEGORY_ID_STICKER = 10003;
}
