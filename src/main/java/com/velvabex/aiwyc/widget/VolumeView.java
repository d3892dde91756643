/*
 * Draws a horizontal slider with five ticks labelled 0, 0.5, 1, 10 and 20 times and a layered
 * round thumb, and turns drags into an integer progress sent to a ProgressListener with the type
 * string. Measuring sets viewWidth, sets lineY and centres the thumb. onDraw derives stepWidth
 * from viewWidth, and onTouchEvent maps thumbX back through that same stepWidth, so drags map as
 * intended only after a first draw. Progress is piecewise linear, about ten times the label at
 * each tick.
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

public class VolumeView extends View {

    public interface ProgressListener {
        void onProgressChanged(String type, int progress);

        void onProgressEnd();

    }

    private boolean dragging;
    private Paint linePaint, textPaint, thumbPaint;
    private int thumbX = 50;
    int progress;
    private ProgressListener progressListener;
    private String type, enableState; // 类型、触摸开关状态
    private int pendingPercent = -1;
    private int viewWidth = 0;
    private int lineY = 0;
    int stepWidth;
    Context context;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private int measureWidth(int measureSpec) {
        int mSpecMode = MeasureSpec.getMode(measureSpec);
        int mSpecSize = MeasureSpec.getSize(measureSpec);
        switch (mSpecMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                mSpecSize = Integer.MAX_VALUE;
                break;
            case MeasureSpec.AT_MOST:
                mSpecSize = Math.min(Integer.MAX_VALUE, mSpecSize);
                break;
        }
        viewWidth = mSpecSize;
        // Centres the thumb: a 420px width gives (420 - 20) * 2 / 4 + 10 = 210.
        thumbX = (viewWidth - 20) * 2 / 4 + 10;
        return mSpecSize;
    }

    private int measureHeight(int measureSpec) {
        int mSpecMode = MeasureSpec.getMode(measureSpec);
        int mSpecSize = MeasureSpec.getSize(measureSpec);
        switch (mSpecMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                mSpecSize = Integer.MAX_VALUE;
                break;
            case MeasureSpec.AT_MOST:
                mSpecSize = Math.min(Integer.MAX_VALUE, mSpecSize);
                break;
        }
        // lineY, a third of the height, is the y of the track, tick bases and thumb centre; a
        // 120px-tall view puts it at 40.
        lineY = mSpecSize / 3;
        return mSpecSize;
    }


    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.delay_line));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);

        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.delay_text));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2f);
        textPaint.setTextSize(Utils.dip2px(context, 14));

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        canvas.drawLine(14, lineY, viewWidth - 14, lineY, linePaint);
        // stepWidth is a quarter of the width minus 7; at 420px it is 98, so ticks fall at x 14,
        // 112, 210, 308 and 406.
        stepWidth = viewWidth / 4 - 7;
        // A pendingPercent other than -1 moves the thumb once to that share of the width, for
        // example 50 on 420px gives 210, and is then cleared so later draws keep the dragged
        // position.
        if (pendingPercent != -1) {
            thumbX = viewWidth * pendingPercent / 100;
            pendingPercent = -1;
        }

        textPaint.setTextSize(Utils.dip2px(context, 12));
        String[] lineText = {"0倍", "0.5倍", "1倍", "10倍", "20倍"};
        for (int index = 0; index < lineText.length; index++) {
            String s = lineText[index];
            canvas.drawLine(stepWidth * index + 14, lineY, stepWidth * index + 14, lineY - 20, linePaint);
            // Labels shift left 5px per index, the last 12px per index; at stepWidth 98 they start
            // at x 0, 93, 186, 279 and 344.
            if (index == lineText.length - 1) {
                canvas.drawText(s, stepWidth * index - 12 * index, lineY + Utils.dip2px(context, 18), textPaint);
            } else {
                canvas.drawText(s, stepWidth * index - 5 * index, lineY + Utils.dip2px(context, 18), textPaint);
            }
        }
        canvas.restore();

        // The thumb is stacked circles: a 19.5px light grey edge, an 18px white disc, then a 13px
        // blue centre drawn last on top.
        thumbPaint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawCircle(thumbX, lineY, 19.5f, thumbPaint);
        thumbPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(thumbX, lineY, 18f, thumbPaint);
        thumbPaint.setColor(Color.parseColor("#ffffff"));
        RectF rectF = new RectF(thumbX - 10, lineY, thumbX, lineY + 1);
        thumbPaint.setStrokeWidth(1f);
        canvas.drawArc(rectF, 0, 360, false, thumbPaint);
        thumbPaint.setColor(Color.parseColor("#3A9FFB"));
        canvas.drawCircle(thumbX, lineY, 13f, thumbPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored when the state is "enable"; setEnableTouch must be called before the
        // first touch because enableState is read without a null check.
        if (enableState.equals("enable")) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) return false;
                // The thumb sits 10px left of the finger and is clamped: beyond viewWidth it moves
                // to viewWidth - 22, below 10dp it stays at 10dp.
                thumbX = (int) (event.getX() - 10);
                if (thumbX > viewWidth) {
                    thumbX = viewWidth - 22;
                } else if (thumbX < Utils.dip2px(context, 10)) {
                    thumbX = Utils.dip2px(context, 10);
                }
                // Each segment divides its offset by stepWidth over the segment's span of 5, 5, 90
                // or 100 units. With stepWidth 98, thumbX 50 gives 50 / 19.6 = 2; 150 gives 5 + 52
                // / 19.6 = 7; 250 gives 10 + 54 / 1.09 = 59; 350 gives 100 + 56 / 0.98 = 157. At
                // or beyond stepWidth * 4 + 10, progress keeps its last value.
                if (thumbX < stepWidth * 1) {
                    float v = Utils.div("" + stepWidth, "5", 2);
                    float div = Utils.div("" + thumbX, "" + v, 2);
                    progress = (int) div;
                } else if (thumbX < stepWidth * 2) {
                    float v = Utils.div("" + stepWidth, "5", 2);
                    float div = Utils.div("" + (thumbX - stepWidth), "" + v, 2);
                    progress = (int) (5 + div);
                } else if (thumbX < stepWidth * 3) {
                    float v = Utils.div("" + stepWidth, "90", 2);
                    float div = Utils.div("" + (thumbX - stepWidth * 2), "" + v, 2);
                    progress = (int) (10 + div);
                } else if (thumbX < stepWidth * 4 + 10) {
                    float v = Utils.div("" + stepWidth, "100", 2);
                    float div = Utils.div("" + (thumbX - stepWidth * 3), "" + v, 2);
                    progress = (int) (100 + div);
                }
                // The listener hears every move with the type from setType, before the thumb is
                // redrawn at its new x.
                if (progressListener != null) {
                    progressListener.onProgressChanged(type, progress);
                }
                invalidate();
            }
            break;
            case MotionEvent.ACTION_UP:
                // onProgressEnd carries no value, so listeners must keep the last progress from
                // onProgressChanged.
                if (progressListener != null) {
                    progressListener.onProgressEnd();
                }
                break;
        }
        // Returning true, including for ACTION_DOWN, keeps the gesture's later move and up events
        // coming to this view.
        return true;
    }

    /*
     * 设置进度监听
     */
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /*
     * 设置类型
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setEnableTouch(String state) {
       this.enableState = state;
    }
}
