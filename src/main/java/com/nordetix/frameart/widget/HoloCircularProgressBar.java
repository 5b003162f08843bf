/*
 * Draws a circular progress ring: a translucent white full circle with a blue arc over it, both 4
 * dp strokes. setProgress redraws it whenever the value changes.
 */
package com.nordetix.frameart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 1.
 */
public class HoloCircularProgressBar extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(strokeWidth);
        mBackgroundPaint.setColor(Color.argb(160, 255, 255, 255));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0; the arc never passes a full turn.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width inside the padding, so the stroke's outer
        // edge stays within the view and is not clipped.
        float inset = mBackgroundPaint.getStrokeWidth() / 2;
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset,
                getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mBounds, mBackgroundPaint);
        // A start of -90 degrees is twelve o'clock; progress 0.25 sweeps 90 degrees, to three
        // o'clock.
        canvas.drawArc(mBounds, -90, 360 * mProgress, false, mProgressPaint);
    }
}
