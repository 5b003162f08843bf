package com.nordetix.frameart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nordetix.frameart.Constant;
import com.nordetix.frameart.R;
import com.nordetix.frameart.bean.LayoutRatio;
import com.nordetix.frameart.utils.ImageWatermarkUtil;

/**
 * The room for the picture. Its child R.id.watermark_grand, the canvas, is given the largest size
 * of the layout ratio that fits and is placed by its layout gravity. The picture is rendered at
 * the ratio's real size (1080 px on the longer side) from the canvas as it is shown.
 */
public class LargeWatermarkLayout extends FrameLayout {

	private LayoutRatio layoutRatio = LayoutRatio.RATIO_1_1;
	private View watermarkGrand;

	public LargeWatermarkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		watermarkGrand = findViewById(R.id.watermark_grand);
	}

	public void setLayoutRatio(LayoutRatio ratio) {
		layoutRatio = ratio;
		requestLayout();
	}

	/**
	 * Takes all the room it is given. The canvas gets the full width when the ratio's height then
	 * fits, else the full height: 720x900 at 1:1 gives 720x720, 720x600 gives 600x600.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int availableWidth = width - getPaddingLeft() - getPaddingRight();
		int availableHeight = height - getPaddingTop() - getPaddingBottom();
		int canvasWidth = availableWidth;
		int canvasHeight = availableWidth * layoutRatio.getHeight() / layoutRatio.getWidth();
		if (canvasHeight > availableHeight) {
			canvasHeight = availableHeight;
			canvasWidth = availableHeight * layoutRatio.getWidth() / layoutRatio.getHeight();
		}
		watermarkGrand.measure(MeasureSpec.makeMeasureSpec(canvasWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(canvasHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * Draws the canvas, on the default background colour, into a new bitmap of the ratio's real
	 * size, and the logo stamp in its bottom-right corner when withLogo is true. It only reads the
	 * views, so it may run off the UI thread. Returns null when the bitmap cannot be made, for
	 * example when memory runs out.
	 */
	public Bitmap generateBitmap(boolean withLogo) {
		Bitmap bitmap = null;
		try {
			int width = layoutRatio.getRealWidth();
			int height = layoutRatio.getRealHeight();
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Constant.DEFAULT_BG_COLOR);
			canvas.save();
			// From shown size to result size, e.g. 720 px shown and 1080 px real gives 1.5.
			canvas.scale((float) width / watermarkGrand.getWidth(), (float) height / watermarkGrand.getHeight());
			watermarkGrand.draw(canvas);
			canvas.restore();
			if (withLogo) {
				ImageWatermarkUtil.addWatermark(getContext(), canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
