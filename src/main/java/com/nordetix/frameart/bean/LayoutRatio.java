/*
 * Lists the fixed width:height ratios a layout can take and turns each into pixel sizes whose
 * longer side equals MAX_SIZE.
 */
package com.nordetix.frameart.bean;

import com.nordetix.frameart.Constant;

import java.util.Arrays;
import java.util.List;

public enum LayoutRatio {
    RATIO_1_1(1, 1),
    RATIO_7_8(7, 8),
    RATIO_3_4(3, 4),
    RATIO_5_7(5, 7),
    RATIO_2_3(2, 3),
    RATIO_3_5(3, 5),
    RATIO_9_16(9, 16),
    RATIO_4_3(4, 3);

    public static final int MAX_SIZE = Constant.RESULT_IMAGE_WIDTH;
    private           int   w;
    private           int   h;
    float ratioValue = 0.0f;

    private LayoutRatio(int w, int h) {
        this.w = w;
        this.h = h;
        ratioValue = ((float) w) / h;
    }

    public float ratioValue() {
        return ratioValue;
    }

    public String getString() {
        return w + ":" + h;
    }

    public int getHeight() {
        return h;
    }

    public int getWidth() {
        return w;
    }
    /**
     * The longer side gets MAX_SIZE and the shorter one is scaled and truncated; with a MAX_SIZE
     * of 1000, RATIO_3_4 gives (int)(1000*0.75)=750.
     */
    public int getRealWidth(){
        return  w>=h?MAX_SIZE:(int)(MAX_SIZE*ratioValue());
    }
    public int getRealHeight(){
        // For a square ratio both methods return MAX_SIZE, since each test uses >=.
        return  h>=w?MAX_SIZE:(int)(MAX_SIZE/ratioValue());
    }

    public static List<LayoutRatio> getAvailableData() {
        return Arrays.asList(values());
    }

    /**
     * Returns the declaration position, e.g. RATIO_5_7 gives 3; null gives -1.
     */
    public static int getRatioIndex(LayoutRatio ratio) {
        List<LayoutRatio> availableData = getAvailableData();
        return availableData.indexOf(ratio);
    }
}
