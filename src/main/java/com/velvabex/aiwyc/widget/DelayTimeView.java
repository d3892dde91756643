/*
 * Draws a horizontal delay slider with five labelled ticks (0.1S to 10S) and a round thumb, and
 * reports a value from 1 to 100 while the thumb is dragged. onMeasure sets the line's vertical
 * position, the view width and the starting thumb position. onDraw derives tickSpacing from the
 * width and paints the line, ticks, labels and thumb. onTouchEvent uses the tickSpacing from the
 * last draw to clamp the thumb and map its x onto a four-segment scale. It sends each new value,
 * and each release, to the ProgressListener.
 */
package com.velvabex.aiwyc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.utils.Utils;

public class DelayTimeView extends View {

    Context context;
    private Paint linePaint;
    private Paint textPaint;
    private Paint thumbPaint;
    //默认按钮的x轴
    private int thumbX = 50;
    private int pendingPercent = -1;
    // 圆心处理
    private int viewWidth = 0;
    private int centerY = 0;
    private boolean dragging;
    int selectedValue; // 点击后的数值
    int tickSpacing; // 刻度之间的间距
    private ProgressListener progressListener;

    public DelayTimeView(Context context) {
        this(context, null);
    }

    public DelayTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelayTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the min with Integer.MAX_VALUE leaves the given size unchanged. An
            // unspecified mode makes the width Integer.MAX_VALUE.
            specSize = Math.min(Integer.MAX_VALUE, specSize);
        } else if(specMode == MeasureSpec.EXACTLY){
        } else {
            specSize = Integer.MAX_VALUE;
        }
        viewWidth = specSize;
        // This places the starting thumb a quarter of the way along the line, which runs from x=10
        // to width-10. For width 420 that is 400 / 4 + 10 = 110, the second (0.5S) tick.
        thumbX = (viewWidth - 20) / 4 + 10;
        return specSize;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            specSize = Math.min(Integer.MAX_VALUE, specSize);
        } else if(specMode == MeasureSpec.EXACTLY){
        } else {
            specSize = Integer.MAX_VALUE;
        }
        // The line sits at one third of the height, for example 30 for a height of 90, leaving
        // room for the labels below it.
        centerY = specSize / 3;
        return specSize;
    }

    private void initPaints() {
        // 画线
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.delay_line));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.delay_text));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(Utils.dip2px(context, 14));

        //画圆
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawLine(10, centerY, viewWidth - 10, centerY, linePaint);
        // For width 420, tickSpacing is 420 / 4 - 5 = 100. The ticks then fall at 10, 110, 210,
        // 310 and 410, so the last one reaches the line's end at width-10.
        tickSpacing = viewWidth / 4 - 5;
        int percent = pendingPercent;
        if (percent != -1) {
            thumbX = (viewWidth * percent) / 100;
            pendingPercent = -1;
        }
        //画刻度
        textPaint.setTextSize(Utils.dip2px(context, 12));
        String[] texts = {"0.1S", "0.5S", "1S", "5S", "10S"};
        for (int i = 0; i < 5; i++) {
            //画刻度和文字
            canvas.drawLine(tickSpacing * i + 10, centerY, tickSpacing * i + 10, centerY - 20, linePaint);
            if(i == 4) {
                // Labels are left-aligned at their x. The last label is pulled further left so
                // "10S" stays inside the view. With tickSpacing 100 it starts at (100 - 12) * 4 =
                // 352.
                canvas.drawText(texts[i], (tickSpacing -12) * i, centerY + Utils.dip2px(context, 18), textPaint);
            } else {
                canvas.drawText(texts[i], (tickSpacing -5) * i, centerY + Utils.dip2px(context, 18), textPaint);
            }
        }
        canvas.restore();

        //画圆
        thumbPaint.setColor(Color.parseColor("#eeeeee"));
        // The circles are layered from largest to smallest, so each later one covers the middle of
        // the one before. This leaves a pale outer ring, a white ring and a blue centre of radius
        // 13.
        canvas.drawCircle(thumbX, centerY, 19.5f, thumbPaint);
        thumbPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(thumbX, centerY, 18.0F, thumbPaint);
        thumbPaint.setColor(context.getResources().getColor(R.color.delay_outline));
        RectF rectF = new RectF(thumbX, centerY, thumbX + 1, centerY + 1);
        thumbPaint.setStrokeWidth(1);
        canvas.drawArc(rectF, 0, 360, false, thumbPaint);
        thumbPaint.setColor(Color.parseColor("#3A9FFB"));
        canvas.drawCircle(thumbX, centerY, 13, thumbPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call is overridden right away. The measure helpers also set viewWidth, centerY
        // and thumbX as a side effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves that arrive without a preceding down are not consumed.
                if (!dragging) {
                    return false;
                }
                // The x is shifted by the line's 10px start offset, then clamped to the range from
                // 10dp to the last tick at 4 * tickSpacing. tickSpacing is only set in onDraw, so
                // before the first draw the clamp holds the thumb at 10dp.
                thumbX = (int) (event.getX() - 10);
                if(thumbX > tickSpacing * 4) {
                    // Clamped to the last tick position, which maps to the top value of 100.
                    thumbX = tickSpacing * 4;
                } else if(thumbX < Utils.dip2px(context, 10)) {
                    thumbX = Utils.dip2px(context, 10);
                }

                // Each tick segment has its own base and span: 1+4, 5+5, 10+40 and 50+50. The ends
                // therefore chain as 1→5→10→50→100, matching the labels when the value is read in
                // tenths of a second. Each branch takes the offset within its segment and divides
                // it, through Utils.div, by tickSpacing over the span, then adds the base. The int
                // cast truncates the result. After clamping, the last condition always holds, so
                // every x reaches a branch.
                if(thumbX < tickSpacing*1) {
                    String divider = tickSpacing + "";
                    String divisor = "4";
                    String divider2 = Utils.div(divider, divisor, 2) + "";
                    String divisor2 = thumbX + "";
                    selectedValue = (int)(Utils.div(divisor2, divider2, 2) + 1);
                } else if(thumbX < tickSpacing*2) {
                    String divider = tickSpacing + "";
                    String divisor = "5";
                    String divider2 = Utils.div(divider, divisor, 2) + "";
                    String divisor2 = (thumbX - tickSpacing ) + "";
                    selectedValue = (int)(Utils.div(divisor2, divider2, 2) + 5);
                } else if(thumbX < tickSpacing*3) {
                    String divider = tickSpacing + "";
                    String divisor = "40";
                    String divider2 = Utils.div(divider, divisor, 2) + "";
                    String divisor2 = (thumbX - tickSpacing*2) + "";
                    selectedValue = (int)(Utils.div(divisor2, divider2, 2) + 10);
                } else if(thumbX < 4*tickSpacing + 10) {
                    String divider = tickSpacing + "";
                    String divisor = "50";
                    String divider2 = Utils.div(divider, divisor, 2) + "";
                    String divisor2 = (thumbX - tickSpacing*3) + "";
                    selectedValue = (int)(Utils.div(divisor2, divider2, 2) + 50);
                }
                // The value is sent on every move, even if it did not change.
                if (progressListener != null) {
                    progressListener.onValueChanged(selectedValue);
                }
                invalidate();
                break;
            // After notifying the listener, this case falls through to default, which only breaks.
            case MotionEvent.ACTION_UP:
                if (progressListener != null) {
                    progressListener.onTouchReleased();
                }
            default:
                break;
        }
        // Returning true for down and other events keeps this view receiving the rest of the
        // gesture.
        return true;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * onValueChanged receives the 1 to 100 drag value, and onTouchReleased fires when the finger
     * lifts.
     */
    public interface ProgressListener {
        void onValueChanged(int timestamp);

        void onTouchReleased();
    }
}
