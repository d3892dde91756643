/*
 * Draws a fixed 270° arc whose start angle moves forward with elapsed uptime, redrawing on every
 * animation frame while the view is shown. Each step is computed from the time between frames, so
 * the turning speed does not depend on the frame rate. A lastFrameTime of zero means the next
 * frame draws without moving the angle.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate loading wheel: an arc that keeps turning while the view is shown.
 */
public class ProgressWheel extends View {

    /** Degrees turned per second. */
    private static final float SPEED = 270f;
    /**
     * Sweep of the drawn arc; the other 90° is the gap.
     */
    private static final float ARC_LENGTH = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int barWidth;
    private float angle;
    private long lastFrameTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default stroke of 3 dp, for example 9 px at density 3.
        barWidth = (int) (3 * context.getResources().getDisplayMetrics().density);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#3F7BFF"));
        barPaint.setStrokeWidth(barWidth);
    }

    /**
     * The thickness of the arc, in px.
     */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        barPaint.setStrokeWidth(barWidth);
        invalidate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the bounds by half the stroke so the thick edge of the arc stays inside the
        // padding.
        float half = barWidth / 2f;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        long now = SystemClock.uptimeMillis();
        if (lastFrameTime != 0) {
            // Example: 16 ms since the last frame at 270°/s turns the arc 4.32°. The modulo keeps
            // the angle in [0, 360).
            angle = (angle + SPEED * (now - lastFrameTime) / 1000f) % 360f;
        }
        lastFrameTime = now;
        // The -90 offset puts angle 0 at 12 o'clock.
        canvas.drawArc(bounds, angle - 90f, ARC_LENGTH, false, barPaint);
        if (isShown()) {
            postInvalidateOnAnimation();
        } else {
            // Once the view is hidden, the frame loop stops and the clock resets, so the arc
            // doesn't jump by the hidden time when it reappears; onVisibilityChanged starts
            // drawing again.
            lastFrameTime = 0;
        }
    }
}
