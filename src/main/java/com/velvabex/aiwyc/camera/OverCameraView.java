/*
 * Draws a tap-to-focus marker over the camera preview and drives the camera's area focus. focusAt
 * builds a square of side 200 pixels around the touch point in view coordinates for drawing. It
 * then maps that square into the camera's -1000..1000 area space using the screen size and passes
 * it to startFocus, which sets the focus and metering areas and starts autofocus. The focusing
 * flag blocks new requests until the caller resets it with setFocusing. clearFocus removes the
 * drawn marker.
 */
package com.velvabex.aiwyc.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvabex.aiwyc.net.VoidCallback;
import com.velvabex.aiwyc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * cam覆盖camera，处理聚焦框
 */

public class OverCameraView extends AppCompatImageView {
    /**
     * Held only to read the screen size when converting coordinates.
     */
    private Context context;
    private Paint paint;
    /**
     * The marker's rectangle in view pixels. When it is null, nothing is drawn.
     */
    private Rect focusRect;
    /**
     * Set when autofocus starts and never cleared by this class. Until the caller calls
     * setFocusing(false), later taps are ignored.
     */
    private boolean focusing;

    public static int getScreenWidth(Context context) {
        return Utils.getScreenW(context);
    }

    public static int getScreenHeight(Context context) {
        return Utils.getScreenH(context);
    }

    public OverCameraView(Context context) {
        this(context, null);
    }

    public OverCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * 初始化paint
     *
     * @param context
     */
    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        // Opaque green outlines with a 3-pixel stroke, used for the corner marks.
        paint.setColor(0xFF00FF00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
    }

    /**
     * 开始聚焦
     *
     * @param camera
     * @param autoFocusCallback
     * @param focusRect
     */
    public void startFocus(Camera camera, Camera.AutoFocusCallback autoFocusCallback, Rect focusRect, VoidCallback cb) {
        // The rect must already be in camera area coordinates, and 1000 is the highest area
        // weight. Nothing happens when there is no camera or a focus is already running. On any
        // exception the VoidCallback is called instead, and focusing stays false.
        if (camera != null) {
            if (!focusing) {
                try {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    Camera.Area focusArea = new Camera.Area(focusRect, 1000);
                    focusAreas.add(focusArea);
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFocusAreas(focusAreas);
                    parameters.setMeteringAreas(focusAreas);
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    // Cancels any autofocus still running before the new areas are applied.
                    camera.cancelAutoFocus();
                    camera.setParameters(parameters);
                    // 调用聚焦并设置回调
                    camera.autoFocus(autoFocusCallback);
                    // Reached only if setParameters and autoFocus did not throw.
                    focusing = true;
                } catch (Exception e) {
                    cb.onVoidEvent();
                }

            }
        }

    }

    public void clearFocus() {
        focusRect = null;
        // postInvalidate may be called off the UI thread, for example from a camera callback.
        postInvalidate();
    }

    /**
     * 点击聚焦屏幕
     *
     * @param camera
     * @param autoFocusCallback
     * @param x
     * @param y
     */
    public void focusAt(Camera camera, Camera.AutoFocusCallback autoFocusCallback, float x, float y,  VoidCallback cb) {
        int w = 100;
        int h = 100;
        focusRect = new Rect((int) (x - w), (int) (y - h), (int) (x + w), (int) (y + h));
        // Maps a screen pixel p in 0..S to p*2000/S-1000. On a 1080-wide screen a tap at x=540
        // gives left 440 and right 640, which map to -186 and 185 with integer division.
        int left = focusRect.left * 2000 / getScreenWidth(context) - 1000;
        int top = focusRect.top * 2000 / getScreenHeight(context) - 1000;
        int right = focusRect.right * 2000 / getScreenWidth(context) - 1000;
        int bottom = focusRect.bottom * 2000 / getScreenHeight(context) - 1000;
        // 限制在相机区域坐标 -1000 到 1000 之内
        left = left < -1000 ? -1000 : left;
        top = top < -1000 ? -1000 : top;
        right = right > 1000 ? 1000 : right;
        bottom = bottom > 1000 ? 1000 : bottom;

        // focusRect stays in view coordinates for drawing; only this converted copy goes to the
        // camera.
        Rect rect = new Rect(left, top, right, bottom);
        startFocus(camera, autoFocusCallback, rect, cb);
        postInvalidate();
    }

    /**
     * 画聚焦框
     *
     * @param canvas
     */
    private void drawFocusRect(Canvas canvas) {
        // Draws eight thin bars, a 20-pixel horizontal arm and a 20-pixel vertical arm at each
        // corner. Together they form corner brackets sitting 2 pixels outside the rectangle.
        if (focusRect != null) {
            canvas.drawRect(focusRect.left - 2, focusRect.bottom, focusRect.left + 20, focusRect.bottom + 2, paint);
            canvas.drawRect(focusRect.left - 2, focusRect.bottom - 20, focusRect.left, focusRect.bottom, paint);
            canvas.drawRect(focusRect.left - 2, focusRect.top - 2, focusRect.left + 20, focusRect.top, paint);
            canvas.drawRect(focusRect.left - 2, focusRect.top, focusRect.left, focusRect.top + 20, paint);
            canvas.drawRect(focusRect.right - 20, focusRect.top - 2, focusRect.right + 2, focusRect.top, paint);
            canvas.drawRect(focusRect.right, focusRect.top, focusRect.right + 2, focusRect.top + 20, paint);
            canvas.drawRect(focusRect.right - 20, focusRect.bottom, focusRect.right + 2, focusRect.bottom + 2, paint);
            canvas.drawRect(focusRect.right, focusRect.bottom - 20, focusRect.right + 2, focusRect.bottom, paint);

        }
    }

    public boolean isFocusing() {
        return this.focusing;
    }

    public void setFocusing(boolean isFocusing) {
        this.focusing = isFocusing;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The marker is drawn before the ImageView's own content, so any drawable set on this view
        // paints over it.
        drawFocusRect(canvas);
        super.onDraw(canvas);
    }

}
