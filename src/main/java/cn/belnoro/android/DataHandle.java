/*
 * Moves analytics events and server API calls off the caller's thread onto three Android
 * HandlerThreads. A save thread writes each record to the local event table and decides when a
 * flush is due. A send thread reads stored events in batches of up to 50, posts them and deletes
 * each batch once it is handled. An API thread runs initialize, device info, user info and dry run
 * requests. Callers reach these threads only through Messages; database access is serialized on
 * the database object, and whether a flush is pending or running is read from the send queue
 * itself. A successful initialize stores the client id and then requests a flush, and batch
 * uploads wait until a client id exists.
 */
package cn.belnoro.android;

import static cn.belnoro.android.EventDatabase.Table.EVENTS;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import cn.belnoro.android.oaid.OaidHelper;
import cn.belnoro.android.storage.ClientInfoStore;
import cn.belnoro.android.utils.BaiduVidHelper;
import cn.belnoro.android.utils.ConfigDecoder;
import cn.belnoro.android.utils.DefaultHttpSender;
import cn.belnoro.android.utils.DeviceIdentifiers;
import cn.belnoro.android.utils.DeviceUtils;
import cn.belnoro.android.utils.EventBatch;
import cn.belnoro.android.utils.EventBatchBuilder;
import cn.belnoro.android.utils.GELog;
import cn.belnoro.android.utils.HttpSender;
import cn.belnoro.android.utils.StringMasker;

import java.io.IOException;
import java.nio.charset.MalformedInputException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves events to the local database, uploads them in batches and runs the SDK's server API calls
 * on worker threads. One instance exists per application {@link Context}.
 */
public class DataHandle {
    private static final String TAG = "GravityEngine.DataHandle";
    /**
     * Instances keyed by application context; getInstance reads and fills this map while holding a
     * lock on the map itself.
     */
    private static final Map<Context, DataHandle> INSTANCES = new HashMap<>();
    private final Context appContext;
    private final EventDatabase database;
    private final SendWorker sendWorker;
    private final SaveWorker saveWorker;
    private final ApiWorker apiWorker;
    /**
     * App-wide info used here for network readiness, the flush policy and the version code sent in
     * every upload body.
     */
    private final AppInfo sdkConfig;
    /**
     * Used only on the reliable initialize path; every other request goes through a worker's
     * HttpSender.
     */
    private final HttpClient httpClient;
    /**
     * Tokens whose uploads are paused. Only a true entry stops flushEventsForToken, and unpausing
     * removes the key. Concurrent because setFlushBlocked runs on caller threads while the send
     * thread reads the map.
     */
    private final Map<String, Boolean> pausedFlags = new ConcurrentHashMap<>();
    /**
     * Picks the initialize path: while true, initialize goes to httpClient and no INITIALIZE
     * message is queued on the API worker.
     */
    private static boolean reliableInitEnabled = true;

    /**
     * Each worker starts its own HandlerThread, so every instance starts three threads;
     * getInstance keeps this to one instance per application context.
     */
    DataHandle(Context context) {
        appContext = context.getApplicationContext();
        sdkConfig = AppInfo.getInstance(appContext);
        database = openDatabase(appContext);
        sendWorker = new SendWorker();
        saveWorker = new SaveWorker();
        apiWorker = new ApiWorker();
        httpClient = new HttpClient(appContext);
        // The first message on the send thread writes the elapsed session time into the event
        // table.
        sendWorker.updateSessionTime();
    }

    /**
     * Falls back to 20 when the token has no config; checkFlushThreshold compares the stored count
     * with this value to choose an immediate flush.
     */
    protected int getFlushBulkSize(String token) {
        GEConfig config = getConfig(token);
        if (config == null) return 20;
        return config.getFlushBulkSize();
    }

    /**
     * Delay in milliseconds before a flush after a save, and between periodic flushes; 15000 when
     * the token has no config.
     */
    protected int getFlushInterval(String token) {
        GEConfig config = getConfig(token);
        if (config == null) return 15000;
        return config.getFlushInterval();
    }

    /**
     * Each uploading worker calls this once in its constructor, so an override changes the sender
     * of the send worker and the API worker alike.
     */
    protected HttpSender newHttpClient() {
        return new DefaultHttpSender();
    }

    /**
     * Looks up by the application context rather than the given one, so every context of one app
     * shares a single instance.
     */
    static DataHandle getInstance(Context context) {
        synchronized (INSTANCES) {
            Context appContext = context.getApplicationContext();
            DataHandle dataHandle;
            if (!INSTANCES.containsKey(appContext)) {
                dataHandle = new DataHandle(appContext);
                INSTANCES.put(appContext, dataHandle);
            } else {
                dataHandle = INSTANCES.get(appContext);
            }

            return dataHandle;
        }
    }

    /**
     * Called once from the constructor; the returned object also serves as the lock around every
     * database read and write in this class.
     */
    protected EventDatabase openDatabase(Context context) {
        return EventDatabase.getInstance(context);
    }

    /**
     * Sends a {@link EventRecord} to the server without saving it first.
     * @param row the record
     */
    void sendEvent(EventRecord row) {
        // The record is posted by itself on the send thread; a failed send is only logged and the
        // record is not stored.
        sendWorker.enqueueEvent(row);
    }

    /**
     * Saves a {@link EventRecord} to the database, and adds it to the upload queue.
     * @param row the record
     */
    void track(EventRecord row) {
        // Handled on the save thread, which inserts the record and then either requests a flush at
        // once or schedules a delayed one.
        saveWorker.saveEvent(row);
    }

    /**
     * Passing through the save thread puts this request behind any saves already queued there, so
     * those events are in the table before the flush is requested.
     */
    void flush(String token) {
        saveWorker.flushToken(token);
    }

    protected GEConfig getConfig(String token) {
        return GEConfig.getInstance(appContext, token);
    }

    /**
     * Only pausing adds an entry; a paused token still has its periodic flush rescheduled, but
     * each run returns before reading the table.
     */
    public void setFlushBlocked(final String token, final boolean isBlocked) {
        if (isBlocked) {
            pausedFlags.put(token, true);
        } else {
            pausedFlags.remove(token);
        }
    }

    /**
     * The string is handled as a token. The save thread cancels its pending flushes, skips save
     * requests for it until the paired FLUSH_TOKEN_CANCEL message runs, and inserts it into the
     * event table.
     */
    void login(String event) {
        saveWorker.markForUpload(event);
    }

    void uploadDeviceInfo(String token, boolean isInitialization) {
        apiWorker.scheduleDeviceInfoUpload(token, isInitialization);
    }

    /**
     * The callback sits in one field on the API worker, so a second query made before the first
     * one runs replaces the first callback.
     */
    void queryUserInfo(String token, QueryUserInfoCallback callback) {
        apiWorker.setUserInfoCallback(callback);
        apiWorker.queryUserInfoNow(token);
    }

    /**
     * Both callbacks go to whichever path runs; the legacy path stores them on the API worker and
     * queues the request at the front of that queue.
     */
    void initialize(InitBody initBody, InitializeCallback reliableCallback, InitializeCallback legacyCallback) {
        GELog.d(TAG, "initialize_1");
        if (reliableInitEnabled) {
            GELog.d(TAG, "Using ReliableInitializeHandler for initialize");
            httpClient.reliableInitialize(initBody, reliableCallback, legacyCallback);
        } else {
            GELog.d(TAG, "Using legacy APIWorker for initialize");
            apiWorker.setInitializeCallbacks(reliableCallback, legacyCallback);
            apiWorker.initializeNow(initBody);
        }
    }

    /**
     * Queued at the front of the API queue, ahead of earlier and delayed requests; the callback
     * replaces any earlier one.
     */
    void sendDryRunResult(DryRunBody dryRunBody, SendDryRunResultCallback sendDryRunResultCallback) {
        apiWorker.setSendDryRunCallback(sendDryRunResultCallback);
        apiWorker.sendDryRunNow(dryRunBody);
    }

    /**
     * Runs about one second later on the API thread; the result goes to whichever dry run callback
     * is set when the request runs.
     */
    void queryDryRunInfo(DryRunBody dryRunBody, QueryDryRunInfoCallback queryDryRunInfoCallback) {
        apiWorker.setDryRunCallback(queryDryRunInfoCallback);
        apiWorker.queueDryRun(dryRunBody);
    }

    /**
     * Unlike the other API calls, this runs on the calling thread and throws request and parse
     * errors to the caller; only server-side failures go through the callback.
     */
    void fetchAppConfig(GEConfig config, AppConfigCallback callback) throws HttpSender.HttpException, IOException, NoSuchAlgorithmException, JSONException {
        apiWorker.fetchAppConfigNow(config, callback);
    }

    /**
     * Worker that uploads stored events to the server.
     */
    private class SendWorker extends RequestHeaders {
        private final Handler handler;
        /**
         * Guards each check-then-send of flush messages, so two threads can't both see no pending
         * flush and each queue one.
         */
        private final Object lock = new Object();
        private final HttpSender httpSender;

        /**
         * The thread runs with its looper, and every upload and database update made by this
         * worker happens in order on it.
         */
        SendWorker() {
            new HashMap<>();
            HandlerThread thread = new HandlerThread("GravityEngine.sdk.sendMessageWorker", 1);
            thread.start();
            handler = new FlushHandler(thread.getLooper());
            httpSender = newHttpClient();
        }

        /**
         * Empty tokens are ignored. The message goes to the front of the queue, so it removes
         * pending FLUSH_QUEUE messages for the token before any of them runs.
         */
        void cancelFlush(String event) {
            if (!TextUtils.isEmpty(event)) {
                Message msg = Message.obtain();
                msg.what = FLUSH_TOKEN_CANCEL;
                msg.obj = event;
                handler.sendMessageAtFrontOfQueue(msg);
            }
        }

        /**
         * Queues a flush only when none is pending and none is running for the token, which keeps
         * at most one delayed flush per token. If the looper has quit, the send throws
         * IllegalStateException, which is logged and dropped.
         */
        void scheduleFlushDelayed(String token, long delay) {
            synchronized (lock) {
                if (handler != null &&
                        !handler.hasMessages(FLUSH_QUEUE, token) &&
                        !handler.hasMessages(POST_MESSAGE_QUEUE, token)) {
                    Message msg = Message.obtain();
                    msg.what = FLUSH_QUEUE;
                    msg.obj = token;
                    try {
                        handler.sendMessageDelayed(msg, delay);
                    } catch (IllegalStateException ex) {
                        GELog.w(TAG, "The app might be quiting: " + ex.getMessage());
                    }
                }
            }
        }

        /**
         * Unlike the delayed variant, this queues even when a delayed flush is pending; the
         * handler removes the duplicates when the first one runs. It is skipped only while the
         * running-flush marker is queued.
         */
        void requestFlush(String token) {
            synchronized (lock) {
                if (handler != null && !handler.hasMessages(POST_MESSAGE_QUEUE, token)) {
                    Message msg = Message.obtain();
                    msg.what = FLUSH_QUEUE;
                    msg.obj = token;
                    handler.sendMessage(msg);
                }
            }
        }

        void updateSessionTime() {
            Message msg = Message.obtain();
            msg.what = UPDATE_SESSION_TIME;
            handler.sendMessage(msg);
        }

        /**
         * Null records are dropped before a message is obtained.
         */
        void enqueueEvent(EventRecord row) {
            if (row == null) return;
            Message msg = Message.obtain();
            msg.what = SEND_EVENT;
            msg.obj = row;
            handler.sendMessage(msg);
        }

        /**
         * Uploads the stored events of the config's token in batches until none are left or a
         * batch is kept after a failed upload.
         */
        private void flushEvents(GEConfig config) {
            flushEventsForToken(config.getName(), config);
        }

        /**
         * Reads and uploads batches until the table has nothing left for the token or a batch has
         * to be kept. A null config is only logged, an empty token returns silently, and a missing
         * client id logs a warning and uploads nothing.
         */
        private void flushEventsForToken(String sendToken, GEConfig config) {
            String cause;
            if (config == null) {
                cause = "Could found config object for sendToken. Canceling...";
            } else {
                if (TextUtils.isEmpty(config.mToken)) return;
                String clientId = ClientInfoStore.getInstance(appContext).getClientId();
                if (!TextUtils.isEmpty(clientId)) {
                    // Only a stored true pauses the flush; a missing entry means not paused.
                    final Boolean paused = pausedFlags.get(sendToken);
                    if (paused != null && paused) return;
                    try {
                        // If either check throws, the stack trace is printed and the flush goes
                        // ahead.
                        if (!sdkConfig.isNetworkReady()) return;
                        if (!config.isShouldFlush(sdkConfig.getFlushPolicy())) return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int sums = 0;
                    do {
                        String[] rowArray;
                        synchronized (database) {
                            // Null means nothing is stored for the token and ends the flush.
                            // Otherwise [0] is the id later passed to removeEvents and [1] is a
                            // JSON array string of at most BATCH_SIZE events.
                            rowArray = database.fetchEvents(EVENTS, sendToken, BATCH_SIZE);
                        }
                        if (rowArray == null) return;
                        // Reset for each batch so that a kept batch ends the loop instead of being
                        // fetched and posted again at once.
                        sums = 0;

                        final String rowId = rowArray[0];
                        final String rows = rowArray[1];
                        String msg = null;
                        // the batch is deleted at the end while this is set
                        boolean completed = false;
                        try {
                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONArray(rows);
                            } catch (JSONException e) {
                                GELog.w(TAG, "The data is invalid: " + rows);
                                throw e;
                            }
                            // The builder splits the rows into the event list and the shared
                            // common properties placed in the body below.
                            EventBatch batch = EventBatchBuilder.build(jsonArray);
                            JSONObject sdkInfo = new JSONObject();
                            sdkInfo.put("", AppInfo.getIntegrationType());
                            sdkInfo.put("$lib_version", AppInfo.getIntegrationVersion());
                            sdkInfo.put("$sdk_code", ClientInfoStore.getInstance(appContext).getSdkCode());
                            sdkInfo.put("$version_code", sdkConfig.getVersionCode());

                            JSONObject body = new JSONObject();
                            try {
                                body.put("client_id", ClientInfoStore.getInstance(appContext).getClientId());
                                body.put("event_list", batch.events);
                                body.put("#flush_time", System.currentTimeMillis());
                                body.put("common_properties", batch.commonProperties);
                                body.put("sdk_info", sdkInfo);
                            } catch (JSONException e) {
                                GELog.w(TAG, "Invalid data: " + body.toString());
                                throw e;
                            }
                            // Set before posting, so an exception that no catch below resets, such
                            // as MalformedInputException, still leads to the batch being deleted.
                            completed = true;

                            final String body_str = body.toString();
                            // The count header is the number of rows in this batch, which is at
                            // most BATCH_SIZE.
                            final String response = httpSender.post(config.getServerUrl(), body_str, config.isDebug(), config.getSSLSocketFactory(), buildBatchHeaders(jsonArray, clientId), false);
                            final JSONObject responseObject = new JSONObject(response);
                            final String code = responseObject.getString("code");
                            // Code 2000 keeps the batch for a later flush and logs a notice. Every
                            // other code, error codes included, deletes the batch.
                            if ("2000".equals(code)) {
                                msg = "用户尚未注册成功导致事件上报失败，本地数据暂时先不会被删除。";
                                completed = false;
                            } else {
                                completed = true;
                            }
                            GELog.i(TAG, "" + code + ", upload message:\n" + body.toString(4));
                            GELog.i(TAG, "response " + responseObject.toString(4));
                        } catch (JSONException e) {
                            completed = true;
                            msg = "Cannot post message due to JSONException, the data will be deleted";
                        } catch (HttpSender.HttpException e) {
                            completed = false;
                            msg = "Cannot post message to [" + config.getServerUrl() + "" + e.getMessage();
                        } catch (MalformedInputException e) {
                            msg = "Cannot interpret " + config.getServerUrl() + " as a URL. The data will be deleted.";
                        } catch (IOException e) {
                            completed = false;
                            msg = "Cannot post message to [" + config.getServerUrl() + "" + e.getMessage();
                        } finally {
                            if (!TextUtils.isEmpty(msg)) {
                                GELog.d(TAG, msg);
                            }
                            // removeEvents returns the count still stored, which controls the
                            // loop. For example, with 120 stored, one batch leaves 70, the next
                            // 20, the last 0, and the loop ends.
                            if (completed) {
                                synchronized (database) {
                                    sums = database.removeEvents(rowId, EVENTS, sendToken);
                                }
                                final String flushFile = String.format(Locale.CHINA, "Events flushed. [left = %d]", sums);
                                GELog.i(TAG, flushFile);
                            }
                        }
                    } while (sums > 0);
                    return;
                } else {
                    cause = "client id is null, will not upload until you call initialize or login method.";
                }
            }
            GELog.w(TAG, cause);
        }

        /**
         * Builds the same body as a batch upload, but with one event. Exceptions go to the caller,
         * and the response code is only logged, so nothing is stored or retried here.
         */
        private void sendEventNow(GEConfig config, JSONObject row) throws HttpSender.HttpException, IOException, JSONException {
            if (TextUtils.isEmpty(config.mToken)) return;
            String clientId = ClientInfoStore.getInstance(appContext).getClientId();
            // Only logs; unlike the batch flush, the post still goes ahead without a client id.
            if (TextUtils.isEmpty(clientId)) {
                GELog.w(TAG, "client id is null, will not upload until you call initialize or login method.");
            }
            final JSONArray jsonArray = new JSONArray();
            jsonArray.put(row);
            EventBatch batch = EventBatchBuilder.build(jsonArray);
            JSONObject sdkInfo = new JSONObject();
            sdkInfo.put("", AppInfo.getIntegrationType());
            sdkInfo.put("$lib_version", AppInfo.getIntegrationVersion());
            sdkInfo.put("$sdk_code", ClientInfoStore.getInstance(appContext).getSdkCode());
            sdkInfo.put("$version_code", sdkConfig.getVersionCode());

            JSONObject body = new JSONObject();
            body.put("client_id", ClientInfoStore.getInstance(appContext).getClientId());
            body.put("event_list", batch.events);
            body.put("#flush_time", System.currentTimeMillis());
            body.put("common_properties", batch.commonProperties);
            body.put("sdk_info", sdkInfo);

            final String body_str = body.toString();
            // The count header takes buildHeaders' first argument as given instead of the event
            // count.
            final String response = httpSender.post(config.getServerUrl(), body_str, config.isDebug(), config.getSSLSocketFactory(), buildHeaders("", clientId), false);
            final JSONObject responseObject = new JSONObject(response);
            final String code = responseObject.getString("code");
            GELog.i(TAG, "" + code + ", upload message:\n" + body.toString(4));
            GELog.i(TAG, "response " + responseObject.toString(4));
        }

        /**
         * Runs on the send thread, so flushes, single sends and session updates never overlap one
         * another.
         */
        private class FlushHandler extends Handler {
            FlushHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A token without a config is dropped, and no follow-up flush is scheduled for
                    // it.
                    case FLUSH_QUEUE: {
                        final String token = (String) msg.obj;
                        GEConfig config = getConfig(token);
                        if (config == null) {
                            GELog.w(TAG, "Could found config object for token. Canceling...");
                            return;
                        }
                        synchronized (lock) {
                            // This marker stays queued while the flush runs on this same thread,
                            // so requestFlush and scheduleFlushDelayed called from other threads
                            // meanwhile see it and skip. The handler has no case for it; it is
                            // only checked and removed.
                            final Message m = Message.obtain();
                            m.what = POST_MESSAGE_QUEUE;
                            m.obj = token;
                            sendWorker.handler.sendMessage(m);
                            // Drops any other flushes already queued for the token, since this run
                            // will read everything stored.
                            removeMessages(FLUSH_QUEUE, token);
                        }
                        try {
                            // Runtime exceptions are logged here, so the marker below is still
                            // removed and the next flush still scheduled.
                            sendWorker.flushEvents(config);
                        } catch (RuntimeException ex) {
                            GELog.w(TAG, "Sending data to server failed due to unexpected exception: " + ex.getMessage());
                            ex.printStackTrace();
                        }
                        synchronized (lock) {
                            removeMessages(POST_MESSAGE_QUEUE, token);
                            // Every handled flush schedules the next one after the flush interval,
                            // which keeps a token flushing periodically for as long as it has a
                            // config.
                            scheduleFlushDelayed(token, getFlushInterval(token));
                        }
                        break;
                    }
                    // Direct send with no fallback: any exception, including a missing config, is
                    // logged and the record is lost.
                    case SEND_EVENT: {
                        try {
                            final EventRecord m = (EventRecord) msg.obj;
                            if (m == null) return;

                            final JSONObject data = m.toJson();
                            sendEventNow(getConfig(m.appToken), data);
                        } catch (Exception ex) {
                            GELog.e(TAG, "Exception occurred while sending message to Server: " + ex.getMessage());
                        }
                        break;
                    }
                    // Records for a config that reports isNormal are saved for batch upload.
                    // Otherwise they are posted directly, and if that fails, they are either
                    // thrown as SendException when the config asks for it, or saved.
                    case SEND_OR_SAVE_EVENT: {
                        try {
                            final EventRecord m = (EventRecord) msg.obj;
                            if (m == null) return;

                            GEConfig config = getConfig(m.appToken);
                            if (config.isNormal()) {
                                getDataHandle().track(m);
                                break;
                            }
                            try {
                                final JSONObject data = m.toJson();
                                sendEventNow(config, data);
                            } catch (Exception ex) {
                                GELog.e(TAG, "Exception occurred while sending message to Server: " + ex.getMessage());
                                if (config.shouldThrowException()) {
                                    throw new SendException(ex);
                                }
                                getDataHandle().track(m);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }
                    // Removes pending FLUSH_QUEUE messages for the token; a flush that is already
                    // running is not affected.
                    case FLUSH_TOKEN_CANCEL: {
                        final String token = (String) msg.obj;
                        if (token == null)
                            return;
                        synchronized (lock) {
                            removeMessages(FLUSH_QUEUE, msg.obj);
                        }
                        break;
                    }
                    case UPDATE_SESSION_TIME:
                        SessionInfo sessionTime = SessionInfo.getInstance(appContext);
                        synchronized (database) {
                            // Writes the time elapsed since the session started, in milliseconds,
                            // into the event table.
                            database.updateSessionTime(System.currentTimeMillis() - sessionTime.getSessionStartTime(), EVENTS);
                        }
                        break;
                }
            }
        }

        /**
         * Gives handler code the enclosing instance so it can call track on it.
         */
        final DataHandle getDataHandle() {
            return DataHandle.this;
        }
    }

    /**
     * Shared by the send worker and the API worker. Every header map carries the integration type,
     * the integration version and the client id; only the batch variants add a count.
     */
    private static class RequestHeaders {
        protected Map<String, String> buildHeaders(String batchSize, String clientId) {
            Map<String, String> headers = new HashMap<>();
            headers.put("GE-Integration-Type", AppInfo.getIntegrationType());
            headers.put("GE-Integration-Version", AppInfo.getIntegrationVersion());
            headers.put("GE-Integration-Count", batchSize);
            headers.put("GE-Client-Id", clientId);
            return headers;
        }

        /**
         * The count is the number of events in the array, matching the batch that is posted.
         */
        protected Map<String, String> buildBatchHeaders(JSONArray events, String clientId) {
            Map<String, String> headers = new HashMap<>();
            headers.put("GE-Integration-Type", AppInfo.getIntegrationType());
            headers.put("GE-Integration-Version", AppInfo.getIntegrationVersion());
            headers.put("GE-Integration-Count", String.valueOf(events.length()));
            headers.put("GE-Client-Id", clientId);
            return headers;
        }

        /**
         * Used by the API requests, which carry no event count.
         */
        protected Map<String, String> buildClientHeaders(String clientId) {
            Map<String, String> headers = new HashMap<>();
            headers.put("GE-Integration-Type", AppInfo.getIntegrationType());
            headers.put("GE-Integration-Version", AppInfo.getIntegrationVersion());
            headers.put("GE-Client-Id", clientId);
            return headers;
        }
    }

    /**
     * Saves messages to the database.
     */
    private class SaveWorker {
        /**
         * Handler on the save thread; every insert, save block and flush request for saving passes
         * through it in order.
         */
        private final Handler handler;

        /**
         * This thread is separate from the send thread, so saving continues while an upload is
         * blocked on the network.
         */
        SaveWorker() {
            HandlerThread thread = new HandlerThread("GravityEngine.sdk.saveMessageWorker", 1);
            thread.start();
            handler = new SaveHandler(thread.getLooper());
        }

        /**
         * Queues two messages for one token. The cleanup message goes first and blocks saves; the
         * cancel message goes last and lifts the block, so save requests already waiting between
         * them are skipped.
         */
        void markForUpload(String event) {
            final Message msg = Message.obtain();
            msg.what = MPDB_IMPORT_CLEANUP;
            msg.obj = event;
            if (handler != null) {
                // Front of the queue, so the cancel and the block take effect before saves already
                // waiting.
                handler.sendMessageAtFrontOfQueue(msg);
            }
            final Message m = Message.obtain();
            m.what = FLUSH_TOKEN_CANCEL;
            m.obj = event;
            if (handler != null) {
                // Back of the queue, so the block lasts until every message queued before this
                // call has been handled.
                handler.sendMessage(m);
            }
        }

        /**
         * A null record reaches the handler and is dropped there.
         */
        void saveEvent(EventRecord row) {
            final Message m = Message.obtain();
            m.what = ENQUEUE_PEOPLE;
            m.obj = row;
            if (handler != null) handler.sendMessage(m);
        }

        /**
         * Only forwards; the save thread passes it to requestFlush on the send worker.
         */
        void flushToken(String token) {
            final Message m = Message.obtain();
            m.what = FLUSH_QUEUE_TOKEN;
            m.obj = token;
            handler.sendMessage(m);
        }

        private class SaveHandler extends Handler {
            /**
             * Tokens whose save requests are currently skipped. The cleanup message adds a token
             * and the cancel message removes one occurrence of it. Every access happens on the
             * save thread.
             */
            private final List<String> mFailedRecords;
            SaveHandler(Looper looper) {
                super(looper);
                mFailedRecords = new ArrayList<>();
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ENQUEUE_PEOPLE) {
                    try {
                        final EventRecord m = (EventRecord) msg.obj;
                        if (m == null) return;

                        final String appToken = m.appToken;
                        // A blocked token drops the record without saving it or logging anything.
                        if (mFailedRecords.contains(appToken)) return;

                        final JSONObject message = m.toJson();
                        try {
                            // Each saved event gets a fresh random $uuid; if adding it fails, the
                            // event is saved without one.
                            message.put("$uuid", UUID.randomUUID().toString());
                        }catch (JSONException ignored){}

                        int trackEventCount = -1;
                        synchronized (database) {
                            // The result is read as the stored count for the token, and a negative
                            // value counts as a failed insert.
                            trackEventCount = database.insertEvent(message, EVENTS, appToken);
                        }

                        if (trackEventCount < 0) {
                            GELog.w(TAG, "Saving data to database failed.");
                        } else {
                            final String logMessage = "Data enqueued(" + StringMasker.mask(appToken, 4) + "):\n" + message.toString(4);
                            GELog.i(TAG, logMessage);
                        }
                        // Runs even after a failed insert; a negative count always falls below the
                        // bulk size, so the result is a delayed flush.
                        checkFlushThreshold(appToken, trackEventCount);
                    } catch (Exception ex) {
                        GELog.w(TAG, "Exception occurred while saving data to database: " + ex.getMessage());
                        ex.printStackTrace();
                    }
                } else if (msg.what == MPDB_IMPORT_CLEANUP) {
                    final String token = (String) msg.obj;
                    if (token == null)
                        return;
                    // Removes the send thread's queued flushes for this token ahead of its other
                    // work.
                    sendWorker.cancelFlush(token);
                    synchronized (handler) {
                        // Also drops flush requests still waiting on the save queue for this
                        // token.
                        handler.removeMessages(FLUSH_QUEUE_TOKEN, token);
                        mFailedRecords.add(token);
                    }
                    synchronized (database) {
                        // Adds the token to the event table under the database lock, like every
                        // other database call.
                        database.insertToken(EVENTS, (String) msg.obj);
                    }
                } else if (msg.what == FLUSH_QUEUE_TOKEN) {
                    // The flush is requested from the save thread, so saves queued before it have
                    // already been written.
                    sendWorker.requestFlush((String) msg.obj);
                } else if (msg.what == FLUSH_TOKEN_CANCEL) {
                    final String token = (String) msg.obj;
                    // Lifts the save block for the token that markForUpload set.
                    mFailedRecords.remove(token);
                }
            }
        }

        /**
         * The count is compared with the bulk size: with the default of 20, a count of 20 requests
         * a flush now, while a count of 7 schedules one after the flush interval unless a flush is
         * already pending.
         */
        private void checkFlushThreshold(String token, int reachedEventCount) {
            if (reachedEventCount >= getFlushBulkSize(token)) {
                sendWorker.requestFlush(token);
            } else {
                sendWorker.scheduleFlushDelayed(token, getFlushInterval(token));
            }
        }
    }

    /**
     * Runs the initialize, device info, user info, dry run and app config requests on its own
     * worker thread.
     */
    private class ApiWorker extends RequestHeaders {
        private final Handler handler;
        private final HttpSender httpSender;
        /**
         * Set on the calling thread when an upload is queued and cleared on the API thread after
         * the request, so repeated calls while one is pending are logged and dropped.
         */
        private boolean deviceInfoUploading;
        /**
         * Each callback is a single field set just before its request is queued; the handler reads
         * whichever value is stored when the request runs.
         */
        private QueryUserInfoCallback userInfoCallback;
        private InitializeCallback reliableInitCallback;
        private InitializeCallback initCallback;
        private QueryDryRunInfoCallback dryRunCallback;
        private SendDryRunResultCallback sendDryRunCallback;

        /**
         * Runs at background priority; every request queued on this worker is handled one at a
         * time on this thread.
         */
        ApiWorker() {
            HandlerThread m_workerThread = new HandlerThread("GravityEngine.sdk.apiWorker", Process.THREAD_PRIORITY_BACKGROUND);
            m_workerThread.start();
            GELog.d(TAG, "initialize_workerThread start");
            handler = new ApiHandler(m_workerThread.getLooper());
            httpSender = newHttpClient();
        }

        /**
         * Delayed one second, so other API requests queued in the meantime at the front run before
         * it.
         */
        void queueDryRun(DryRunBody dryRunBody) {
            Message msg = Message.obtain();
            msg.what = QUEUE_DRY_RUN;
            msg.obj = dryRunBody;
            handler.sendMessageDelayed(msg, 1000);
        }

        void sendDryRunNow(DryRunBody dryRunBody) {
            Message msg = Message.obtain();
            msg.what = SEND_DRY_RUN_RESULT;
            msg.obj = dryRunBody;
            handler.sendMessageAtFrontOfQueue(msg);
        }

        void queryUserInfoNow(String token) {
            Message msg = Message.obtain();
            msg.what = QUERY_USER_INFO;
            msg.obj = token;
            handler.sendMessageAtFrontOfQueue(msg);
        }

        /**
         * A null body is only logged, and no callback is called.
         */
        void initializeNow(InitBody initBody) {
            if (initBody != null) {
                Message msg = Message.obtain();
                msg.what = INITIALIZE;
                msg.obj = initBody;
                handler.sendMessageAtFrontOfQueue(msg);
            } else {
                GELog.d(TAG, "initialize body is null");
            }
        }

        /**
         * The flag check and set happen on the caller's thread; the request itself runs on the API
         * thread.
         */
        void scheduleDeviceInfoUpload(String token, boolean isInitialization) {
            if (deviceInfoUploading) {
                GELog.i(TAG, "device info is uploading");
                return;
            }
            deviceInfoUploading = true;

            Message msg = Message.obtain();
            msg.what = UPLOAD_DEVICE_INFO;
            msg.obj = token;
            // During initialization the upload waits 500 ms; otherwise it goes to the front of the
            // API queue.
            if (isInitialization) {
                handler.sendMessageDelayed(msg, 500);
            } else {
                handler.sendMessageAtFrontOfQueue(msg);
            }
        }

        public void setUserInfoCallback(QueryUserInfoCallback queryUserInfoCallback) {
            userInfoCallback = queryUserInfoCallback;
        }

        public void setInitializeCallbacks(InitializeCallback reliableCallback, InitializeCallback legacyCallback) {
            this.reliableInitCallback = reliableCallback;
            this.initCallback = legacyCallback;
        }

        public void setDryRunCallback(QueryDryRunInfoCallback queryDryRunInfoCallback) {
            dryRunCallback = queryDryRunInfoCallback;
        }

        public void setSendDryRunCallback(SendDryRunResultCallback sendDryRunResultCallback) {
            sendDryRunCallback = sendDryRunResultCallback;
        }

        private class ApiHandler extends Handler {
            ApiHandler(Looper looper) {
                super(looper);
                GELog.d(TAG, "initialize_APIHandler init");
            }

            @Override
            public void handleMessage(Message msg) {
                // Every branch except device info catches its exceptions here, and every branch
                // that has a callback reports the failure to it.
                GELog.d(TAG, "initialize_handleMessage " + msg.what);
                switch (msg.what) {
                    case QUERY_USER_INFO:
                        try {
                            final String token = (String) msg.obj;
                            GEConfig config = getDataHandle().getConfig(token);
                            fetchUserInfo(config);
                        } catch (Exception exception) {
                            GELog.e(TAG, "Exception occurred while query user info: " + exception.getMessage());
                            exception.printStackTrace();
                        }
                        break;
                    // No catch here; request and parse errors are caught inside uploadDeviceInfo,
                    // which also clears the uploading flag.
                    case UPLOAD_DEVICE_INFO: {
                        final String token = (String) msg.obj;
                        GEConfig config = getDataHandle().getConfig(token);
                        uploadDeviceInfo(config);
                        break;
                    }
                    case QUEUE_DRY_RUN:
                        try {
                            final DryRunBody dryRunBody = (DryRunBody) msg.obj;
                            // A missing config or access token throws, and the dry run callback
                            // receives the exception message.
                            GEConfig config = getDataHandle().getConfig(dryRunBody.getAccessToken());
                            queryDryRunNow(config, dryRunBody);
                        } catch (Exception exception) {
                            final String errorMsg = exception.getMessage() + "";
                            GELog.e(TAG, errorMsg);
                            exception.printStackTrace();
                            if (dryRunCallback != null) {
                                dryRunCallback.onFailed(errorMsg);
                            }
                        }
                        break;
                    case SEND_DRY_RUN_RESULT:
                        try {
                            final DryRunBody dryRunBody = (DryRunBody) msg.obj;
                            GEConfig config = getDataHandle().getConfig(dryRunBody.getAccessToken());
                            sendDryRunResult(config, dryRunBody);
                        } catch (Exception exception) {
                            final String errorMsg = exception.getMessage() + "";
                            GELog.e(TAG, errorMsg);
                            exception.printStackTrace();
                            if (sendDryRunCallback != null) {
                                sendDryRunCallback.onFailed(errorMsg);
                            }
                        }
                        break;
                    case INITIALIZE:
                        GELog.d(TAG, "initialize_2");
                        try {
                            final InitBody initBody = (InitBody) msg.obj;
                            // A null body returns without calling either callback.
                            if (initBody == null) {
                                GELog.d(TAG, "initialize_3");
                                return;
                            }
                            GEConfig config = getDataHandle().getConfig(initBody.getAccessToken());
                            doInitialize(config, initBody);
                        } catch (Exception e) {
                            final String errorMsg = e.getMessage() + "";
                            GELog.e(TAG, errorMsg);
                            e.printStackTrace();
                            if (reliableInitCallback != null) {
                                reliableInitCallback.onFailed(errorMsg, new JSONObject());
                            }
                            if (initCallback != null) {
                                initCallback.onFailed(errorMsg, new JSONObject());
                            }
                        }
                        break;
                }
            }
        }

        final DataHandle getDataHandle() {
            return DataHandle.this;
        }

        /**
         * An empty token clears the uploading flag and returns without sending anything.
         */
        private void uploadDeviceInfo(GEConfig config) {
            if (TextUtils.isEmpty(config.mToken)) {
                GELog.e(TAG, "access token is empty");
                deviceInfoUploading = false;
                return;
            }

            // Device info travels under the key "data" in the request body.
            JSONObject map = buildDeviceInfo(config);
            GELog.i(TAG, "device info map " + map.toString());
            JSONObject body = new JSONObject();
            try {
                body.put("data", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                String body_str = body.toString();
                // The token and the stored client id are appended as query parameters; the client
                // id also goes in the header.
                String url = "https://api.gravity-engine.com/event_center/api/v1/user/device_info/?access_token=";
                String uid = ClientInfoStore.getInstance(appContext).getClientId();
                url += config.mToken;
                url += "&client_id=";
                url += uid;
                final String response = httpSender.post(url, body_str, config.isDebug(), config.getSSLSocketFactory(), buildClientHeaders(uid), false);
                GELog.i(TAG, "response is " + response);
                final JSONObject jsonObject = new JSONObject(response);

                final String code = jsonObject.optString("code");
                // Only code "0" marks the device info as uploaded; other codes are logged and the
                // flag is cleared all the same.
                if ("0".equals(code)) {
                    GELog.i(TAG, "upload device info success");
                    ClientInfoStore.getInstance(appContext).setDeviceInfoUploaded(true);
                }
                final String strErrorMsg = "" + code + ", upload message:\n" + body.toString(4);
                GELog.i(TAG, strErrorMsg);
                deviceInfoUploading = false;
            } catch (Exception e) {
                GELog.w(TAG, "Uploading device info to server failed due to unexpected exception: " + e.getMessage());
                e.printStackTrace();
                deviceInfoUploading = false;
            }
        }

        /**
         * An empty token returns without calling the callback. Request and parse errors propagate
         * to the handler, which only logs them.
         */
        private void fetchUserInfo(GEConfig config) throws HttpSender.HttpException, IOException, JSONException {
            if (TextUtils.isEmpty(config.mToken)) return;

            String url = "https://api.gravity-engine.com/event_center/api/v1/user/get/?access_token=";
            String uid = ClientInfoStore.getInstance(appContext).getClientId();
            url += config.mToken;
            url += "&client_id=";
            url += uid;
            final String response = httpSender.get(url);
            GELog.i(TAG, "response is " + response);
            final JSONObject jsonObject = new JSONObject(response);
            final String code = jsonObject.optString("code");
            final String errorMsg = jsonObject.optString("msg", "");
            GELog.i(TAG, "" + code);
            // On code "0" the callback receives the response's data object; any other code passes
            // the server's msg, or an empty string when msg is missing.
            if ("0".equals(code)) {
                if (userInfoCallback != null) {
                    final JSONObject data = jsonObject.getJSONObject("data");
                    userInfoCallback.onSuccess(data);
                }
            } else {
                if (userInfoCallback != null) {
                    userInfoCallback.onFailed(errorMsg);
                }
            }
        }

        /**
         * Sends the initialize request with the device info; on success stores the client id,
         * flushes the token's events and calls both callbacks.
         */
        private void doInitialize(GEConfig config, InitBody initBody) throws HttpSender.HttpException, IOException, JSONException {
            GELog.d(TAG, "initialize_4");
            // An empty token returns without calling either callback.
            if (TextUtils.isEmpty(config.mToken)) {
                return;
            }

            GELog.d(TAG, "initialize_5");

            // The init body is modified in place with device_info and, when a VID is available,
            // ad_data; that same object is later passed to the callbacks.
            JSONObject body = initBody.getBody();
            JSONObject deviceInfo = buildDeviceInfo(config);
            body.put("device_info", deviceInfo);
            String bdVid = BaiduVidHelper.getsBdVid();
            if (!TextUtils.isEmpty(bdVid)) {
                GELog.d(TAG, "initialize_6");
                JSONObject adData = new JSONObject();
                adData.put("", bdVid);
                body.put("ad_data", adData);
            }
            String body_str = body.toString();
            GELog.d(TAG, "initialize_7");

            String url = "https://api.gravity-engine.com/event_center/api/v1/user/initialize/?access_token=";
            url += config.mToken;
            url += "&client_id=";
            url += initBody.getClientId();
            final String response = httpSender.post(url, body_str, config.isDebug(), config.getSSLSocketFactory(), buildClientHeaders(initBody.getClientId()), false);
            GELog.i(TAG, "response is " + response);
            final JSONObject jsonObject = new JSONObject(response);
            final String code = jsonObject.optString("code");
            final String errorMsg = jsonObject.optString("msg", "");
            // getJSONObject throws when data is missing, even for a failure code, so that case
            // reaches the handler's catch.
            JSONObject data = jsonObject.getJSONObject("data");
            final String msg = "" + code + ", upload message:\n" + body.toString(4);
            GELog.i(TAG, msg);
            if ("0".equals(code)) {
                // The client id is stored before the flush because flushEventsForToken uploads
                // nothing while no client id is stored.
                ClientInfoStore.getInstance(appContext).setClientId(initBody.getClientId());
                // Goes through the save thread, which asks the send thread for an immediate flush
                // of this token.
                DataHandle.this.flush(config.mToken);
                if (reliableInitCallback != null) {
                    reliableInitCallback.onSuccess(data, body);
                }
                if (initCallback != null) {
                    initCallback.onSuccess(data, body);
                }
            } else {
                if (reliableInitCallback != null) {
                    reliableInitCallback.onFailed(errorMsg, body);
                }
                if (initCallback != null) {
                    initCallback.onFailed(errorMsg, body);
                }
            }
        }

        /**
         * Posts the DryRunBody's JSON with the stored client id; the callback gets onSuccess on
         * code "0" and the server's msg otherwise.
         */
        private void sendDryRunResult(GEConfig config, DryRunBody body) throws HttpSender.HttpException, IOException, JSONException {
            if (TextUtils.isEmpty(config.mToken)) return;

            JSONObject json = body.get();
            String body_str = json.toString();
            String url = "https://api.gravity-engine.com/event_center/api/v1/event/postback_info/?access_token=";
            String uid = ClientInfoStore.getInstance(appContext).getClientId();
            url += config.mToken;
            url += "&client_id=";
            url += uid;
            final String response = httpSender.post(url, body_str, config.isDebug(), config.getSSLSocketFactory(), buildClientHeaders(uid), false);
            GELog.i(TAG, "current client id is " + uid);
            GELog.i(TAG, "response is " + response);
            final JSONObject jsonObject = new JSONObject(response);
            final String code = jsonObject.optString("code");
            final String errorMsg = jsonObject.optString("msg", "");
            final String msg = "" + code + ", send dry run result message:\n" + json.toString(4);
            GELog.i(TAG, msg);
            if ("0".equals(code)) {
                if (sendDryRunCallback != null) {
                    sendDryRunCallback.onSuccess();
                }
            } else {
                if (sendDryRunCallback != null) {
                    sendDryRunCallback.onFailed(errorMsg);
                }
            }
        }

        /**
         * Starts from a copy of the base info plus device identifiers, then adds the fixed fields.
         * Entries from the identifier map are copied last, so they overwrite any fixed field with
         * the same key.
         */
        private JSONObject buildDeviceInfo(GEConfig config) {
            Map<String, Object> deviceInfoMap = new HashMap<>(AppInfo.getInstance(appContext).getBaseInfo());
            String deviceId = AppInfo.getDeviceKey(appContext);
            deviceInfoMap.put("", deviceId);
            final String appKey = AppInfo.getAppKey(appContext);
            deviceInfoMap.put("", appKey);
            String androidId = DeviceIdentifiers.getAndroidId(appContext);
            deviceInfoMap.put("android_id", androidId);
            String openAdId = OaidHelper.getOpenAdIdentifier(appContext);
            deviceInfoMap.put("", openAdId);
            Map<String, Object> map = new HashMap<>();
            map.put("os_name", "android");
            map.put("", DeviceUtils.getBrand());
            map.put("rom_version", DeviceUtils.getRomVersion());
            map.put("", AppInfo.getInstance(config.mContext).getVersionCode());
            for (Map.Entry<String, Object> entry : deviceInfoMap.entrySet()) {
                // Every "$" is removed from the key, so a base-info key such as "$name" is sent as
                // "name".
                map.put(entry.getKey().replace("$", ""), entry.getValue());
            }
            return new JSONObject(map);
        }

        /**
         * The GET uses the same endpoint as sendDryRunResult, plus the body's trace id. On code
         * "0", postback_list and the optional reason go to the callback.
         */
        private void queryDryRunNow(GEConfig config, DryRunBody body) throws HttpSender.HttpException, IOException, JSONException {
            if (TextUtils.isEmpty(config.mToken)) return;

            String url = "https://api.gravity-engine.com/event_center/api/v1/event/postback_info/?access_token=";
            String uid = ClientInfoStore.getInstance(appContext).getClientId();
            url += config.mToken;
            url += "&client_id=";
            url += uid;
            url += "&trace_id=";
            url += body.getTraceId();
            final String response = httpSender.get(url);
            GELog.i(TAG, "response is " + response);
            final JSONObject jsonObject = new JSONObject(response);
            final String code = jsonObject.optString("code");
            final String errorMsg = jsonObject.optString("msg", "");
            GELog.i(TAG, "" + code);
            if ("0".equals(code)) {
                if (dryRunCallback != null) {
                    final JSONObject data = jsonObject.getJSONObject("data");
                    dryRunCallback.onSuccess(data.getJSONArray("postback_list"), data.optString("reason"));
                }
            } else {
                if (dryRunCallback != null) {
                    dryRunCallback.onFailed(errorMsg);
                }
            }
        }

        /**
         * The URL carries no client id; a non-"0" code or a missing data object is reported to the
         * callback if there is one.
         */
        private void fetchAppConfigNow(GEConfig config, AppConfigCallback callback) throws HttpSender.HttpException, IOException, NoSuchAlgorithmException, JSONException {
            if (TextUtils.isEmpty(config.mToken)) return;

            String url = "https://api.gravity-engine.com/event_center/api/v1/base/appconfmap/?conf_type=all&access_token=";
            url += config.mToken;
            final String response = httpSender.get(url);

            final JSONObject jsonObject = new JSONObject(response);
            final String code = jsonObject.optString("code");
            final String errorMsg = jsonObject.optString("msg", "");
            if ("0".equals(code)) {
                final JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    // The inner data string is decoded and only then parsed as JSON; a parse
                    // failure propagates to the caller.
                    String jsonStr = dataObject.optString("data");
                    jsonStr = ConfigDecoder.decode(jsonStr);

                    if (callback != null) callback.onSuccess(new JSONObject(jsonStr));
                } else {
                    if (callback != null) callback.onFailed("data empty");
                }
            } else {
                if (callback != null) callback.onFailed(errorMsg);
            }
        }

        /**
         * Codes for the API handler's queue only; they may repeat values used by the other workers
         * because each handler reads only its own queue.
         */
        private static final int INITIALIZE = 1;
        private static final int UPLOAD_DEVICE_INFO = 2;
        private static final int QUERY_USER_INFO = 4;
        private static final int QUEUE_DRY_RUN = 5;
        private static final int SEND_DRY_RUN_RESULT = 6;
        private static final String TAG = "GravityEngine.DataHandle";
    }

    // Message codes; the save worker and the send worker each use their own set.
    private static final int ENQUEUE_PEOPLE = 0;
    private static final int MPDB_IMPORT_CLEANUP = 1;
    private static final int FLUSH_QUEUE_TOKEN = 2;
    /**
     * Shares the value 0 with ENQUEUE_PEOPLE; values only need to differ within one handler's
     * queue.
     */
    private static final int FLUSH_QUEUE = 0;
    /**
     * Marker for a flush in progress; it is checked and removed, but never handled.
     */
    private static final int POST_MESSAGE_QUEUE = 1;
    /**
     * Handled by both workers: the send handler removes pending flushes, and the save handler
     * lifts the save block set by markForUpload.
     */
    private static final int FLUSH_TOKEN_CANCEL = 3;
    private static final int SEND_EVENT = 4;
    private static final int SEND_OR_SAVE_EVENT = 5;
    private static final int UPDATE_SESSION_TIME = 6;
    /**
     * Largest number of rows read and posted in one upload request.
     */
    private static final int BATCH_SIZE = 50;
}
