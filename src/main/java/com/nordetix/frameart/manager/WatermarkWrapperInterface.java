package com.nordetix.frameart.manager;

import android.graphics.Rect;
import android.view.View;

/**
 * A watermark on the canvas: a view of the canvas (getWrapperView) that holds the watermark's own
 * view and, for movable watermarks, the rotate and delete handles shown while it is selected.
 */
public interface WatermarkWrapperInterface {

    /**
     * The wrapper's own view, the child of the canvas.
     */
    View getWrapperView();

    /**
     * Dragging it turns and scales the watermark; null when there is no such handle.
     */
    View getRotateView();

    /**
     * A click on it removes the watermark; null when there is no such handle.
     */
    View getDeleteView();

    /**
     * A click on it edits the watermark; null when there is none.
     */
    View getEditView();

    /**
     * Shows or hides the handles and the border.
     */
    void setDecorViewVisible(boolean visible);

    boolean isDecorViewVisible();

    /**
     * The border drawn around the watermark, in the wrapper's coordinates.
     */
    Rect getLineBound();

    WatermarkWrapperGenerator.Category getCategoryId();

    int getWatermarkId();

    /**
     * The smallest scale the rotate handle may give the wrapper.
     */
    float getMinScale();

    /**
     * The watermark's own view inside the wrapper.
     */
    View getWatermarkView();

    /**
     * Whether the canvas may select, move, turn and remove it. Touches on a wrapper that is not
     * editable go to the views beneath it.
     */
    boolean isEditable();
}
