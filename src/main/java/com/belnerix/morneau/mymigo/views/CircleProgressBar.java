/*
 * Draws a two-layer ring: a translucent track whose sweep follows progress out of 500 and, over
 * it, a solid arc whose sweep is the given angle in degrees. Either setter stores its value and
 * invalidates, and onDraw derives the stroke and bounds from the current size on each pass.
 */
package com.belnerix.morneau.mymigo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn clockwise from the top: setAngle sets the arc in degrees, and setProgress (0 to
 * 500, for an ObjectAnimator on "progress") fills the fainter track behind it.
 */
public class CircleProgressBar extends View {
    private static final int MAX_PROGRESS = 500;
    private static final int COLOR = 0xFF4DB6AC;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;
    private int progress;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke is a twentieth of the shorter side, e.g. 10 px on a 200 px view; insetting the
        // oval by a full stroke keeps the stroke, which is centered on the oval's edge, inside the
        // view.
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Masking with 0x40FFFFFF keeps the color's RGB and sets alpha to 0x40, so the track has
        // the same hue at about a quarter opacity.
        paint.setColor(COLOR & 0x40FFFFFF);
        // Start -90 is twelve o'clock; 360f makes the product a float so the division doesn't
        // truncate, e.g. progress 250 sweeps 180 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX_PROGRESS, false, paint);
        paint.setColor(COLOR);
        canvas.drawArc(oval, -90, angle, false, paint);
    }
}
