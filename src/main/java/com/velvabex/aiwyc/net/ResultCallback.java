/*
 * One-method result channel; callers branch on type, so a new code has to be handled by both
 * sender and receiver.
 */
package com.velvabex.aiwyc.net;

/**
 * Result of speech-to-text: type 2 = msg is the recognised text, 3 = msg is an error, 4 = msg is
 * an error and the request may be retried.
 */
public interface ResultCallback {

    void onResult(int type, String msg);
}
