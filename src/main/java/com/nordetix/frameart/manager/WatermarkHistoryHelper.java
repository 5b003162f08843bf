package com.nordetix.frameart.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Undo and redo of the controller's changes: adding, removing and swapping watermarks. It listens
 * to the controller from its creation and changes the canvas back through the controller's
 * replace and swap, which report to nobody.
 */
public class WatermarkHistoryHelper {

    /**
     * Told of every change of the canvas' watermarks.
     */
    public interface WatermarkChangeListener {

        /**
         * Before a change: the watermark about to be removed, or null before an add.
         */
        void beforeChanged(WatermarkWrapperInterface wrapper);

        /**
         * After a change at position: the watermark added there, or null after a removal.
         */
        void onChanged(WatermarkWrapperInterface wrapper, int position);

        /**
         * before is now at positionBefore and after at positionAfter, having changed places.
         */
        void onSwaped(int positionBefore, WatermarkWrapperInterface before, int positionAfter, WatermarkWrapperInterface after);
    }

    /**
     * One change. For an add or a removal, oldWrapper was at position before it and newWrapper is
     * there after it, either being null. For a swap, newWrapper is now at position and oldWrapper
     * at swapPosition.
     */
    private static class Change {
        final boolean swap;
        final int position;
        final WatermarkWrapperInterface oldWrapper;
        final WatermarkWrapperInterface newWrapper;
        final int swapPosition;

        Change(boolean swap, int position, WatermarkWrapperInterface oldWrapper, WatermarkWrapperInterface newWrapper,
                int swapPosition) {
            this.swap = swap;
            this.position = position;
            this.oldWrapper = oldWrapper;
            this.newWrapper = newWrapper;
            this.swapPosition = swapPosition;
        }
    }

    private final CustomeWatermarkController controller;
    private final Stack<Change> undoChanges = new Stack<Change>();
    private final Stack<Change> redoChanges = new Stack<Change>();
    /** The watermark announced by beforeChanged, for the onChanged that follows. */
    private WatermarkWrapperInterface changing;

    public WatermarkHistoryHelper(CustomeWatermarkController controller) {
        this.controller = controller;
        controller.addWatermarkChangedListener(new WatermarkChangeListener() {

            @Override
            public void beforeChanged(WatermarkWrapperInterface wrapper) {
                changing = wrapper;
            }

            @Override
            public void onChanged(WatermarkWrapperInterface wrapper, int position) {
                record(new Change(false, position, changing, wrapper, -1));
                changing = null;
            }

            @Override
            public void onSwaped(int positionBefore, WatermarkWrapperInterface before, int positionAfter,
                    WatermarkWrapperInterface after) {
                record(new Change(true, positionBefore, after, before, positionAfter));
            }
        });
    }

    /**
     * A new change drops what could be redone.
     */
    private void record(Change change) {
        undoChanges.push(change);
        redoChanges.clear();
    }

    /**
     * Every watermark the history keeps, removed ones included, each once.
     */
    public List<WatermarkWrapperInterface> getHistoryWatermarks() {
        List<WatermarkWrapperInterface> watermarks = new ArrayList<WatermarkWrapperInterface>();
        List<Change> changes = new ArrayList<Change>(undoChanges);
        changes.addAll(redoChanges);
        for (Change change : changes) {
            if (change.oldWrapper != null && !watermarks.contains(change.oldWrapper)) {
                watermarks.add(change.oldWrapper);
            }
            if (change.newWrapper != null && !watermarks.contains(change.newWrapper)) {
                watermarks.add(change.newWrapper);
            }
        }
        return watermarks;
    }

    public boolean canUndo() {
        return !undoChanges.isEmpty();
    }

    public boolean canRedo() {
        return !redoChanges.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            Change change = undoChanges.pop();
            if (change.swap) {
                controller.swap(change.position, change.oldWrapper, change.swapPosition, change.newWrapper);
            } else {
                controller.replace(change.position, change.newWrapper, change.oldWrapper);
            }
            redoChanges.push(change);
        }
    }

    public void redo() {
        if (canRedo()) {
            Change change = redoChanges.pop();
            if (change.swap) {
                controller.swap(change.position, change.newWrapper, change.swapPosition, change.oldWrapper);
            } else {
                controller.replace(change.position, change.oldWrapper, change.newWrapper);
            }
            undoChanges.push(change);
        }
    }

    public void clearHistory() {
        undoChanges.clear();
        redoChanges.clear();
        changing = null;
    }
}
