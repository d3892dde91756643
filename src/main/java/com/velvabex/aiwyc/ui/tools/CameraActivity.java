/*
 * Holds a Camera only between onResume and onPause, adding a new CameraPreview each time.
 * takingPicture guards the whole capture: it is set in takePicture and stays set through the file
 * write and the text recognition. It is cleared by showText, by a failed capture or save, or by
 * onPause. While it is set, taps neither shoot nor refocus. After a photo is saved the preview
 * restarts, recognizeText sends the file, and showText fills the result panel that the copy button
 * reads.
 */
package com.velvabex.aiwyc.ui.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.BaiduAiClient;
import com.velvabex.aiwyc.camera.CameraPreview;
import com.velvabex.aiwyc.camera.OverCameraView;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.baseutils.toast.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照取字: shows the camera preview, focuses where the user taps, and writes the photo as JPEG
 * to the path given in the "outputFilePath" extra (the result is RESULT_OK with that path in the
 * same extra). The text read from the photo (BaiduAiClient's general recognition) is then shown
 * here, with copy.
 */
public class CameraActivity extends BaseActivity {

    /**
     * The request extra and the result extra both use this key.
     */
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";

    private FrameLayout previewContainer;
    private OverCameraView overCameraView;
    private View takePhotoView;
    private Camera camera;
    private String outputFilePath;
    private boolean takingPicture;
    private View resultLayout;
    private TextView resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        previewContainer = findViewById(R.id.camera_preview_fl);
        overCameraView = findViewById(R.id.over_camera_view);
        takePhotoView = findViewById(R.id.take_photo_iv);
        initBackButton();
        // May be null; takePicture then refuses to shoot.
        outputFilePath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);

        resultLayout = findViewById(R.id.m_result_ll);
        resultText = findViewById(R.id.m_result_tv);
        takePhotoView.setOnClickListener(v -> takePicture());
        findViewById(R.id.m_copy_tv).setOnClickListener(v ->
                ClipboardHelper.getInstance().copyText(this, resultText.getText().toString()));
        overCameraView.setOnTouchListener((v, event) -> {
            // Only the finger lift focuses, and never during a capture. Returning true consumes
            // every event, so the view keeps getting the gesture through to the lift.
            if (event.getAction() == MotionEvent.ACTION_UP && camera != null && !takingPicture) {
                overCameraView.focusAt(camera, focusCallback, event.getX(), event.getY(),
                        () -> overCameraView.setFocusing(false));
            }
            return true;
        });
    }

    /**
     * The camera is opened on each resume and given up on each pause, so other apps can use it
     * while this screen is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() with no id opens the first back-facing camera. It returns null when
            // there is none and throws when the camera cannot be opened; both cases close the
            // screen.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtils.show(this, "相机打开失败");
            finish();
            return;
        }
        // A new preview is added on every resume, because onPause removed the old one.
        previewContainer.addView(new CameraPreview(this, camera));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the preview destroys its surface, which stops the preview; releasing again is
        // harmless and covers a preview that never started.
        previewContainer.removeAllViews();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // Reset so that a capture cut short by leaving the screen does not keep the shutter locked
        // on return.
        takingPicture = false;
    }

    /**
     * Runs after every autofocus attempt, whether it succeeded or not.
     */
    private final Camera.AutoFocusCallback focusCallback = (success, focusedCamera) -> {
        overCameraView.setFocusing(false);
        overCameraView.clearFocus();
    };

    private void takePicture() {
        if (camera == null || takingPicture) {
            return;
        }
        if (outputFilePath == null) {
            ToastUtils.show(this, "未指定保存路径");
            return;
        }
        takingPicture = true;
        try {
            // Only the JPEG callback is given; the shutter and raw callbacks are skipped.
            camera.takePicture(null, null, (data, pictureCamera) -> savePicture(data));
        } catch (RuntimeException e) {
            takingPicture = false;
            ToastUtils.show(this, "拍照失败，请重试");
        }
    }

    private void savePicture(byte[] data) {
        new Thread(() -> {
            boolean saved;
            // The file is written on its own thread, so a large JPEG does not block the UI.
            try (FileOutputStream out = new FileOutputStream(outputFilePath)) {
                out.write(data);
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
                saved = false;
            }
            final boolean ok = saved;
            runOnUiThread(() -> {
                // Taking the picture stopped the preview; the screen stays open for the next one.
                if (camera != null) {
                    camera.startPreview();
                }
                if (ok) {
                    // Set before recognition starts, so the caller gets the photo even if reading
                    // the text fails.
                    setResult(RESULT_OK, new Intent().putExtra(KEY_OUTPUT_FILE_PATH, outputFilePath));
                    recognizeText();
                } else {
                    takingPicture = false;
                    ToastUtils.show(CameraActivity.this, "保存照片失败");
                }
            });
        }).start();
    }

    /**
     * Reads the text of the saved photo; the answer lists it as words_result[].words, or carries an
     * error_code when the picture could not be read.
     */
    private void recognizeText() {
        showLoading("识别中...");
        BaiduAiClient client = new BaiduAiClient(this);
        // Both requests answer on a background thread.
        client.fetchAccessToken(token -> client.recognizeText(token, outputFilePath, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                String text = null;
                try {
                    JSONObject json = new JSONObject(data);
                    JSONArray lines = json.optJSONArray("words_result");
                    // An error_code, or no words_result array, gives null (failure). An empty
                    // array gives an empty string, which showText reports as no text found. Two
                    // entries "a" and "b" give "a\nb".
                    if (!json.has("error_code") && lines != null) {
                        StringBuilder words = new StringBuilder();
                        for (int i = 0; i < lines.length(); i++) {
                            words.append(i == 0 ? "" : "\n").append(lines.getJSONObject(i).optString("words"));
                        }
                        text = words.toString();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or an entry that is not an object, is treated like a failed
                    // request.
                    text = null;
                }
                String shown = text;
                runOnUiThread(() -> showText(shown));
            }

            @Override
            public void onFailed(String message) {
                runOnUiThread(() -> showText(null));
            }
        }));
    }

    /**
     * Every recognition outcome ends here, which frees the shutter for the next photo.
     */
    private void showText(String text) {
        dismissLoading();
        takingPicture = false;
        if (text == null) {
            ToastUtils.show(this, "识别失败，请重试");
            return;
        }
        resultText.setText(text.isEmpty() ? "未识别到文字" : text);
        resultLayout.setVisibility(View.VISIBLE);
    }
}
