/*
 * Both methods receive the checked state, so an onSuccess handler can still tell which state let
 * the request go ahead.
 */
package com.velvabex.aiwyc.net;

/**
 * Outcome of the trial/VIP check before a writing request: onSuccess when the request may go
 * ahead, onStateChanged otherwise (3 = today's free trial is used up, 5 = no trials left).
 */
public interface StatusCallback {

    void onStateChanged(int state);

    void onSuccess(int state);
}
