/*
 * Single method without arguments, so a lambda or method reference fits.
 */
package com.velvabex.aiwyc.net;

/**
 * Tells that something happened (a confirm tap, a finished step) without any data.
 */
public interface VoidCallback {

    void onVoidEvent();
}
