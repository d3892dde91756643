/*
 * Shows a seek bar whose current value is drawn as text centred on the thumb. The constructor
 * reads the maximum value, offset and display mode from the DigitalThumbSeekbar attributes and
 * installs a circle thumb drawable. onMeasure fixes the height to that thumb's minimum height and
 * records the content width. On each draw, the framework paints the bar first. onDraw then copies
 * the thumb's centre and height into fields that drawValueText reads to scale the progress, format
 * it and place the text.
 */
package com.velvabex.aiwyc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.velvabex.aiwyc.R;

import java.text.DecimalFormat;

public class CustomSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {

    private RectF trackRect;
    private Drawable thumbDrawable;
    private Paint textPaint; //触发器的画笔
    private Paint trackPaint; //画已经走过的白色横线
    private Paint fillPaint;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取自定义属性的值
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DigitalThumbSeekbar);
        // With no maxValue attribute, the default is getMax(), so the shown value becomes progress
        // plus valueOffset.
        maxValue = attributes.getFloat(R.styleable.DigitalThumbSeekbar_maxValue, getMax());
        valueOffset = attributes.getFloat(R.styleable.DigitalThumbSeekbar_valueOffset, 0.f);
        displayMode = attributes.getInt(R.styleable.DigitalThumbSeekbar_displayMode, 0);
        attributes.recycle();
        //初始化并设置Thumb
        thumbDrawable = context.getResources().getDrawable(R.drawable.circle_thumb);
        setThumb(thumbDrawable);
        setThumbOffset(0);

        initPaints();
    }

    // 画笔
    private void initPaints() {
        // 画seekBar上方的 值
        textPaint = new Paint();
        //设置颜色
        textPaint.setColor(getResources().getColor(R.color.seekbar_color));
        //设置抗锯齿效果
        textPaint.setAntiAlias(true);
        //设置字体大小
        textPaint.setTextSize(thumbDrawable.getMinimumHeight() * 3 / 6);
        //设置居中
        textPaint.setTextAlign(Paint.Align.CENTER);

        //画已经走过的白色横线画笔
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.theme_color));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private int thumbCenterX; //获取滑块中心点坐标 X
    private int thumbCenterY; //获取滑块中心点坐标 Y
    private int thumbHeight; //滑块的高度

    private void drawTrack(Canvas canvas) {
        //绘制游标两侧的footmark
        RectF trackRect = new RectF();
        this.trackRect = trackRect;
        trackRect.left = 0;
        trackRect.right = thumbCenterX;
        trackRect.top = thumbCenterY - thumbHeight /13;
        trackRect.bottom = thumbCenterY + thumbHeight /13;
        trackPaint.setColor(getResources().getColor(R.color.theme_color));
        canvas.drawRoundRect(this.trackRect, thumbHeight /13, thumbHeight /13, trackPaint);
        //后半段的轨道
        this.trackRect.left = thumbCenterX;
        this.trackRect.right = contentWidth;
        this.trackRect.top = thumbCenterY - thumbHeight /15;
        this.trackRect.bottom = thumbCenterY + thumbHeight /15;
        trackPaint.setColor(getResources().getColor(R.color.backgroud4));
        canvas.drawRoundRect(this.trackRect, thumbHeight /15, thumbHeight /15, trackPaint);
    }

    //绘制滑块上的文字
    private void drawValueText(Canvas canvas) {
        // Scales progress into the range 0..maxValue, then shifts it. For example, maxValue 10,
        // max 100, progress 37 and offset 0 give 10 * 37 / 100 = 3.7. The product is a float, so
        // dividing by the int max keeps the fraction.
        float value = maxValue * getProgress() / getMax() + valueOffset;
        String valueStr;
        // In mode 1, 3.74 becomes round(37.4) = 37, then 37 / 10.0 = 3.7. Any mode other than 1 or
        // 2 falls through to the integer branch.
        if (displayMode == 1) {
            //2.45，保留小数的方法，round四舍五入，把小数点向后移动一位，即扩大了10倍，庆四舍五入后再除以10即可；四位的即扩大了100倍，再除以100即可
            valueStr = "" + Math.round(value * 10) / 10.0F;
        } else if (displayMode == 2) {
            // The pattern keeps at least one integer digit and exactly two decimals, so 0.5
            // becomes "0.50".
            valueStr = new DecimalFormat("##0.00").format(value);
        } else {
            // The cast truncates toward zero, so 3.7 shows as "3".
            valueStr = "" + (int) value;
        }

        //获取value绘制区域，计算绘制坐标
        //precise y for middle of canvas
        int y2 = 0;
        Rect rect = new Rect();
        textPaint.getTextBounds(valueStr, 0, valueStr.length(), rect);
        int height = rect.height();
        // drawText takes the baseline as y. Moving the baseline down by half the text's bounds
        // height puts the text's vertical middle on the thumb centre. Align.CENTER already centres
        // it horizontally on thumbCenterX.
        y2 = height / 2;

        canvas.drawText(valueStr, thumbCenterX, thumbCenterY + y2, textPaint);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDraw(Canvas canvas) {
        // The super call draws the track and thumb first, so the text is painted on top of the
        // thumb.
        super.onDraw(canvas);
        //绘制游标上的文字
        //        1. 获取滑块上文字的坐标
        Drawable thumbDrawable = getThumb();
        // The thumb bounds are read on every draw because they move with progress. These centre
        // fields must be set before drawValueText runs, since it reads them.
        Rect bounds = thumbDrawable.getBounds();
        thumbCenterX = bounds.centerX();
        thumbCenterY = bounds.centerY();
        thumbHeight = bounds.height();
        //        2. 画上方文字
        drawValueText(canvas);
    }

    private int contentWidth = 0;

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        // This is the drawable width inside the horizontal padding. For example, a width of 400
        // with 16 padding on each side gives 368.
        contentWidth = (width - paddingLeft) - getPaddingRight();
        Log.d("CustomSeekBar", String.valueOf(contentWidth));
        // 高度固定为滑块的高度，忽略传入的高度要求
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(thumbDrawable.getMinimumHeight(), MeasureSpec.EXACTLY));
    }


    //最大值
    private float maxValue;
    //用于显示的偏移值
    private float valueOffset;

    //文本显示的模式：0 整数，1 一位小数，2 两位小数
    private int displayMode;
}
