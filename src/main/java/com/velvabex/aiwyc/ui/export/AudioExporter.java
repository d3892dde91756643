/*
 * Turns a text-to-speech item's audio into a temporary MP3 at a fixed path under the tmp
 * directory, and wraps cloud upload, download and online request calls with progress dialogs and
 * error alerts. encodeAudio shows a full-screen progress dialog and then picks a source: the mix
 * file when it exists, otherwise the raw file. It decodes mykj files, copies mp3 files and hands
 * pcm files to ffmpeg, which finishes asynchronously. Alerts and string lookups in the callbacks
 * read the shared context field rather than their context parameter, so that field must be set
 * first, by encodeAudio or by a subclass constructor. Upload results are written into
 * CommonSetting or into the TTSData, which TtsDataManager then saves.
 */
package com.velvabex.aiwyc.ui.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvabex.aiwyc.FileTransfer.CloudUploader;
import com.velvabex.aiwyc.FileTransfer.FileDownloader;
import com.velvabex.aiwyc.FileTransfer.UploadCallback;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.TtsDataManager;
import com.velvabex.aiwyc.audio.FfmpegAudioUtil;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.manager.bean.TTSData;
import com.velvabex.aiwyc.ui.dialog.CommonTipsDialog;
import com.velvabex.aiwyc.utils.Base64DES;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.FileUtil;

import logging.core.log.Logger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class AudioExporter {
    public enum ExportType {
        /**
         * 导出到相册视频
         **/
        ExportVideoAlbumType,
        /**
         * 导出到独立视频文件视频
         **/
        ExportVideoType,

        /**
         * 输入到文件
         */
        ExportFileType,

        /**
         * 导出体验卡连接
         */
        ExportLinkType,

        /**
         * 导出体验卡到用户空间
         */
        ExportCardType,
        /**
         * 导出到qq
         */
        ExportToQQ,
        /**
         * 导出到微信
         */
        ExportToWX,
        /**
         * 导出到u盘
         */
        ExportToUStorage,
        /**
         * 导出到其它
         */
        ExportToOther,
        /**
         * 体验卡链接分享
         */
        RealCardType,
        /**
         * 体验卡分享到QQ
         */
        RealToQQ,
        /**
         * 体验卡分享到WX
         */
        RealToWX,
        /**
         * 体验卡分享到UStorage
         */
        RealToUStorage,
        /**
         * 体验卡分享到Other
         */
        RealToOther,
        /**
         * 分享到相册视频
         **/
        RealAlbumType,
        /**
         * 分享到独立视频文件视频
         **/
        RealVideoType
    }

    /**
     * downloadAndMix rewrites the file names of this field and saves it; encodeAudio and
     * shareAudio work on the TTSData passed to them instead.
     */
    protected TTSData ttsData;

    /**
     * Set by encodeAudio and by the ShareExporter constructor; the Activity casts and the
     * R.string.OK lookups in the callbacks read this field, so it must be non-null and an
     * Activity.
     */
    Context context;
    /**
     * The full-screen encode progress dialog created by encodeAudio; downloadAndMix also dismisses
     * it, so encodeAudio must have created it first.
     */
    AlertDialog dialog;
    static final int STATE_IDLE = 0, STATE_RUNNING = 1, STATE_DONE = 2, STATE_FAILED = 3;

    /**
     * Upload progress dialog shared by uploadToCloud, which replaces it on every call, and
     * shareAudio, which reuses it once it exists.
     */
    CommonTipsDialog progressDialog;


    public interface VoidCallback {
        void onSuccess();
    }

    /**
     * onError is used for a user cancel in encodeAudio, for download failures and for failed share
     * uploads.
     */
    public interface ResultCallback {
        void onSuccess();

        void onError(String msg);
    }

    public interface StringResultCallback {
        void onSuccess(String s);

        void onError(String msg);
    }

    /**
     * Produces the file at getTmpMp3Path() and reports through callback: mykj and mp3 sources
     * finish before returning, and pcm sources finish later on the ffmpeg callback.
     */
    private void encodeAudio(Context context, TTSData ttsData, ResultCallback callback) {
        this.context = context;
        // The empty title and message only make a window exist; the next two lines stretch it to
        // full screen and swap in the progress layout, and the views below are looked up in that
        // layout.
        dialog = new AlertDialog.Builder(this.context, AlertDialog.THEME_HOLO_LIGHT).setTitle("")
                .setMessage("").show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(R.layout.dialog_progress_view);
        LinearLayout cancelBtn = dialog.getWindow().findViewById(R.id.cancelBtn);
        TextView tvTip = dialog.getWindow().findViewById(R.id.infoTipTextView);
        TextView tvBtnText = dialog.getWindow().findViewById(R.id.btnText);
        tvBtnText.setText("取消");
        ProgressBar progressBar = dialog.getWindow().findViewById(R.id.checkProgressBar);
        tvTip.setText(String.format("%s，预计耗时%s", "编码中", ttsData.getEncodeDuration()));
        // Back dismisses the dialog without setting cancelled or telling callback, so a running
        // pcm conversion still reaches callback.onSuccess when it ends; repeated back events are
        // not consumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    if (!((Activity) AudioExporter.this.context).isFinishing() && !((Activity) AudioExporter.this.context).isDestroyed()) {
                        AudioExporter.this.dialog.dismiss();
                    }
                    return true;
                }
                return false;
            }

        });
        // A one-element array lets the click listener set a flag that the later ffmpeg callback
        // can read, since anonymous classes only capture effectively final locals.
        final boolean[] cancelled = {false};
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reports an error first; a running ffmpeg job is not stopped, but its
                // result is ignored afterwards.
                cancelled[0] = true;
                callback.onError("已经取消！");
                if (!((Activity) AudioExporter.this.context).isFinishing() && !((Activity) AudioExporter.this.context).isDestroyed()) {
                    AudioExporter.this.dialog.dismiss();
                }
            }
        });

        String pcmFileName = ttsData.rawPcmFileName;

        File tmpDir = new File(CommonConfig.getTmpPath());
        // The tmp directory must exist before any copy, decode or conversion writes tmp.mp3 into
        // it.
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }

        // Prefer the mixed file when it exists
        String fileName = ttsData.mixPcmFileName;
        // The mix file is used only when its name is non-empty and the file exists. An mp3 mix is
        // copied at once; a mix with any other ending, such as x.pcm, falls through to the checks
        // below and is converted.
        if (fileName != null && fileName.length() > 0 && FileUtil.isExist(ttsData.mixPcmFileName)) {
            pcmFileName = ttsData.mixPcmFileName;
            if (pcmFileName.endsWith("mp3")) {
                FileUtil.copyFile(ttsData.mixPcmFileName, getTmpMp3Path());
                if (dialog.isShowing() && !((Activity) AudioExporter.this.context).isDestroyed()) {
                    dialog.dismiss();
                }
                callback.onSuccess();
                return;
            }
        }

        // Ending checks are plain suffix matches, so "x.mykj" and "xmykj" are both decoded by
        // Base64DES.
        if (pcmFileName.endsWith("mykj")) {
            Base64DES.decodeToFile(pcmFileName, getTmpMp3Path());
            if (dialog.isShowing() && !((Activity) AudioExporter.this.context).isDestroyed()) {
                dialog.dismiss();
            }
            callback.onSuccess();
            return;
        } else if (pcmFileName.endsWith("mp3")) {
            // By this point pcmFileName is the raw file name, because an mp3 mix has already
            // returned above, so copying rawPcmFileName copies the chosen source.
            FileUtil.copyFile(ttsData.rawPcmFileName, getTmpMp3Path());
            if (dialog.isShowing() && !((Activity) AudioExporter.this.context).isDestroyed()) {
                dialog.dismiss();
            }
            callback.onSuccess();
            return;
        } else if (pcmFileName.endsWith("pcm")) {

            // The progress dialog stays up until onComplete runs; this method returns right after
            // starting the job.
            FfmpegAudioUtil.convertPcmToMp3(pcmFileName, getTmpMp3Path(), new FfmpegAudioUtil.TaskCallback() {
                @Override
                public void onStatus(int status) {

                }

                @Override
                public void onComplete(int code, String msg) {
                    // The user already received onError from the cancel button, so a late result
                    // must not also report success.
                    if (cancelled[0]) {
                        return;
                    }
                    // NO_ERROR means success; on failure the caller's callback is never told, only
                    // an alert is shown.
                    if (code == FfmpegAudioUtil.NO_ERROR) {
                        if (AudioExporter.this.dialog.isShowing() && !((Activity) AudioExporter.this.context).isDestroyed()) {
                            AudioExporter.this.dialog.dismiss();
                        }
                        callback.onSuccess();
                    } else {
                        if (AudioExporter.this.dialog.isShowing() && !((Activity) AudioExporter.this.context).isDestroyed()) {
                            AudioExporter.this.dialog.dismiss();
                        }
                        new AlertDialog.Builder(AudioExporter.this.context)
                                .setTitle(null)
                                .setMessage("MP3编码错误!")
                                .setPositiveButton(AudioExporter.this.context.getString(R.string.OK), null)
                                .show();
                    }
                }
            });
        }
    }

    void startEncode(Context context, TTSData ttsData, ResultCallback callback) {
        encodeAudio(context, ttsData, callback);
    }

    public String getSignTmpPath() {
        return String.format("%stmp.mp3", CommonConfig.getSignPath());
    }

    /**
     * Fixed name, so each export overwrites the previous one; downloadAndMix downloads into this
     * same tmp.mp3.
     */
    public String getTmpMp3Path() {
        return String.format("%stmp.mp3", CommonConfig.getTmpPath());
    }

    /**
     * Uploads path under type with a fresh random id. On success the returned data is stored in
     * CommonSetting according to the uuid argument: "mp3" sets the background music URL, "png"
     * sets the feedback URL, and anything else sets the video URL. On failure only an alert is
     * shown and callback is not called.
     */
    void uploadToCloud(String type, String path, String uuid, ResultCallback callback, Context context) {
        progressDialog = new CommonTipsDialog(context, new CommonTipsDialog.TipsCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Cancels the shared uploader's current upload.
                CloudUploader.getInstance(context).cancel();
            }
        });
        progressDialog.showSingleButton(context.getString(R.string.UploadFileToCloud), "取消");
        progressDialog.showProgress(0);
        UUID uid = UUID.randomUUID();
        CloudUploader.getInstance(context).uploadFile(path, type, uid.toString(), uuid, null, new UploadCallback() {
            @Override
            public void onProgress(float percent) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(100, (int) percent * 100);
                    }
                });
            }

            @Override
            public void onComplete(boolean ok, String msg, String data) {
                // Dismissing a dialog of a finishing or destroyed Activity is skipped.
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    progressDialog.dismiss();
                }

                if (ok) {
                    if (uuid.equals("mp3")) {
                        CommonSetting.instance().setBackgroundMusicUrl(data);
                    } else if (uuid.equals("png")) {
                        CommonSetting.instance().setFeedBackUrl(data);
                    } else {
                        CommonSetting.instance().setVideoUrl(data);
                    }

                    callback.onSuccess();
                } else {
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context)
                                .setTitle(null)
                                .setMessage(msg)
                                .setPositiveButton(AudioExporter.this.context.getString(R.string.OK), null)
                                .show();
                    }
                }
            }
        });
    }


    /**
     * Posts json to proxyUrl and passes the response data to callback. A failure only shows an
     * alert and never reaches callback.
     */
    void requestOnline(Context context, String proxyUrl, String json, StringCallback callback) {
        CloudUploader.getInstance(context).postRequest(proxyUrl, json, "", new UploadCallback() {
            @Override
            public void onProgress(float percent) {

            }

            @Override
            public void onComplete(boolean ok, String msg, String data) {
                if (ok) {
                    callback.onSuccess(data);
                } else {
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context)
                                .setTitle(null)
                                .setMessage(msg)
                                .setPositiveButton(AudioExporter.this.context.getString(R.string.OK), null)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Downloads path into tmp/tmp.mp3 and keeps it as a new mix file named from the current time
     * in seconds. With seconds 1234, a VIP gets voiceDataPath + ".1234mix.mp3" as a plain copy,
     * and anyone else gets voiceDataPath + "1234mix.mykj" encoded by Base64DES. Both file names of
     * ttsData point to it, so the next encodeAudio takes it as the mix: copied if mp3, decoded if
     * mykj.
     */
    private void downloadAndMix(String path, com.velvabex.aiwyc.net.VoidCallback callback) {

        try {
            FileDownloader.getInstance().download(new URL(path), CommonConfig.getTmpPath(), "tmp.mp3", new FileDownloader.DownloadCallback() {
                @Override
                public void onSuccess(File file) {
                    String mixFileName = "";
                    if (ChargeManager.getInstance(context).isVip()) {
                        mixFileName = CommonConfig.getVoiceDataPath() + "." + System.currentTimeMillis() / 1000 + "mix.mp3";
                        FileUtil.copyFile(CommonConfig.getTmpPath() + "tmp.mp3", mixFileName);
                    } else {
                        mixFileName = CommonConfig.getVoiceDataPath() + System.currentTimeMillis() / 1000 + "mix.mykj";
                        Base64DES.encodeToFile(CommonConfig.getTmpPath() + "tmp.mp3", mixFileName);
                    }
                    ttsData.rawPcmFileName = mixFileName;
                    ttsData.mixPcmFileName = mixFileName;
                    TtsDataManager.getInstance(context).saveTtsData(ttsData);
                    if (AudioExporter.this.dialog.isShowing() && !((Activity) AudioExporter.this.context).isDestroyed()) {
                        AudioExporter.this.dialog.dismiss();
                    }

                    callback.onVoidEvent();

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(Exception e) {

                }
            });


        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A malformed URL is reported to callback.onError before this method returns; other errors
     * arrive through the downloader's callback.
     */
    public void downloadFile(String path, String dir, String name, ResultCallback callback) {

        try {
            FileDownloader.getInstance().download(new URL(path), dir, name, new FileDownloader.DownloadCallback() {
                @Override
                public void onSuccess(File file) {

                    Logger.debug("onSuccess url = " + path);
                    callback.onSuccess();
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(Exception e) {
                    callback.onError(e.getMessage());
                }
            });


        } catch (MalformedURLException e) {
            callback.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A separate tmp3.mp3 in the tmp directory, so it never clashes with getTmpMp3Path().
     */
    public String getTmp3Path() {
        return String.format("%stmp3.mp3", CommonConfig.getTmpPath());
    }

    /**
     * Uploads pcmPath under type "share" with "mp3" as the selector argument. On success the
     * returned URL goes to ossMp3Url when source is "audio" and to shareUrl otherwise, and the
     * item is saved.
     */
    void shareAudio(TTSData ttsData, String source, String pcmPath, boolean showProgress, ResultCallback callback, Context context) {
        if (showProgress) {

            // A dialog left over from uploadToCloud or an earlier share is reused, not recreated.
            if (progressDialog == null) {
                progressDialog = new CommonTipsDialog(context, new CommonTipsDialog.TipsCallback() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        CloudUploader.getInstance(context).cancel();
                    }
                });
            }
            // Reads the context field, not the parameter, so the field must already be set when
            // showProgress is true.
            progressDialog.showSingleButton(this.context.getString(R.string.UploadMp3ToCloud), "取消");
            progressDialog.showProgress(0);
        }
        UUID uid = UUID.randomUUID();
        CloudUploader.getInstance(context).uploadFile(pcmPath, "share", uid.toString(), "mp3", null, new UploadCallback() {
            @Override
            public void onProgress(float percent) {
                if (showProgress) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(100, (int) percent * 100);
                        }
                    });
                }
            }

            @Override
            public void onComplete(boolean ok, String msg, String data) {
                if (showProgress) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                }
                if (ok) {

                    if (source.equals("audio")) {
                        ttsData.ossMp3Url = data;
                    } else {
                        ttsData.shareUrl = data;
                    }
                    TtsDataManager.getInstance(context).saveTtsData(ttsData);
                    callback.onSuccess();
                } else {
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context, R.style.DialogStyle)
                                .setTitle(null)
                                .setMessage(msg)
                                .setPositiveButton(AudioExporter.this.context.getString(R.string.OK), null)
                                .show();
                        callback.onError(msg);
                    }
                }
            }
        });
    }

    /**
     * Uploads path with type and key, returning the server data; failure shows an alert and is
     * passed to callback.
     */
    void requestConfig(String type, String path, String key, StringCallback callback, Context context) {
        // No progress dialog is shown, and key takes the id position where the other uploads pass
        // a random UUID.
        CloudUploader.getInstance(context).uploadFile(path, type, key, "", "", new UploadCallback() {
            @Override
            public void onProgress(float percent) {

            }

            @Override
            public void onComplete(boolean ok, String msg, String data) {
                if (ok) {
                    callback.onSuccess(data);
                } else {
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context)
                                .setTitle(null)
                                .setMessage(msg)
                                .setPositiveButton(AudioExporter.this.context.getString(R.string.OK), null)
                                .show();
                    }
                    callback.onFailed(msg);
                }
            }
        });
    }



}
