package com.velvabex.aiwyc.widget;

/**
 * Hooks for cut start/end events; both are currently no-ops.
 */
public final class CutEventSink {

    public static void notifyCutStart(StreamEditText.OnStreamListener l) {
    }

    public static void notifyCutEnd(StreamEditText.OnStreamListener l) {
    }

}
