/*
 * Builds clipping Paths (a rounded rectangle, an inscribed circle or a rotated regular polygon)
 * and renders a Path into a new bitmap. Each shape method appends to the Path it is given rather
 * than replacing its contents.
 */
package com.fenvero.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

public class ClipHelper {

    private static final String TAG = "ClipHelper";

    public static void drawClip(Canvas canvas, Path clipPath, float clipRadius, int width, int height) {
    }



    /**
     * 圆角矩形
     */
    public static void addRoundedRect(Path clipPath, RectF rect, float clipRadius) {
        clipPath.addRoundRect(rect, clipRadius, clipRadius, Path.Direction.CW);
    }

    /**
     * 圆形
     */
    public static void addCircle(Path clipPath, int width, int height) {
        float centerX = width / 2f;
        float centerY = height / 2f;
        // Radius is the smaller half-dimension, so the circle fits the bounds: for 200×100 the
        // center is (100, 50) and the radius is 50.
        clipPath.addCircle(centerX, centerY, Math.min(centerX, centerY), Path.Direction.CW);
    }


    /**
     * 绘制到Bitmap
     */
    public static Bitmap drawPathToBitmap(Path clipPath, Paint paint, int width, int height) {
        // Width and height must be positive or createBitmap throws; the caller owns the returned
        // bitmap.
        Bitmap croppedImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(croppedImage).drawPath(clipPath,paint);
        return croppedImage;
    }

    static float cosDegrees(int degrees) {
        return (float) Math.cos(degrees * Math.PI / 180);
    }

    static float sinDegrees(int degrees) {
        return (float) Math.sin(degrees * Math.PI / 180);
    }


    /**
     * 设置多边形。
     *
     * @param path            裁剪路径
     * @param rect            控件区域
     * @param sides           多边形边数
     */
    public static void setPolygon(Path path, RectF rect, int sides, float rotateAngle) {
        Log.i(TAG, "setPolygon: rotateAngle=" + rotateAngle);
        // Radius comes from the rect width only, so its height does not affect the polygon's size.
        float outerRadius = (rect.right - rect.left) / 2;
        float centerX = (rect.left + rect.right) / 2;
        float centerY = (rect.top + rect.bottom) / 2;
        // 多边形各顶点的角度
        for (int i = 0; i < sides; i++) {
            // 正多边形顶点（以正N边形的中心为原点）
            float angle = Double.valueOf((2.0f / sides * i - 0.5) * Math.PI).floatValue();
            // Vertex i sits at angle (2i/sides − 0.5)π, so vertex 0 is at −π/2, straight above the
            // center because canvas y grows downward; for 4 sides over a 0–100 square, vertex 0 is
            // (50, 0) and vertex 1 is (100, 50).
            float ax = Double.valueOf(outerRadius * Math.cos(angle)).floatValue() + centerX;
            float ay = Double.valueOf(outerRadius * Math.sin(angle)).floatValue() + centerY;

            if (i == 0) {
                // 首个点定位
                path.moveTo(ax, ay);
            } else {
                path.lineTo(ax, ay);
            }
        }

        // 将多边形路径按中心旋转指定角度
        Matrix matrix = new Matrix();
        // The angle is in degrees about the polygon center, applied to the whole path after all
        // vertices are added.
        matrix.postRotate(rotateAngle, centerX, centerY);
        path.transform(matrix);
    }
}
