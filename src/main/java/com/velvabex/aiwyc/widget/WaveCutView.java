/*
 * Draws a trim bar for a clip of totalDuration milliseconds: 40 vertical bars on a track that
 * starts 22dp from the left, two draggable handle bitmaps, and a time label under each handle.
 * Times and pixels are converted in onDraw. setCutRange makes the next draw place the handles from
 * startTime/endTime, and a draw with waveTop at 0 puts them at the far edges. Touch only moves the
 * handle coordinates and invalidates. Each draw then converts the handle positions back into
 * startTime/endTime, and ACTION_UP reports those values to the OnDragListener.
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

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.DateUtils;

public class WaveCutView extends View {

    private Paint paint;
    private Paint bgPaint;
    private TextPaint textPaint;

    private Bitmap leftHandleBitmap;
    private Bitmap rightHandleBitmap;

    // 波形高度（dp 大致映射）
    private int[] barHeights;

    long totalDuration; // 总时长

    Context context;

    private final int segmentCount = 40;

    int viewWidth, viewHeight;
    private float segmentWidth;

    /**
     * Two thirds of segmentWidth: it is the gap between bars, since each bar is segmentWidth -
     * handleWidth wide, and the unit of the minimum spacing kept between the two handles.
     */
    private float handleWidth;

    boolean draggingStart;
    boolean draggingEnd;

    String durationText;

    String emptyTime = "00:00";

    // 左侧拖拽按钮坐标
    float leftX;
    /**
     * Rebuilt on every draw; ACTION_DOWN hit-tests it and ACTION_MOVE offsets from its edges, so a
     * drag needs at least one completed draw first.
     */
    RectF leftHandleRect;
    float leftHandleEnd;

    // 右侧拖拽按钮坐标
    float rightX;
    RectF rightHandleRect;
    float rightHandleStart;

    /**
     * Vertical centre of the bars, half of the area above the 20dp label strip; 0 also means the
     * layout has not been computed yet, which setLoad relies on.
     */
    private int waveTop ; //上方正方形的位置
    /**
     * 17dp: both the width of each handle and the extra touch slop on each side of it.
     */
    private int handleOffset;

    private OnDragListener dragListener;

    public interface OnDragListener {
        void onRangeChanged(int start, int end);
    }

    public WaveCutView(Context context) {
        super(context);
        initView(context);
    }

    public WaveCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public WaveCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context){
        this.context = context;

        // Eight bar heights in px; the draw loop cycles through them with (i - 1) % 8, so the 40
        // bars repeat this pattern five times.
        barHeights = new int[]{
                Utils.dip2px(context,26), Utils.dip2px(context,18), Utils.dip2px(context,18),Utils.dip2px(context,18),Utils.dip2px(context,18),Utils.dip2px(context,18),Utils.dip2px(context,26), Utils.dip2px(context,38)
        };


        paint = new Paint();

        textPaint = new TextPaint();
        textPaint.setTextSize(Utils.dip2px(context, 12));  // 文字大小
        textPaint.setColor(Color.parseColor("#666666"));

        handleOffset = Utils.dip2px(context,17);

        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_left);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_right);

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#303030"));
    }

    // 测量文字宽度
    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }

    /**
     * When true, the next onDraw positions the handles from startTime/endTime instead of keeping
     * the current pixel positions; it is cleared after one use.
     */
    boolean needsRedraw = false;

    /**
     * Stores the range in milliseconds without invalidating, so the handles move only on the next
     * draw.
     */
    public void setCutRange(int start , int end){
        this.startTime = start;
        this.endTime = end;
        this.needsRedraw = true;
    }

    /**
     * In milliseconds; besides being set by setCutRange, each draw overwrites them from the handle
     * positions, and these are the values ACTION_UP reports.
     */
    int startTime;
    int endTime;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needsRedraw) {
            waveTop = (viewHeight - Utils.dip2px(context, 20)) / 2;
            // Track width is the view width minus both handles and 12dp, split into 40 segments by
            // Utils.div at 2 decimal places; at 3x density and 1080px, (1080 - 102 - 36) / 40 =
            // 23.55, so handleWidth is 15.7.
            segmentWidth = Utils.div(viewWidth - handleOffset * 2 - Utils.dip2px(context, 12) + "", segmentCount + "", 2);
            handleWidth = Utils.div(segmentWidth * 2 + "", "3", 2);
            // Milliseconds to pixels: the fraction of totalDuration times the 40-segment track,
            // offset by the 22dp track start. With a 942px track, totalDuration 60000 and
            // startTime 15000: 235.5 + 66 = 301.5, and leftX is 301.5 - 51 = 250.5.
            leftHandleEnd = (startTime * (segmentWidth * segmentCount)) / totalDuration + Utils.dip2px(context, 22);
            leftX = leftHandleEnd - handleOffset;
            rightHandleStart = (endTime * (segmentWidth * segmentCount)) / totalDuration + Utils.dip2px(context, 22);
            rightX = rightHandleStart + handleOffset;
            needsRedraw = false;
        } else if (waveTop == 0) {
            // First draw, or after setLoad: same layout, but the handles are pushed to the outer
            // edges, so the full clip is selected.
            waveTop = (viewHeight - Utils.dip2px(context, 20)) / 2;
            segmentWidth = Utils.div(viewWidth - handleOffset * 2 - Utils.dip2px(context, 12) + "", segmentCount + "", 2);
            handleWidth = Utils.div(segmentWidth * 2 + "", "3", 2);
            leftX = 0;
            leftHandleEnd = handleOffset;
            rightHandleStart = viewWidth - handleOffset;
            rightX = viewWidth;
        }
        // 1. 基础选择框
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#303030"));
        paint.setStrokeWidth(Utils.dip2px(context, 0.5f));

        RectF rectf = new RectF();
        rectf.left = 0;
        rectf.top = 0;
        rectf.right = viewWidth;
        rectf.bottom = viewHeight - Utils.dip2px(context, 20);
        canvas.drawRoundRect(rectf, Utils.dip2px(context, 2), Utils.dip2px(context, 2), bgPaint);


        // 3.开始绘制中间0秒的上方的正方形
        paint = new Paint();
        // The zero marker at the track start is highlighted only while the left handle's outer
        // edge is still left of 22dp.
        if (leftX >= Utils.dip2px(context, 22)) {
            paint.setColor(Color.GRAY);
        } else {
            paint.setColor(Color.parseColor("#06CEBD"));
        }

        RectF oval = new RectF(Utils.dip2px(context, 22), waveTop - Utils.dip2px(context, 19),
                Utils.dip2px(context, 22) + segmentWidth - handleWidth, waveTop + Utils.dip2px(context, 19));
        canvas.drawRoundRect(oval, (segmentWidth - handleWidth) / 2, (segmentWidth - handleWidth) / 2, paint);

        // 2.画波形条（竖直）
        for (int i = 1; i < (segmentCount + 1); i++) {
            int index = (i - 1) % barHeights.length;
            float left = segmentWidth * (i) + Utils.dip2px(context, 22);
            //距离刻度是否超过按钮
            if (leftX >= left || left >= rightX) {
                // Bars whose left edge lies at or beyond either handle's outer edge are grey;
                // those inside the selection use the accent colour.
                paint.setColor(Color.GRAY);
                RectF rect =
                        new RectF(left, waveTop - barHeights[index] / 2, left + segmentWidth - handleWidth, waveTop + barHeights[index] / 2);
                canvas.drawRoundRect(rect, left/2,left/2,paint);
            } else {
                paint.setColor(Color.parseColor("#06CEBD"));
                RectF rect =
                        new RectF(left, waveTop - barHeights[index] / 2, left + segmentWidth - handleWidth, waveTop + barHeights[index] / 2);
                canvas.drawRoundRect(rect, left/2,left/2,paint);
            }
        }

        //计算上下方字体的距离
        float differenceLeft = (leftHandleEnd - Utils.dip2px(context, 22)) * totalDuration / (segmentWidth * segmentCount);
        // Pixels back to milliseconds, the inverse of the mapping above; leftHandleEnd 301.5 gives
        // about 15000 again, so a range set with setCutRange survives a redraw.
        float differenceRight = (rightHandleStart - Utils.dip2px(context, 22)) * totalDuration / (segmentWidth * segmentCount);

        String leftTimeString = DateUtils.formatMillisMinutes((long) differenceLeft);
        float width = measureTextWidth(leftTimeString);
        //是否在最左边
        if (leftHandleEnd < Utils.dip2px(context, 22)) {
            // If the left handle's inner edge is before the track start, the start clamps to 0 and
            // "00:00" is centred on that edge; otherwise the label is centred over the handle.
            startTime = 0;
            canvas.drawText(emptyTime, leftHandleEnd - width / 2, viewHeight - Utils.dip2px(context, 5), textPaint);
        } else {
            startTime = (int) differenceLeft;
            canvas.drawText(leftTimeString + "", leftX + (leftHandleEnd - leftX - width) / 2, viewHeight - Utils.dip2px(context, 5), textPaint);
        }

        String rightTimeString = DateUtils.formatMillisMinutes((long) differenceRight);
        float rightTimeWidth = measureTextWidth(rightTimeString);
        //是否最右边
        if (rightHandleStart > (Utils.dip2px(context, 22) + segmentWidth * segmentCount)) {
            // Past the track's right end the end clamps to totalDuration and that value is shown,
            // positioned with the width of the unclamped label.
            String maxTimeString = DateUtils.formatMillisMinutes(totalDuration);
            endTime = (int) totalDuration;
            canvas.drawText(maxTimeString + "", rightHandleStart - rightTimeWidth / 2, viewHeight - Utils.dip2px(context, 5), textPaint);
        } else {
            endTime = (int) differenceRight;
            canvas.drawText(rightTimeString + "", rightHandleStart + (rightX - rightHandleStart - rightTimeWidth) / 2, viewHeight - Utils.dip2px(context, 5), textPaint);
        }

        // 4.绘制左侧前一个按钮
        paint.setColor(Color.WHITE);
        // Both handle rects span the area above the label strip and are rebuilt from the current
        // coordinates; onTouchEvent reads them back.
        leftHandleRect = new RectF();
        leftHandleRect.set(leftX, 0, leftHandleEnd, viewHeight - Utils.dip2px(context, 20));
        canvas.drawBitmap(leftHandleBitmap, null, leftHandleRect, paint);

        // 5.绘制右侧按钮
        rightHandleRect = new RectF();
        rightHandleRect.set(rightHandleStart, 0, rightX, viewHeight - Utils.dip2px(context, 20));
        canvas.drawBitmap(rightHandleBitmap, null, rightHandleRect, paint);
    }

    /**
     * Takes width and height only from EXACTLY specs; for other modes the previously stored
     * values, initially 0, are reported, so the view needs fixed layout dimensions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSpecSize;
        }
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSpecSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    float lastTouchX;

    /**
     * Always consumes the gesture: DOWN selects the handle under the finger, MOVE shifts
     * coordinates by the finger delta, UP reports the range and ends the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // The hit box is the handle rect widened by handleOffset on each side; when both
                // boxes match, both flags are set and MOVE drives only the left handle.
                if (lastTouchX > (leftHandleRect.left - handleOffset) && lastTouchX < (leftHandleRect.right + handleOffset)) {
                    draggingStart = true;
                }
                if (lastTouchX > (rightHandleRect.left - handleOffset) && lastTouchX < (rightHandleRect.right + handleOffset)) {
                    draggingEnd = true;
                }
                // Keeps parent containers from taking over the drag until UP releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float dx = x - lastTouchX;
                if (draggingStart) {
                    // Both edges move by the same dx, so the handle keeps its handleOffset width.
                    leftX = leftHandleRect.left + dx;
                    leftHandleEnd = leftHandleRect.right + dx;
                    if (leftX < 0) {
                        leftX = 0;
                        leftHandleEnd = handleOffset;
                    }
                    //设置左边最大时间
                    if (leftHandleEnd > (rightHandleStart - 2 * handleWidth)) {
                        // Once the gap to the right handle falls under 2 handleWidth it is reset
                        // to 3; with handleWidth 15.7 and rightHandleStart 600, leftHandleEnd may
                        // reach 568.6 before snapping to 552.9.
                        leftHandleEnd = (rightHandleStart - 3 * handleWidth);
                        leftX = leftHandleEnd - handleOffset;
                    }
                    invalidate(); // 重绘
                } else if (draggingEnd) {
                    rightHandleStart = rightHandleRect.left + dx;
                    rightX = rightHandleRect.right + dx;
                    //设置最右边
                    if (rightX > viewWidth) {
                        // Clamped to the view edge, mirroring the left clamp at 0; the gap rule
                        // below then applies as for the left handle.
                        rightX = viewWidth;
                        rightHandleStart = rightX - handleOffset;
                    }
                    if ((rightHandleStart) < (leftHandleEnd + 2 * handleWidth)) {
                        rightHandleStart = (leftHandleEnd + 3 * handleWidth);
                        rightX = rightHandleStart + handleOffset;
                    }
                    invalidate();
                }
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (dragListener != null) {
                    // Reports the millisecond values computed by the most recent onDraw from the
                    // handle positions.
                    dragListener.onRangeChanged(startTime, endTime);

                }
                draggingStart = false;
                draggingEnd = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

        }
        return true;
    }

    public void setDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    /**
     * true makes the next draw place the handles from startTime/endTime; false leaves the waveTop
     * == 0 branch to reset them to the edges. Neither call invalidates.
     */
    public void setLoad(boolean state){
        this.needsRedraw = state;
        this.waveTop = 0;
    }

    /**
     * Should be set before any draw that converts, since both mappings divide by or multiply with
     * it.
     */
    public void setTotalDur(long dur){
        this.totalDuration = dur;
        durationText = DateUtils.formatMillisMinutes(dur);
    }


}
