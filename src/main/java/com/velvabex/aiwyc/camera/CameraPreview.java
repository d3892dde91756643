/*
 * Shows a live preview from an already opened android.hardware.Camera on a SurfaceView and
 * configures the camera when the surface appears. On creation it measures the window's ratio, sets
 * the display rotation, and gathers supported preview and picture sizes stored short side first.
 * It then picks sizes for that ratio and starts the preview. surfaceChanged restarts the preview
 * on the same holder. surfaceDestroyed stops and releases the camera, so this view owns the camera
 * once the preview has started.
 */
package com.velvabex.aiwyc.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.SortedSet;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceHolder holder;

    private AspectRatio aspectRatio;
    private Context context;
    private boolean previewing;
    /**
     * Both sets are cleared and refilled on every surfaceCreated. Each holds sizes as short side
     * by long side.
     */
    private final SortedSizes previewSizes = new SortedSizes();
    private final SortedSizes pictureSizes = new SortedSizes();

    /**
     * Read once in the constructor, so a later display rotation does not change it.
     */
    private int displayRotation;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.context = context;
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The context must be an Activity, or this cast throws.
        displayRotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
        // Initial portrait ratio, replaced in surfaceCreated by the ratio computed from the
        // window.
        aspectRatio = AspectRatio.of(9, 16);
    }

    private boolean isLandscapeRotation(int rotation){
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    /**
     * Swaps the view dimensions in landscape so they are compared short side by long side, like
     * the stored sizes. It then walks the choices in set order and returns the first one at least
     * as large as the view in both dimensions, or the last one visited if none is. For a 1080x1920
     * view and choices visited as 720x1280, 1080x1920, 1440x2560, it returns 1080x1920. A null or
     * empty set returns the view size itself.
     */
    private ImageSize chooseBestSize(SortedSet<ImageSize> choices){
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if(isLandscapeRotation(displayRotation)){
            //noinspection SuspiciousNameCombination
            int temp = viewWidth;
            viewWidth = viewHeight;
            viewHeight = temp;
        }

        ImageSize bestChoice = new ImageSize(viewWidth, viewHeight);
        if(null == choices || choices.isEmpty()){
            return bestChoice;
        }

        for(ImageSize current:choices){
            bestChoice = current;
            if(viewWidth <= bestChoice.getWidth() && viewHeight <= bestChoice.getHeight()){
                break;
            }
        }
        return bestChoice;
    }

    /**
     * Puts the short side first so the ratio is always in portrait form, matching the stored
     * sizes. A 1080x2340 window gives 6:13.
     */
    private AspectRatio computeAspectRatio(Activity activity){
        int x = activity.getWindow().getDecorView().getWidth();
        int y = activity.getWindow().getDecorView().getHeight();
        return AspectRatio.of(Math.min(x, y), Math.max(x, y));
    }

    /**
     * Uses camera 0's info. Front cameras add the display angle to the sensor orientation and back
     * cameras subtract it. A back sensor at 90 gives 90 at ROTATION_0 and 0 at ROTATION_90. A
     * front sensor at 270 gives 0 at ROTATION_90.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();

        int degrees = 0;
        Camera.getCameraInfo(0, info);
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // The switch already produces multiples of 90, so rounding to the nearest 90 leaves them
        // unchanged; for example, 90 gives (135 / 90) * 90 = 90.
        int mDegrees = (degrees + 45) / 90 * 90;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + mDegrees) % 360;
        } else {
            return (info.orientation - mDegrees + 360) % 360;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // There is nothing to attach the preview to without a surface.
        if (holder.getSurface() == null){
            return;
        }
        // The preview is stopped before the display is reattached and then restarted. w and h are
        // ignored, so the sizes chosen in surfaceCreated stay in force.
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(this.holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            aspectRatio = computeAspectRatio((Activity) context);
            camera.setDisplayOrientation(getDisplayOrientation());
            Camera.Parameters params = camera.getParameters();

            previewSizes.clear();
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                int smallSide = Math.min(size.width, size.height);
                int bigSide = Math.max(size.width, size.height);

                previewSizes.add(new ImageSize(smallSide, bigSide));
            }

            pictureSizes.clear();
            for (Camera.Size size : params.getSupportedPictureSizes()) {
                int smallSide = Math.min(size.width, size.height);
                int bigSide = Math.max(size.width, size.height);

                pictureSizes.add(new ImageSize(smallSide, bigSide));
            }
            //choose the best size
            ImageSize bestPreviewSize = chooseBestSize(previewSizes.sizesFor(aspectRatio));
            // Takes the last element of the set sizesFor returns for this ratio, regardless of the
            // view size.
            ImageSize bestPictureSize = pictureSizes.sizesFor(aspectRatio).last();

            // The stored short-by-long pairs are turned back with max and min, so the long side is
            // passed first.
            params.setPreviewSize(Math.max(bestPreviewSize.getWidth(), bestPreviewSize.getHeight()), Math.min(bestPreviewSize.getWidth(), bestPreviewSize.getHeight()));
            params.setPictureSize(Math.max(bestPictureSize.getWidth(), bestPictureSize.getHeight()), Math.min(bestPictureSize.getWidth(), bestPictureSize.getHeight()));
            params.setPictureFormat(ImageFormat.JPEG);
            // Saved JPEGs get the same rotation angle as the preview.
            params.setRotation(getDisplayOrientation());

            //set the best params
            camera.setParameters(params);
            camera.setPreviewDisplay(holder);
            //start the camera preview
            camera.startPreview();
            // Set only after the whole setup has succeeded. surfaceDestroyed checks it before
            // stopping and releasing the camera.
            previewing = true;
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null && previewing) {
            camera.stopPreview();
            camera.release();
        }
    }
}
