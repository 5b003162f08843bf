package com.nordetix.frameart.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.frameart.manager.WatermarkWrapperGenerator.Category;
import com.nordetix.frameart.manager.WatermarkWrapperInterface;

/**
 * Holder of the photo under the frame. It fills the whole canvas and has no handles. Its view is
 * laid out at its own size (the result size, 1080x1080) and scaled to the canvas, so the view keeps
 * working in result pixels, touches included.
 */
public class BgImageWatermarkWrapper extends ViewGroup implements WatermarkWrapperInterface {

	private Category categoryId;
	private int watermarkId;
	private boolean editable = false;
	private boolean decorViewVisible = false;
	private View watermarkView;

	public BgImageWatermarkWrapper(Context context) {
		super(context);
	}

	/**
	 * The view's layout params give its size; without them it takes the canvas size.
	 */
	public void addWatermarkView(View view) {
		watermarkView = view;
		addView(view);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * There are no handles; the state is only kept.
	 */
	@Override
	public void setDecorViewVisible(boolean visible) {
		decorViewVisible = visible;
	}

	@Override
	public boolean isDecorViewVisible() {
		return decorViewVisible;
	}

	public void setCategoryId(Category categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public Category getCategoryId() {
		return categoryId;
	}

	public void setWatermarkId(int watermarkId) {
		this.watermarkId = watermarkId;
	}

	@Override
	public int getWatermarkId() {
		return watermarkId;
	}

	/**
	 * Takes all the room the canvas gives, whatever its layout params say.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (watermarkView != null) {
			LayoutParams lp = watermarkView.getLayoutParams();
			int viewWidth = lp != null && lp.width > 0 ? lp.width : width;
			int viewHeight = lp != null && lp.height > 0 ? lp.height : height;
			watermarkView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (watermarkView != null) {
			int viewWidth = watermarkView.getMeasuredWidth();
			int viewHeight = watermarkView.getMeasuredHeight();
			watermarkView.layout(0, 0, viewWidth, viewHeight);
			if (viewWidth > 0 && viewHeight > 0) {
				// Scaled from its top-left corner, e.g. 1080 px on a 720 px canvas gives 0.667.
				watermarkView.setPivotX(0);
				watermarkView.setPivotY(0);
				watermarkView.setScaleX((float) (r - l) / viewWidth);
				watermarkView.setScaleY((float) (b - t) / viewHeight);
			}
		}
	}

	@Override
	public View getWrapperView() {
		return this;
	}

	@Override
	public View getRotateView() {
		return null;
	}

	@Override
	public View getDeleteView() {
		return null;
	}

	@Override
	public View getEditView() {
		return null;
	}

	@Override
	public Rect getLineBound() {
		return new Rect(0, 0, getWidth(), getHeight());
	}

	/**
	 * It is never scaled.
	 */
	@Override
	public float getMinScale() {
		return 1f;
	}

	@Override
	public View getWatermarkView() {
		return watermarkView;
	}
}
