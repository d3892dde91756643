package com.velvabex.aiwyc;

import com.velvabex.aiwyc.network.ApiClient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * File transfers over HTTP: uploading a local file (or posting JSON) to the file server, and
 * downloading a file to a folder. Results are delivered on the main thread; progress on the
 * transfer thread.
 */
public final class FileTransfer {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .build();

    private FileTransfer() {
    }

    /**
     * Progress (0 to 1) and result of an upload or post; on success data is the server's reply
     * (for an upload, the address of the stored file).
     */
    public interface UploadCallback {

        void onProgress(float percent);

        void onComplete(boolean ok, String msg, String data);
    }

    /**
     * Uploads files to the file server and posts JSON to it. One instance per process; cancel()
     * stops every transfer still running.
     */
    public static final class CloudUploader {

        /** The file server's upload address (placeholder host). */
        private static final String UPLOAD_URL = ApiClient.serverUrl("https://upload.app-service.example/upload");

        private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

        private static CloudUploader instance;

        private final List<Call> calls = new ArrayList<>();

        private CloudUploader() {
        }

        public static synchronized CloudUploader getInstance(Context context) {
            if (instance == null) {
                instance = new CloudUploader();
            }
            return instance;
        }

        /**
         * Uploads the file at path into the folder type, stored as name (plus "." + suffix when a
         * suffix is given). extra, if not empty, is sent along.
         */
        public void uploadFile(String path, String type, String name, String suffix, String extra, UploadCallback callback) {
            File file = new File(path);
            if (!file.isFile()) {
                deliver(callback, false, "文件不存在", null);
                return;
            }
            String fileName = isEmpty(suffix) ? name : name + "." + suffix;
            MultipartBody.Builder body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("type", type == null ? "" : type)
                    .addFormDataPart("name", fileName)
                    .addFormDataPart("file", fileName, new FileBody(file, callback));
            if (!isEmpty(extra)) {
                body.addFormDataPart("extra", extra);
            }
            start(new Request.Builder().url(UPLOAD_URL).post(body.build()).build(), callback);
        }

        /**
         * Posts json to url. extra, if not empty, is sent as the "extra" header.
         */
        public void postRequest(String url, String json, String extra, UploadCallback callback) {
            Request.Builder request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(json == null ? "" : json, JSON));
            if (!isEmpty(extra)) {
                request.header("extra", extra);
            }
            start(request.build(), callback);
        }

        public void cancel() {
            synchronized (calls) {
                for (Call call : calls) {
                    call.cancel();
                }
                calls.clear();
            }
        }

        private void start(Request request, UploadCallback callback) {
            Call call;
            try {
                call = CLIENT.newCall(request);
            } catch (IllegalArgumentException e) {
                deliver(callback, false, e.getMessage(), null);
                return;
            }
            synchronized (calls) {
                calls.add(call);
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    finish(call);
                    deliver(callback, false, call.isCanceled() ? "已经取消！" : "网络错误，请稍后重试", null);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    finish(call);
                    try (ResponseBody body = response.body()) {
                        String text = body == null ? "" : body.string();
                        if (response.isSuccessful()) {
                            deliver(callback, true, "", text.trim());
                        } else {
                            deliver(callback, false, "上传失败(" + response.code() + ")", null);
                        }
                    } catch (IOException e) {
                        deliver(callback, false, "网络错误，请稍后重试", null);
                    }
                }
            });
        }

        private void finish(Call call) {
            synchronized (calls) {
                calls.remove(call);
            }
        }

        private static void deliver(UploadCallback callback, boolean ok, String msg, String data) {
            MAIN_HANDLER.post(() -> callback.onComplete(ok, msg, data));
        }
    }

    /**
     * Sends a file's bytes and reports how much has been sent.
     */
    private static final class FileBody extends RequestBody {

        private final File file;
        private final UploadCallback callback;

        FileBody(File file, UploadCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return CloudUploader.OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    sent += read;
                    callback.onProgress(total > 0 ? (float) sent / total : 1f);
                }
            }
        }
    }

    /**
     * Downloads a URL into a file.
     */
    public static final class FileDownloader {

        private static FileDownloader instance;

        /**
         * onSuccess and onError come on the main thread, onProgress (0 to 100) on the download
         * thread.
         */
        public interface DownloadCallback {

            void onSuccess(File file);

            void onProgress(int progress);

            void onError(Exception e);
        }

        private FileDownloader() {
        }

        public static synchronized FileDownloader getInstance() {
            if (instance == null) {
                instance = new FileDownloader();
            }
            return instance;
        }

        /**
         * Saves url into dir/name, creating dir if needed and replacing an existing file.
         */
        public void download(URL url, String dir, String name, DownloadCallback callback) {
            Request request = new Request.Builder().url(url).build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    MAIN_HANDLER.post(() -> callback.onError(e));
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("download failed: HTTP " + response.code());
                        }
                        File folder = new File(dir);
                        if (!folder.exists() && !folder.mkdirs()) {
                            throw new IOException("cannot create " + dir);
                        }
                        File target = new File(folder, name);
                        File part = new File(folder, name + ".part");
                        long total = body.contentLength();
                        long received = 0;
                        byte[] buffer = new byte[8192];
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                                received += read;
                                if (total > 0) {
                                    callback.onProgress((int) (received * 100 / total));
                                }
                            }
                        } catch (IOException e) {
                            part.delete();
                            throw e;
                        }
                        if (!part.renameTo(target)) {
                            part.delete();
                            throw new IOException("cannot replace " + target);
                        }
                        MAIN_HANDLER.post(() -> callback.onSuccess(target));
                    } catch (IOException e) {
                        MAIN_HANDLER.post(() -> callback.onError(e));
                    }
                }
            });
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
