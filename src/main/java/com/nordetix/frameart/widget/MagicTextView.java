package com.nordetix.frameart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose letters can have an outline (stroke) in a colour of its own, drawn under the
 * fill. The alpha of the fill and of the stroke can be set apart from their colours.
 */
public class MagicTextView extends TextView {

	private static final float STROKE_WIDTH_DP = 2f;

	private int strokeColor = Color.TRANSPARENT;
	private boolean strokeEnable = true;
	private final float strokeWidth;

	/**
	 * True while onDraw swaps the text colour for the stroke pass; the redraw that setTextColor
	 * asks for is then dropped, or drawing would never end.
	 */
	private boolean frozen = false;

	public MagicTextView(Context context) {
		this(context, null);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
		// The stroke reaches half its width outside the letters; the padding keeps it unclipped.
		int padding = (int) Math.ceil(strokeWidth);
		setPadding(padding, padding, padding, padding);
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		invalidate();
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	/**
	 * Stops drawing the stroke and keeps its colour for enableStrokeColor.
	 */
	public void clearStrokeColor() {
		strokeEnable = false;
		invalidate();
	}

	public void enableStrokeColor() {
		strokeEnable = true;
		invalidate();
	}

	public boolean isStrokeEnable() {
		return strokeEnable;
	}

	/**
	 * Sets the alpha (0..255) of the text colour, keeping its red, green and blue.
	 */
	public void setColorAlpha(int alpha) {
		int color = getCurrentTextColor();
		setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
	}

	public int getTextColorAlpha() {
		return Color.alpha(getCurrentTextColor());
	}

	/**
	 * Sets the alpha (0..255) of the stroke colour, keeping its red, green and blue.
	 */
	public void setStrokeColorAlpha(int alpha) {
		setStrokeColor(Color.argb(alpha, Color.red(strokeColor), Color.green(strokeColor), Color.blue(strokeColor)));
	}

	public int getStrokeColorAlpha() {
		return Color.alpha(strokeColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (strokeEnable && Color.alpha(strokeColor) > 0) {
			frozen = true;
			int textColor = getCurrentTextColor();
			TextPaint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(strokeWidth);
			setTextColor(strokeColor);
			super.onDraw(canvas);
			paint.setStyle(Paint.Style.FILL);
			setTextColor(textColor);
			frozen = false;
		}
		super.onDraw(canvas);
	}

	@Override
	public void invalidate() {
		if (!frozen) {
			super.invalidate();
		}
	}

	@Override
	public void requestLayout() {
		if (!frozen) {
			super.requestLayout();
		}
	}
}
