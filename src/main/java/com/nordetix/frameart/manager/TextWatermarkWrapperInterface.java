package com.nordetix.frameart.manager;

import android.widget.TextView;

/**
 * A text watermark: one text view per line, aligned together, on a background colour.
 */
public interface TextWatermarkWrapperInterface extends WatermarkWrapperInterface {

    /**
     * How the lines are aligned to each other. The int is the android.view.Gravity value, as sent
     * between the editor and TextStickerActivity.
     */
    enum Gravity {
        LEFT(android.view.Gravity.LEFT),
        CENTER(android.view.Gravity.CENTER_HORIZONTAL),
        RIGHT(android.view.Gravity.RIGHT);

        private final int gravityInt;

        Gravity(int gravityInt) {
            this.gravityInt = gravityInt;
        }

        public int getGravityInt() {
            return gravityInt;
        }

        /**
         * The alignment of an int from getGravityInt; any other value gives LEFT.
         */
        public static Gravity getGravity(int gravityInt) {
            for (Gravity gravity : values()) {
                if (gravity.gravityInt == gravityInt) {
                    return gravity;
                }
            }
            return LEFT;
        }
    }

    Gravity getTextGravity();

    /**
     * The lines, top first; there is always at least one.
     */
    TextView[] getTextViews();

    /**
     * The background colour, with its alpha, as last set; clearing does not change it.
     */
    int getWatermarkBackgroud();

    void setWatermarkBackgroud(int color);

    /**
     * Shows the background colour again after clearWatermarkBackgroud.
     */
    void restoreWatermarkBackgroud();

    /**
     * Hides the background and keeps its colour for restoreWatermarkBackgroud.
     */
    void clearWatermarkBackgroud();
}
