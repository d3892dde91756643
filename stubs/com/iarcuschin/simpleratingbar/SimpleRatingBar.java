// Stand-in for com.iarcuschin.simpleratingbar.SimpleRatingBar of SimpleRatingBar, which no registry
// serves here.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars; touching a star sets the rating to that many whole stars.
 */
public class SimpleRatingBar extends View {

    private static final int NUMBER_OF_STARS = 5;
    private static final int FILLED_COLOR = Color.parseColor("#FFB400");
    private static final int EMPTY_COLOR = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float starSize;
    private final float starSpacing;
    private float rating;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        // The attributes go only to View: the real SimpleRatingBar reads its own attributes for
        // the star count, size, colours and step size, while this stub always draws five 32dp
        // stars in fixed colours and rates in whole stars.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = 32 * density;
        starSpacing = 8 * density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (NUMBER_OF_STARS * starSize + (NUMBER_OF_STARS - 1) * starSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            paint.setColor(i < rating ? FILLED_COLOR : EMPTY_COLOR);
            buildStar(left, top);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * Traces a five-pointed star in the square at (left, top).
     */
    private void buildStar(float left, float top) {
        float radius = starSize / 2;
        float innerRadius = radius * 0.4f;
        float centerX = left + radius;
        float centerY = top + radius;
        starPath.reset();
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 2 + point * Math.PI / 5;
            float r = point % 2 == 0 ? radius : innerRadius;
            float x = centerX + (float) (r * Math.cos(angle));
            float y = centerY - (float) (r * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                int stars = (int) Math.ceil(x / (starSize + starSpacing));
                float newRating = Math.max(1, Math.min(NUMBER_OF_STARS, stars));
                if (newRating != rating) {
                    rating = newRating;
                    invalidate();
                    if (listener != null) {
                        listener.onRatingChanged(this, rating, true);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Told when the rating changes.
     */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }
}
