/*
 * Callbacks for one server-sent-events writing request. onEvent runs for each event and gets the
 * EventSource, so a handler can cancel the stream from inside it.
 */
package com.velvabex.aiwyc.net;

import java.util.List;

import okhttp3.sse.EventSource;

/**
 * Events of a streamed (server-sent events) writing request. onEvent gets each event's data
 * with the stream, which can be cancelled; onRejected reports a rejection (a code, the
 * offending words if any, and a message); onCancel a failed or stopped stream; onComplete the end
 * of the stream.
 */
public interface UploadCallback {

    void onEvent(EventSource source, String content, String id, String data);

    void onRejected(String code, List<String> words, String message);

    void onCancel();

    void onComplete();
}
