package com.nordetix.frameart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.nordetix.frameart.manager.WatermarkWrapperInterface;
import com.nordetix.frameart.utils.CommonUtil;

/**
 * The canvas: its children are the watermark wrappers, bottom first. CustomeWatermarkController
 * makes it the touch listener of each wrapper and of its rotate handle, and the click listener of
 * its delete and edit views. Touching an editable wrapper selects it (its handles show) and brings
 * it to the top; dragging it moves it, and dragging its rotate handle turns and scales it about its
 * centre. Touches on a wrapper that is not editable (the photo and the frame) are not kept, so they
 * go on to the views beneath, down to the photo, which pans, zooms and takes taps.
 */
public class TouchParentLayout extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

	/**
	 * What the user does to the watermarks.
	 */
	public interface WatermakEventListener {

		/**
		 * The wrapper was tapped without moving, or its edit view was clicked.
		 */
		void onTap(WatermarkWrapperInterface wrapper);

		/**
		 * A finger went down on the wrapper; alreadySelected tells whether it was selected before.
		 * A wrapper that is not editable is reported too, after the selection was cleared.
		 */
		void onDown(WatermarkWrapperInterface wrapper, boolean alreadySelected);

		/**
		 * The wrapper's delete handle was clicked; nothing is removed here.
		 */
		void onRemove(WatermarkWrapperInterface wrapper);

		/**
		 * Two wrappers changed places: before is now at beforeIndex and after at afterIndex among
		 * the canvas' children. after is the touched one, now on top and selected.
		 */
		void onSwap(int beforeIndex, WatermarkWrapperInterface before, int afterIndex, WatermarkWrapperInterface after);
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ROTATE = 2;

	private WatermakEventListener targetTapListener;
	private WatermarkWrapperInterface currentSelect;

	private final int touchSlop;
	private int mode = MODE_NONE;
	private boolean moved;
	private float downRawX, downRawY;
	private float lastRawX, lastRawY;

	/** Centre of the turned wrapper on the screen, and where the turn started from. */
	private float centerX, centerY;
	private double startAngle;
	private double startDistance;
	private float startRotation;
	private float startScale;

	public TouchParentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setTargetTapListener(WatermakEventListener listener) {
		this.targetTapListener = listener;
	}

	public WatermarkWrapperInterface getCurrentSelect() {
		return currentSelect;
	}

	/**
	 * Shows the handles of the wrapper and hides those of the one selected before. A wrapper that
	 * is not editable cannot be selected: it clears the selection, as null does.
	 */
	public void setCurrentSelect(WatermarkWrapperInterface wrapper) {
		if (wrapper != null && !wrapper.isEditable()) {
			wrapper = null;
		}
		if (currentSelect != null && currentSelect != wrapper) {
			currentSelect.setDecorViewVisible(false);
		}
		currentSelect = wrapper;
		if (wrapper != null) {
			wrapper.setDecorViewVisible(true);
		}
	}

	/**
	 * Hides the handles of every wrapper; nothing is selected afterwards.
	 */
	public void clearAllSelect() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof WatermarkWrapperInterface) {
				((WatermarkWrapperInterface) child).setDecorViewVisible(false);
			}
		}
		currentSelect = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		WatermarkWrapperInterface wrapper = findWrapper(v);
		if (wrapper == null) {
			return false;
		}
		if (!wrapper.isEditable()) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				clearAllSelect();
				if (targetTapListener != null) {
					targetTapListener.onDown(wrapper, false);
				}
			}
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onWrapperDown(v, wrapper, event);
			break;
		case MotionEvent.ACTION_MOVE:
			onWrapperMove(wrapper, event);
			break;
		case MotionEvent.ACTION_UP:
			if (mode == MODE_DRAG && !moved && targetTapListener != null) {
				targetTapListener.onTap(wrapper);
			}
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			break;
		}
		return true;
	}

	private void onWrapperDown(View v, WatermarkWrapperInterface wrapper, MotionEvent event) {
		boolean alreadySelected = wrapper == currentSelect;
		WatermarkWrapperInterface formerTop = null;
		int index = indexOfChild(wrapper.getWrapperView());
		int top = getChildCount() - 1;
		if (index >= 0 && index < top) {
			formerTop = (WatermarkWrapperInterface) getChildAt(top);
			swapChildren(index, top);
		}
		setCurrentSelect(wrapper);
		if (targetTapListener != null) {
			targetTapListener.onDown(wrapper, alreadySelected);
			if (formerTop != null) {
				targetTapListener.onSwap(index, formerTop, top, wrapper);
			}
		}

		moved = false;
		downRawX = event.getRawX();
		downRawY = event.getRawY();
		lastRawX = downRawX;
		lastRawY = downRawY;
		if (v == wrapper.getRotateView()) {
			mode = MODE_ROTATE;
			View wrapperView = wrapper.getWrapperView();
			// The centre in raw coordinates: the centre on the canvas moved as far as the raw
			// touch point is from the touch point on the canvas.
			float[] touch = toCanvasPoint(v, event.getX(), event.getY());
			centerX = wrapperView.getLeft() + wrapperView.getTranslationX() + wrapperView.getPivotX() + downRawX - touch[0];
			centerY = wrapperView.getTop() + wrapperView.getTranslationY() + wrapperView.getPivotY() + downRawY - touch[1];
			startAngle = angleFromCenter(downRawX, downRawY);
			startDistance = Math.hypot(downRawX - centerX, downRawY - centerY);
			startRotation = wrapperView.getRotation();
			startScale = wrapperView.getScaleX();
		} else {
			mode = MODE_DRAG;
		}
	}

	/**
	 * Nothing moves until the finger has gone further than the touch slop from where it went
	 * down; then the wrapper follows it from there.
	 */
	private void onWrapperMove(WatermarkWrapperInterface wrapper, MotionEvent event) {
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		if (!moved) {
			moved = Math.hypot(rawX - downRawX, rawY - downRawY) > touchSlop;
		}
		if (!moved) {
			return;
		}
		View wrapperView = wrapper.getWrapperView();
		if (mode == MODE_DRAG) {
			wrapperView.setTranslationX(wrapperView.getTranslationX() + rawX - lastRawX);
			wrapperView.setTranslationY(wrapperView.getTranslationY() + rawY - lastRawY);
		} else if (mode == MODE_ROTATE) {
			double angle = angleFromCenter(rawX, rawY);
			wrapperView.setRotation((float) (startRotation + angle - startAngle));
			// The scale follows the handle's distance from the centre: twice as far, twice as big.
			float scale = (float) (startScale * Math.hypot(rawX - centerX, rawY - centerY) / startDistance);
			if (scale < wrapper.getMinScale()) {
				scale = wrapper.getMinScale();
			}
			setWrapperScale(wrapper, scale);
		}
		lastRawX = rawX;
		lastRawY = rawY;
		CommonUtil.setCustomSaveHintFlag(true);
	}

	/**
	 * A point of the view v, inside this canvas, in the canvas' coordinates: each view on the way
	 * up is turned, scaled and moved as it is drawn.
	 */
	private float[] toCanvasPoint(View v, float x, float y) {
		float[] point = { x, y };
		View view = v;
		while (view != this) {
			view.getMatrix().mapPoints(point);
			point[0] += view.getLeft();
			point[1] += view.getTop();
			view = (View) view.getParent();
		}
		return point;
	}

	private double angleFromCenter(float rawX, float rawY) {
		return Math.toDegrees(Math.atan2(rawY - centerY, rawX - centerX));
	}

	/**
	 * The handles are scaled back, so they keep their size and stay easy to touch.
	 */
	private void setWrapperScale(WatermarkWrapperInterface wrapper, float scale) {
		View wrapperView = wrapper.getWrapperView();
		wrapperView.setScaleX(scale);
		wrapperView.setScaleY(scale);
		View[] handles = { wrapper.getRotateView(), wrapper.getDeleteView() };
		for (View handle : handles) {
			if (handle != null) {
				handle.setScaleX(1 / scale);
				handle.setScaleY(1 / scale);
			}
		}
	}

	/**
	 * Exchanges two children without detaching them from the window, since the one touched is
	 * still taking its touch. lower must be below upper.
	 */
	private void swapChildren(int lower, int upper) {
		View lowerView = getChildAt(lower);
		View upperView = getChildAt(upper);
		detachViewFromParent(upper);
		detachViewFromParent(lower);
		attachViewToParent(upperView, lower, upperView.getLayoutParams());
		attachViewToParent(lowerView, upper, lowerView.getLayoutParams());
		requestLayout();
		invalidate();
	}

	/**
	 * The delete handle reports onRemove, the edit view onTap.
	 */
	@Override
	public void onClick(View v) {
		WatermarkWrapperInterface wrapper = findWrapper(v);
		if (wrapper == null || targetTapListener == null) {
			return;
		}
		if (v == wrapper.getDeleteView()) {
			targetTapListener.onRemove(wrapper);
		} else if (v == wrapper.getEditView()) {
			targetTapListener.onTap(wrapper);
		}
	}

	/**
	 * The wrapper is the view itself or the nearest of its parents that is one.
	 */
	private WatermarkWrapperInterface findWrapper(View v) {
		View view = v;
		while (view != null && !(view instanceof WatermarkWrapperInterface)) {
			ViewParent parent = view.getParent();
			view = parent instanceof View ? (View) parent : null;
		}
		return (WatermarkWrapperInterface) view;
	}
}
