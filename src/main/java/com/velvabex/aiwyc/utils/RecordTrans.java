/*
 * Runs the transcription as a chain of callbacks. startRecordTrans uploads a local file through
 * CloudUploader when needed, submit sends the file link and reads the TaskId, and poll re-queues
 * itself on a main-looper Handler until the status settles or the poll limit is reached. Every
 * outcome goes through report, which drops results once the activity is finishing. ReplyCallback
 * maps server failures to result codes, and payload unwraps a "data" object or a JSON string in
 * each reply.
 */
package com.velvabex.aiwyc.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvabex.aiwyc.FileTransfer.CloudUploader;
import com.velvabex.aiwyc.FileTransfer.UploadCallback;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.net.ResultCallback;
import com.velvabex.aiwyc.net.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Speech to text of an audio / video file, done by the app server's file transcription: the file
 * (a local one is uploaded first) is submitted as a task (SubmitFileTrans, 1151) and the task's
 * result is asked for (GetAcsResponse, 1152) until it is done. The callback hears, on the main
 * thread: 2 with the text, 3 with the reason it failed, or 4 with a message when it failed for a
 * reason a retry can fix (network, timeout).
 */
public class RecordTrans {

    private static final int RESULT_SUCCESS = 2;
    private static final int RESULT_ERROR = 3;
    private static final int RESULT_RETRY = 4;

    private static final String CMD_SUBMIT = "1151";
    private static final String CMD_RESULT = "1152";

    private static final long POLL_INTERVAL_MS = 3000;
    /** 200 polls 3 s apart: ten minutes. */
    private static final int MAX_POLLS = 200;

    private final Activity activity;
    private final ResultCallback callback;
    /**
     * Bound to the main looper: the upload result is posted here and poll delays run here, so
     * every poll after the first is sent from the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RecordTrans(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Starts the transcription of a file on the device (local) or at a URL.
     */
    public void startRecordTrans(String source, boolean local) {
        // A null or empty source is reported as a non-retryable error, with no network call.
        if (StringUtil.isEmpty(source)) {
            report(RESULT_ERROR, "文件地址为空");
            return;
        }
        if (!local) {
            submit(source);
            return;
        }
        // Uploads with a random UUID name and type "audio"; progress is ignored. The returned data
        // is used as the file URL to submit.
        CloudUploader.getInstance(activity).uploadFile(source, "audio", UUID.randomUUID().toString(), "", "", new UploadCallback() {
            @Override
            public void onProgress(float percent) {
            }

            @Override
            public void onComplete(boolean ok, String msg, String data) {
                handler.post(() -> {
                    if (ok && StringUtil.isNotEmpty(data)) {
                        submit(data);
                    } else {
                        // An upload failure is reported as retryable, with the uploader's message
                        // or a default.
                        report(RESULT_RETRY, StringUtil.isEmpty(msg) ? "文件上传失败，请重试" : msg);
                    }
                });
            }
        });
    }

    private void submit(String fileUrl) {
        Map<String, Object> param = new HashMap<>();
        param.put("file_link", fileUrl);
        ChatApi.sendChat(activity, CMD_SUBMIT, new Gson().toJson(param), new ReplyCallback() {
            @Override
            public void onSuccess(String response) {
                JsonObject reply = payload(response);
                // A reply that can't be parsed or has no TaskId ends as an error; a TaskId starts
                // polling at count 0.
                String taskId = reply == null ? null : string(reply, "TaskId");
                if (StringUtil.isEmpty(taskId)) {
                    report(RESULT_ERROR, "识别任务提交失败");
                } else {
                    poll(taskId, 0);
                }
            }
        });
    }

    private void poll(final String taskId, final int count) {
        // A finishing activity stops the chain silently: nothing more is sent or reported.
        if (activity.isFinishing()) {
            return;
        }
        // Polls run for count 0..199; at count 200 the timeout is reported as retryable instead of
        // sending another request.
        if (count >= MAX_POLLS) {
            report(RESULT_RETRY, "识别超时，请重试");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("TaskId", taskId);
        ChatApi.sendChat(activity, CMD_RESULT, new Gson().toJson(param), new ReplyCallback() {
            @Override
            public void onSuccess(String response) {
                JsonObject reply = payload(response);
                String status = reply == null ? null : string(reply, "StatusText");
                if ("SUCCESS".equals(status)) {
                    String text = textOf(reply);
                    if (StringUtil.isEmpty(text)) {
                        report(RESULT_ERROR, "未识别到文字");
                    } else {
                        report(RESULT_SUCCESS, text);
                    }
                } else if ("RUNNING".equals(status) || "QUEUEING".equals(status)) {
                    // Pending states try again after 3 s with count+1. Any other status, including
                    // none, ends as an error that names the status when there is one.
                    handler.postDelayed(() -> poll(taskId, count + 1), POLL_INTERVAL_MS);
                } else {
                    report(RESULT_ERROR, StringUtil.isEmpty(status) ? "识别失败" : "识别失败：" + status);
                }
            }
        });
    }

    /**
     * The recognised text: the sentences of the result, in order.
     */
    private static String textOf(JsonObject reply) {
        // Result may be an object or a JSON string that is parsed once more; anything else gives
        // "". Sentence texts are joined with no separator, for example "ab" and "cd" give "abcd".
        JsonElement result = reply.get("Result");
        if (result != null && result.isJsonPrimitive()) {
            result = JsonParser.parseString(result.getAsString());
        }
        if (result == null || !result.isJsonObject()) {
            return "";
        }
        JsonElement sentences = result.getAsJsonObject().get("Sentences");
        if (sentences == null || !sentences.isJsonArray()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        JsonArray array = sentences.getAsJsonArray();
        for (JsonElement sentence : array) {
            if (sentence.isJsonObject()) {
                String text = string(sentence.getAsJsonObject(), "Text");
                if (text != null) {
                    sb.append(text);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The answer's payload: its "data" object when it has one, else the answer itself.
     */
    private static JsonObject payload(String response) {
        try {
            // A parse failure, or a reply that is not an object, gives null, and callers treat
            // null as failure.
            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
            JsonElement data = json.get("data");
            if (data != null && data.isJsonObject()) {
                return data.getAsJsonObject();
            }
            if (data != null && data.isJsonPrimitive()) {
                // When data holds JSON text it is parsed again; if that text is not an object, the
                // outer reply is used.
                JsonElement inner = JsonParser.parseString(data.getAsString());
                if (inner.isJsonObject()) {
                    return inner.getAsJsonObject();
                }
            }
            return json;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Gives null for a missing key or a JSON null.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void report(int type, String msg) {
        // Results that arrive after the activity starts finishing are dropped.
        if (!activity.isFinishing()) {
            callback.onResult(type, msg);
        }
    }

    /**
     * Reports the failures of a server command: a refusal as an error, no answer as retryable.
     */
    private abstract class ReplyCallback implements StringCallback {
        @Override
        public void onFailed(String msg) {
            // A refusal from the server is a final error, with a default message when the server
            // gives none.
            report(RESULT_ERROR, StringUtil.isEmpty(msg) ? "识别失败" : msg);
        }

        @Override
        public void onPairReady(String code, String msg) {
            // The message is passed through as a retryable result.
            report(RESULT_RETRY, msg);
        }
    }
}
