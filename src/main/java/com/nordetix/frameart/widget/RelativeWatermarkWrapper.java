/*
 * Wraps a watermark in a RelativeLayout and paints a dashed frame between the centres of two
 * control children, the delete view and the rotate view. The wrapper looks up the two controls by
 * generator-supplied ids once inflation finishes. Each layout pass recomputes the frame rectangle
 * from their positions, and onDraw paints it while the decoration is visible. Category, watermark
 * id, edit view and watermark view are stored through setters and handed back unchanged by the
 * WatermarkWrapperInterface getters.
 */
package com.nordetix.frameart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordetix.frameart.gesture.MoveGestureDetector;
import com.nordetix.frameart.manager.WatermarkWrapperGenerator;
import com.nordetix.frameart.manager.WatermarkWrapperGenerator.Category;
import com.nordetix.frameart.manager.WatermarkWrapperInterface;

public class RelativeWatermarkWrapper extends RelativeLayout implements WatermarkWrapperInterface {

	protected static final String TAG = "RelativeWatermarkWrapper";

	/** 记录控制按钮的矩形 */
	private Rect bound = new Rect();

	/** 是否显示线框 */
	private boolean decorViewVisible = true;

	/**
	 * Set by the caller through setCategoryId and returned as is by getCategoryId; nothing here
	 * assigns a default.
	 */
	private WatermarkWrapperGenerator.Category categoryId;

	private int watermarkId;

	private View editView;

	private OnTouchListener onTouchListener;

	private Paint borderPaint;

	private View deleteView;
	private View watermarkView;
	private View rotateView;

	private MoveGestureDetector mMoveDetector;
	private ScaleGestureDetector mScaleDetector;

	/**
	 * Inflation constructor; init runs here, before any child is attached, so it only prepares
	 * painting state.
	 */
	public RelativeWatermarkWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		// The frame pen is a 2px white outline with a dash pattern of 10px drawn and 7px skipped,
		// and the pattern is offset by a phase of 1.
		borderPaint = new Paint();
		borderPaint.setStyle(Style.STROKE);
		borderPaint.setStrokeWidth(2.0f);
		borderPaint.setColor(Color.WHITE);
		DashPathEffect dashEffect = new DashPathEffect(new float[] { 10, 7, 10, 7 }, 1);
		borderPaint.setPathEffect(dashEffect);
		// A ViewGroup skips onDraw by default; without this call the dashed frame would never be
		// painted.
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both controls must be present in the inflated layout, because onLayout and
		// setDecorViewVisible read them without null checks.
		rotateView = this.findViewById(WatermarkWrapperGenerator.getCtrlRotateId());
		deleteView = this.findViewById(WatermarkWrapperGenerator.getCtrlDeleteId());
	}

	/**
	 * Pointer 0 uses the event's raw value directly. Other pointers are shifted by pointer 0's
	 * raw-minus-local offset: raw 300 and local 100 give an offset of 200, so pointer 1 at local
	 * 150 maps to 350. A negative index returns Float.MIN_VALUE, which is the smallest positive
	 * float and not a negative number.
	 */
	private static float getRawX(MotionEvent event, int pointerIndex) {
		if (pointerIndex < 0)
			return Float.MIN_VALUE;
		if (pointerIndex == 0)
			return event.getRawX();
		float offset = event.getRawX() - event.getX();
		return event.getX(pointerIndex) + offset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();
		boolean actioned = super.onTouchEvent(event);
		getRawX(event, 0);
		event.getRawX();
		event.getX();
		return actioned;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		logSize("onMeasure");
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
		onTouchListener = l;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		logSize("onLayout");

		// 更新位置

		int deleteViewLeft = deleteView.getLeft();
		int deleteViewTop = deleteView.getTop();
		int rotateViewLeft = rotateView.getLeft();
		int rotateViewTop = rotateView.getTop();
		// The frame runs from the delete view's centre to the rotate view's centre: delete at
		// (0,0) and rotate at (200,150), both 40px square, give the rect (20,20,220,170).
		bound.set(deleteViewLeft + (deleteView.getWidth() / 2), deleteViewTop + (deleteView.getHeight() / 2), rotateViewLeft + (rotateView.getWidth() / 2),
				rotateViewTop + (rotateView.getHeight() / 2));

	}

	@Override
	public void setDecorViewVisible(boolean visible) {
		this.decorViewVisible = visible;
		// INVISIBLE keeps both controls in the layout, so the bound computed from their positions
		// stays valid while hidden; the invalidate below repaints with or without the frame.
		if (visible) {
			rotateView.setVisibility(VISIBLE);
			deleteView.setVisibility(VISIBLE);
		} else {
			rotateView.setVisibility(INVISIBLE);
			deleteView.setVisibility(INVISIBLE);
		}
		this.invalidate();
	}

	@Override
	public boolean isDecorViewVisible() {
		return decorViewVisible;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		logSize("onDraw");
		// The frame follows the same flag as the controls, so hiding the decoration hides all
		// three together.
		if (decorViewVisible) {
			// 画线框
			canvas.drawRect(bound, borderPaint);
		}
		int color = borderPaint.getColor();
		borderPaint.setColor(Color.RED);
		borderPaint.setStyle(Style.FILL);

		borderPaint.setColor(color);
		borderPaint.setStyle(Style.STROKE);
	}

	@Override
	public View getWrapperView() {
		return this;
	}

	@Override
	public View getRotateView() {
		return rotateView;
	}

	@Override
	public View getDeleteView() {
		return deleteView;
	}

	@Override
	public View getEditView() {
		return editView;
	}

	/**
	 * Replaced views are not re-attached or re-measured here; only the stored reference changes.
	 */
	public void setEditView(View editView) {
		this.editView = editView;
	}

	/**
	 * The new view's position feeds the frame on the next onLayout; until then the bound keeps the
	 * old control's centre.
	 */
	public void setRotateView(View v) {
		rotateView = v;
	}

	public void setDeleteVie(View v) {
		deleteView = v;
	}

	@Override
	public Rect getLineBound() {
		// Returns the same Rect instance that onLayout updates and onDraw paints, so callers see
		// later layout changes, and any writes they make alter the drawn frame.
		if (bound == null) {
			bound = new Rect(0, 0, getWidth(), getHeight());
		}
		return bound;
	}

	@Override
	public Category getCategoryId() {
		return categoryId;
	}

	@Override
	public int getWatermarkId() {
		return watermarkId;
	}

	public void setWatermarkId(int watermarkId) {
		this.watermarkId = watermarkId;
	}

	public void setCategoryId(Category categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public float getMinScale() {
		return 0;
	}

	@Override
	public View getWatermarkView() {
		return watermarkView;
	}

	public void setWatermarkView(View watermarkView) {
		this.watermarkView = watermarkView;
		// A non-clickable, non-long-clickable view does not consume taps, so touches on the
		// watermark fall through to the wrapper.
		if (watermarkView != null) {
			watermarkView.setClickable(false);
			watermarkView.setLongClickable(false);
		}
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	private void logSize(String type) {
	}

}
