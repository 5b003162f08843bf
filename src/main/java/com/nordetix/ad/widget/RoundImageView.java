/*
 * Clips drawing to a centred circle before the image draws, so the picture appears round.
 */
package com.nordetix.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its image clipped to the largest circle that fits the view.
 */
public class RoundImageView extends ImageView {
    private final Path mClipPath = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused on every draw, so it is reset first; without this, each frame would
        // add another circle.
        mClipPath.reset();
        // For a 200x100 view the circle is centred at (100, 50) with radius 50.
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
