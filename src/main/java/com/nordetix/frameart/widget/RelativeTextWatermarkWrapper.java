package com.nordetix.frameart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetix.frameart.manager.TextWatermarkWrapperInterface;

/**
 * The wrapper of a text watermark. Its watermark view is the vertical LinearLayout that
 * WatermarkWrapperGenerator.createTextWatermark builds: one text view per line, the layout's
 * gravity aligning them, and the layout's background the watermark's background.
 */
public class RelativeTextWatermarkWrapper extends RelativeWatermarkWrapper implements TextWatermarkWrapperInterface {

	private int watermarkBackground = Color.TRANSPARENT;

	public RelativeTextWatermarkWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the background colour the view already has.
	 */
	@Override
	public void setWatermarkView(View watermarkView) {
		super.setWatermarkView(watermarkView);
		Drawable background = watermarkView.getBackground();
		if (background instanceof ColorDrawable) {
			watermarkBackground = ((ColorDrawable) background).getColor();
		}
	}

	@Override
	public Gravity getTextGravity() {
		LinearLayout lines = (LinearLayout) getWatermarkView();
		return Gravity.getGravity(lines.getGravity() & android.view.Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	@Override
	public TextView[] getTextViews() {
		ViewGroup lines = (ViewGroup) getWatermarkView();
		TextView[] textViews = new TextView[lines.getChildCount()];
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = (TextView) lines.getChildAt(i);
		}
		return textViews;
	}

	@Override
	public int getWatermarkBackgroud() {
		return watermarkBackground;
	}

	@Override
	public void setWatermarkBackgroud(int color) {
		watermarkBackground = color;
		getWatermarkView().setBackgroundColor(color);
	}

	@Override
	public void restoreWatermarkBackgroud() {
		getWatermarkView().setBackgroundColor(watermarkBackground);
	}

	@Override
	public void clearWatermarkBackgroud() {
		getWatermarkView().setBackgroundColor(Color.TRANSPARENT);
	}
}
