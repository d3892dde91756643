/*
 * Draws a time-range selector: a rounded frame, a row of bars whose heights repeat from
 * segmentHeights, and two bitmap handles dragged along a track that starts 22dp from the left and
 * is segmentWidth times segmentCount long. Handle x positions map linearly to seconds of totalDur;
 * onDraw both lays out the track and writes those seconds back into leftProgress and
 * rightProgress, which ACTION_UP passes to DragListener.onDragEnd. Layout is computed lazily in
 * onDraw once the size is known, either from setProgress values (needsInit) or at the view's edges
 * when centerY is still 0, and setLoad asks for it again.
 */
package com.velvabex.aiwyc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.DateUtils;

public class BlueCutView extends View {
    //滚轮的bitmap
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;

    private DragListener dragListener;
    //宽
    int viewWidth;
    //高
    int viewHeight;

    /**
     * Start and end in whole seconds; set by setProgress for placement and overwritten by every
     * onDraw from the handle positions, truncated toward zero.
     */
    int leftProgress;

    int rightProgress;
    //正在拖动
    boolean draggingLeft;
    boolean draggingRight;
    //轨道的位置
    float leftX, rightX, leftEdgeX, rightEdgeX;
    //拖动时手指的位置
    float lastTouchX;
    //滚轮区域
    RectF leftHandleRect;
    RectF rightHandleRect;
    //滚轮宽度
    private int handleWidth;
    //中心线位置
    private int centerY;

    private Paint paint;
    private TextPaint textPaint;
    //轨道段高度
    private int[] segmentHeights;
    //轨道间隔宽度
    private float segmentWidth;
    //轨道间距
    private float handleGap;
    Context context;
    //总长度
    float totalDur;

    String totalDurText;

    String emptyTime = "00:00";


    public BlueCutView(Context context) {
        super(context);
        init(context);
    }

    public BlueCutView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public BlueCutView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private final int segmentCount = 40; // 轨道中段的数量
    /**
     * Set by setProgress or setLoad; the next onDraw places the handles from the progress values
     * and then clears it.
     */
    boolean needsInit = false;

    private void init(Context mContext) {
        context = mContext;
        // Bar i uses index (i - 1) % 8, so bar 1 is 26dp, bars 2 to 6 are 18dp, bar 7 is 26dp, bar
        // 8 is 38dp, and bar 9 starts again at 26dp.
        segmentHeights = new int[]{
                Utils.dip2px(context, 26f),
                Utils.dip2px(context, 18f),
                Utils.dip2px(context, 18f),
                Utils.dip2px(context, 18f),
                Utils.dip2px(context, 18f),
                Utils.dip2px(context, 18f),
                Utils.dip2px(context, 26f),
                Utils.dip2px(context, 38f)
        };
        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(Utils.dip2px(context, 12));
        textPaint.setColor(Color.parseColor("#666666"));
        handleWidth = Utils.dip2px(context, 17f);
        // 初始化滚轮bitmap
        leftBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_blue_rect_left);
        rightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_blue_rect_right);
    }


    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }


    /**
     * 改变默认长度
     */
    public void setProgress(int leftProgress, int rightProgress) {
        // Takes effect only on the next draw, and totalDur must be set first since it is the
        // divisor there.
        this.leftProgress = leftProgress;
        this.rightProgress = rightProgress;
        needsInit = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needsInit) {
            // The bottom 20dp is kept for the time labels drawn at viewHeight - 5dp, so bars are
            // centred in the height above it.
            centerY = (viewHeight - Utils.dip2px(context, 20f)) / 2;
            int availableWidth = viewWidth - 2 * handleWidth - Utils.dip2px(context, 12f);
            segmentWidth = Utils.div(availableWidth + "", segmentCount + "", 2);
            handleGap = Utils.div(segmentWidth * 2 + "", "3", 2);
            // Inverse of the time formula further down: with a 320px track and totalDur 60,
            // leftProgress 15 puts leftX 80px past the 22dp track start and leftEdgeX one handle
            // width further left. With totalDur 0 the float division gives infinity or NaN.
            float times = leftProgress * (segmentWidth * segmentCount) / totalDur;
            leftX = times + Utils.dip2px(context, 22f);
            leftEdgeX = leftX - handleWidth;

            // The right handle's inner edge rightX marks the end time and its body extends
            // rightward to rightEdgeX.
            float f = rightProgress * (segmentWidth * segmentCount) / totalDur;
            rightX = f + Utils.dip2px(context, 22f);
            rightEdgeX = rightX + handleWidth;

            needsInit = false;
        } else {
            // First draw without setProgress: handles sit against the view's left and right edges,
            // and leftX at handleWidth (17dp) is before the 22dp track start, so the left label
            // reads 00:00.
            if (centerY == 0) {
                centerY = (viewHeight - Utils.dip2px(context, 20f)) / 2;
                int availableWidth = viewWidth - 2 * handleWidth - Utils.dip2px(context, 12f);
                segmentWidth = Utils.div(availableWidth + "", segmentCount + "", 2);
                handleGap = Utils.div(segmentWidth * 2 + "", "3", 2);
                leftEdgeX = 0;
                leftX = handleWidth;

                rightX = viewWidth - handleWidth;
                rightEdgeX = viewWidth;
            }
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.parseColor("#3a9ffb"));
        paint.setStrokeWidth(Utils.dip2px(context, 0.50f));

        RectF rect = new RectF();
        rect.left = Utils.dip2px(context, 12f);
        rect.top = 0;
        rect.right = viewWidth - Utils.dip2px(context, 10f);
        rect.bottom = viewHeight - Utils.dip2px(context, 20f);
        // 绘制圆角矩形
        canvas.drawRoundRect(rect, Utils.dip2px(context, 5f), Utils.dip2px(context, 5f), paint);

        // A fresh Paint drops the stroke style set for the frame, so the bars and handles are
        // drawn filled.
        paint = new Paint();
        if (leftEdgeX >= Utils.dip2px(context, 22f)) {  //左轮离开轨道起点时第一段变灰
            paint.setColor(Color.GRAY);
        } else {
            paint.setColor(Color.parseColor("#3a9ffb"));
        }
        // 第一段轨道
        RectF segmentRect = new RectF(Utils.dip2px(context, 22f), centerY - Utils.dip2px(context, 19f),
                Utils.dip2px(context, 22f) + segmentWidth - handleGap, centerY + Utils.dip2px(context, 19f));
        canvas.drawRoundRect(segmentRect, (segmentWidth - handleGap) / 2, (segmentWidth - handleGap) / 2, paint);

        // 绘制中间轨道段
        for (int i = 1; i < segmentCount + 1; i++) {
            //交替循环取长和高
            int segmentHeightIndex = (i - 1) % segmentHeights.length;
            // Bar i starts i segment widths past the track start; each bar is segmentWidth -
            // handleGap wide, leaving handleGap blank before the next.
            float segmentLeft = Utils.dip2px(context, 22f) + i * segmentWidth;
            // 判断是否在两个滚轮之外
            if ((leftEdgeX >= segmentLeft) || (segmentLeft >= rightEdgeX)) {
                // A bar is grey when its left x is at or left of the left handle's outer edge, or
                // at or right of the right handle's outer edge; otherwise it takes the selection
                // colour.
                paint.setColor(Color.GRAY);//灰色
                RectF segmentRect2 = new RectF(segmentLeft, centerY - segmentHeights[segmentHeightIndex] / 2,
                        segmentLeft + segmentWidth - handleGap, centerY + segmentHeights[segmentHeightIndex] / 2);
                canvas.drawRoundRect(segmentRect2, segmentLeft / 2, segmentLeft / 2, paint);
            } else {
                paint.setColor(Color.parseColor("#3a9ffb"));
                RectF segmentRect2 = new RectF(segmentLeft, centerY - segmentHeights[segmentHeightIndex] / 2,
                        segmentLeft + segmentWidth - handleGap, centerY + segmentHeights[segmentHeightIndex] / 2);
                canvas.drawRoundRect(segmentRect2, segmentLeft / 2, segmentLeft / 2, paint);
            }
        }
        //开始的时间
        float leftTime = totalDur * (leftX - Utils.dip2px(context, 22f)) / (segmentWidth * segmentCount);
        // Seconds are scaled to milliseconds for DateUtils.formatDuration; the same leftTime,
        // truncated, becomes leftProgress below.
        int ms3 = (int) (leftTime * 1000);
        String s3 = DateUtils.formatDuration(ms3);
        float s3Length = measureTextWidth(s3);

        // 绘制时间
        if (leftX < Utils.dip2px(context, 22f)) {  //表明左轮在轨道起点之前
            //如果左轮在最左边就直接显示00:00
            leftProgress = 0;
            String s1 = "00:00";
            canvas.drawText(s1, leftX - s3Length / 2, viewHeight - Utils.dip2px(context, 5f), textPaint);
        } else {
            // The label is centred over the left handle, between leftEdgeX and leftX.
            leftProgress = (int) leftTime;
            float s1Width = s3Length;
            canvas.drawText(s3 + "", (leftX - leftEdgeX - s1Width) / 2 + leftEdgeX, viewHeight - Utils.dip2px(context, 5f), textPaint);
        }


        // 绘制时间,最后的时间
        float f3 = totalDur * (rightX - Utils.dip2px(context, 22f)) / (segmentWidth * segmentCount);
        int m2 = (int) (f3 * 1000);
        String s2 = DateUtils.formatDuration(m2);
        float s2Length = measureTextWidth(s2);

        // 绘制时间段,最后时间段
        if (rightX > Utils.dip2px(context, 22f) + segmentWidth * segmentCount) { //表明在最右边
            // Past the track end the label and rightProgress are pinned to the whole totalDur
            // instead of the extrapolated value.
            String s1 = DateUtils.formatDuration((int) (totalDur * 1000));
            rightProgress = (int) totalDur;
            canvas.drawText(s1, rightX - s2Length / 2, viewHeight - Utils.dip2px(context, 5f), textPaint);
        } else {
            rightProgress = (int) f3;
            // Centred over the right handle, between rightX and rightEdgeX.
            canvas.drawText(s2 + "", (rightEdgeX - rightX - s2Length) / 2 + rightX, viewHeight - Utils.dip2px(context, 5f), textPaint);
        }

        // 绘制左滚轮
        paint.setColor(Color.WHITE);
        // These rectangles are rebuilt on every draw and are what onTouchEvent hit-tests and
        // measures drags from, so touches rely on at least one prior draw.
        leftHandleRect = new RectF();
        leftHandleRect.set(leftEdgeX, 0, leftX, viewHeight - Utils.dip2px(context, 20f));
        canvas.drawBitmap(leftBitmap, null, leftHandleRect, paint);

        //绘制右滚轮
        rightHandleRect = new RectF();
        rightHandleRect.set(rightX, 0, rightEdgeX, viewHeight - Utils.dip2px(context, 20f));
        canvas.drawBitmap(rightBitmap, null, rightHandleRect, paint);
    }

    /**
     * Drives both directions of the time mapping in onDraw, so set it before setProgress takes
     * effect.
     */
    public void setTotalDur(float totalDur) {
        this.totalDur = totalDur;
        totalDurText = DateUtils.formatDuration((int) (totalDur * 1000));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only EXACTLY specs update the size; under AT_MOST or UNSPECIFIED the previous values
        // stay, and they start at 0.
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        if (wMode == MeasureSpec.EXACTLY) {
            viewWidth = wSize;
        }
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        if (hMode == MeasureSpec.EXACTLY) {
            viewHeight = hSize;
        }
        this.setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                float clickLeft = lastTouchX;
                // A touch within one handle width on either side of a handle grabs it; if both
                // ranges match, both flags are set but ACTION_MOVE moves only the left one.
                if (clickLeft > (leftHandleRect.left - handleWidth) && clickLeft < leftHandleRect.right + handleWidth) { //触摸在左轮，左轮可以移动
                    draggingLeft = true;
                }
                if (clickLeft > (rightHandleRect.left - handleWidth) && clickLeft < rightHandleRect.right + handleWidth) { //触摸在右轮，右轮可以移动
                    draggingRight = true;
                }

                // Keeps an enclosing scrolling parent from taking over the gesture while a handle
                // is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 拖动滑块
                float x = event.getX();
                float dx = x - lastTouchX; //移动的距离
                if (draggingLeft) {
                    // Each move shifts the handle from the rectangle of the last draw by the step
                    // since the previous event.
                    leftX = leftHandleRect.right + dx;
                    leftEdgeX = leftHandleRect.left + dx;
                    // 限制滑块在轨道内
                    if (leftEdgeX < 0) {
                        leftEdgeX = 0;
                        leftX = handleWidth;
                    }

                    // If leftX comes within 2 handleGap of rightX it is set back to 3 handleGap
                    // short, e.g. rightX 300 and handleGap 4 turn a leftX of 295 into 288.
                    if (leftX > rightX - 2 * handleGap) {  //左轮不能越过右轮
                        leftX = rightX - 3 * handleGap;
                        leftEdgeX = leftX - handleWidth;
                    }

                    invalidate();
                } else if (draggingRight) {
                    rightX = rightHandleRect.left + dx;
                    rightEdgeX = rightHandleRect.right + dx;
                    // 限制滑块在轨道内
                    if (rightEdgeX > viewWidth) {
                        rightEdgeX = viewWidth;
                        rightX = rightEdgeX - handleWidth;
                    }
                    // Mirror of the left guard, pushing rightX to 3 handleGap past leftX.
                    if (rightX < leftX + 2 * handleGap) {
                        rightX = leftX + 3 * handleGap;
                        rightEdgeX = rightX + handleWidth;
                    }
                    invalidate();
                }
                // Stored on each move so dx is incremental rather than measured from ACTION_DOWN.
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_UP:

                // Reports the second values computed by the latest onDraw, not values recomputed
                // from the final touch position.
                if (dragListener != null) {
                    dragListener.onDragEnd(leftProgress, rightProgress);
                }
                draggingLeft = false;
                draggingRight = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what keeps MOVE and UP coming to this
        // view.
        return true;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface DragListener {

        void onDragEnd(int start, int end);
    }

    /**
     * Clearing centerY makes the next onDraw redo the layout: with true from the setProgress
     * values, with false at the edge defaults.
     */
    public void setLoad(boolean load) {
        needsInit = load;
        this.centerY = 0;
    }
}
