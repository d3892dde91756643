package com.velvabex.aiwyc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * The small interfaces that screens, fragments, views and helpers implement to show messages, post
 * work to the main thread and reach resources, each with a static helper class holding its default
 * behaviour (so implementers can forward to it).
 */
public final class AppContract {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AppContract() {
    }

    /**
     * Shows short messages to the user as toasts. Safe to call from any thread.
     */
    public interface MessageSink {

        default void showMessageRes(int messageId) {
            HandlerHelper.showMessageRes(this, messageId);
        }

        default void showMessage(CharSequence message) {
            HandlerHelper.showMessage(this, message);
        }

        /**
         * Shows the object's text after the delay.
         */
        default void showObjectDelayed(Object object, long delayMillis) {
            HandlerHelper.showObjectDelayed(this, object, delayMillis);
        }

        default void showObject(Object object) {
            HandlerHelper.showObject(this, object);
        }

        /**
         * Shows the message for the long toast duration.
         */
        default void showText(CharSequence message) {
            HandlerHelper.showText(this, message);
        }

        /**
         * Same as showMessage.
         */
        default void showToast(CharSequence message) {
            showMessage(message);
        }

        /**
         * Same as showMessageRes.
         */
        default void showToast(int messageId) {
            showMessageRes(messageId);
        }
    }

    /**
     * Posts work to the main thread (or to a shared background thread). Work is posted with the
     * host as token, so removeAllCallbacks / releaseHandler drop everything the host still has
     * pending.
     */
    public interface HandlerHost {

        default Handler getHandler() {
            return HandlerHelper2.getHandler(this);
        }

        default boolean post(Runnable action) {
            return HandlerHelper2.post(this, action);
        }

        default boolean postDelayed(Runnable action, long delayMillis) {
            return HandlerHelper2.postDelayed(this, action, delayMillis);
        }

        default boolean postAtTime(Runnable action, long uptimeMillis) {
            return HandlerHelper2.postAtTime(this, action, uptimeMillis);
        }

        default boolean postDelayedInBackground(Runnable action, long delayMillis) {
            return HandlerHelper2.postDelayedInBackground(this, action, delayMillis);
        }

        default void removeCallbacks(Runnable action) {
            HandlerHelper2.removeCallbacks(this, action);
        }

        default void removeAllCallbacks() {
            HandlerHelper2.removeAllCallbacks(this);
        }

        default void releaseHandler() {
            HandlerHelper2.releaseHandler(this);
        }
    }

    /**
     * Context access for classes that are not themselves a Context (e.g. adapters).
     */
    public interface ConsumeCallbacks {

        Context getContext();

        default Resources getResources() {
            return UiHelpers.getResources(this);
        }

        default String getString(int resId) {
            return UiHelpers.getString(this, resId);
        }

        default String formatString(int resId, Object... args) {
            return UiHelpers.formatString(this, resId, args);
        }

        default int getColor(int id) {
            return UiHelpers.getColor(this, id);
        }

        default Drawable getDrawable(int id) {
            return UiHelpers.getDrawable(this, id);
        }

        default Object getService(Class clazz) {
            return UiHelpers.getService(this, clazz);
        }
    }

    /**
     * Default behaviour of MessageSink: toasts shown with the application context on the main
     * thread.
     */
    public static final class HandlerHelper {

        private HandlerHelper() {
        }

        public static void showMessageRes(MessageSink sink, int messageId) {
            showMessage(sink, BaseApplication.getInstance().getString(messageId));
        }

        public static void showMessage(MessageSink sink, CharSequence message) {
            toast(message, Toast.LENGTH_SHORT);
        }

        public static void showObjectDelayed(MessageSink sink, Object object, long delayMillis) {
            MAIN_HANDLER.postDelayed(() -> showObject(sink, object), Math.max(delayMillis, 0));
        }

        public static void showObject(MessageSink sink, Object object) {
            showMessage(sink, String.valueOf(object));
        }

        public static void showText(MessageSink sink, CharSequence message) {
            toast(message, Toast.LENGTH_LONG);
        }

        private static void toast(CharSequence message, int duration) {
            if (message == null || message.length() == 0) {
                return;
            }
            Runnable show = () -> Toast.makeText(BaseApplication.getInstance(), message, duration).show();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                show.run();
            } else {
                MAIN_HANDLER.post(show);
            }
        }
    }

    /**
     * Default behaviour of HandlerHost.
     */
    public static final class HandlerHelper2 {

        private static volatile Handler backgroundHandler;

        private HandlerHelper2() {
        }

        public static Handler getHandler(HandlerHost host) {
            return MAIN_HANDLER;
        }

        public static boolean post(HandlerHost host, Runnable action) {
            return postDelayed(host, action, 0);
        }

        public static boolean postDelayed(HandlerHost host, Runnable action, long delayMillis) {
            return postAtTime(host, action, SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
        }

        public static boolean postAtTime(HandlerHost host, Runnable action, long uptimeMillis) {
            return MAIN_HANDLER.postAtTime(action, host, uptimeMillis);
        }

        public static boolean postDelayedInBackground(HandlerHost host, Runnable action, long delayMillis) {
            return getBackgroundHandler().postAtTime(action, host, SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
        }

        public static void removeCallbacks(HandlerHost host, Runnable action) {
            MAIN_HANDLER.removeCallbacks(action, host);
            Handler background = backgroundHandler;
            if (background != null) {
                background.removeCallbacks(action, host);
            }
        }

        public static void removeAllCallbacks(HandlerHost host) {
            MAIN_HANDLER.removeCallbacksAndMessages(host);
            Handler background = backgroundHandler;
            if (background != null) {
                background.removeCallbacksAndMessages(host);
            }
        }

        /**
         * Drops all work the host still has pending, on both threads.
         */
        public static void releaseHandler(HandlerHost host) {
            removeAllCallbacks(host);
        }

        private static synchronized Handler getBackgroundHandler() {
            if (backgroundHandler == null) {
                HandlerThread thread = new HandlerThread("app-background");
                thread.start();
                backgroundHandler = new Handler(thread.getLooper());
            }
            return backgroundHandler;
        }
    }

    /**
     * Default behaviour of ConsumeCallbacks, read through the implementer's context.
     */
    public static final class UiHelpers {

        private UiHelpers() {
        }

        public static Resources getResources(ConsumeCallbacks owner) {
            return owner.getContext().getResources();
        }

        public static String getString(ConsumeCallbacks owner, int resId) {
            return owner.getContext().getString(resId);
        }

        public static String formatString(ConsumeCallbacks owner, int resId, Object... args) {
            return owner.getContext().getString(resId, args);
        }

        public static int getColor(ConsumeCallbacks owner, int id) {
            return ContextCompat.getColor(owner.getContext(), id);
        }

        public static Drawable getDrawable(ConsumeCallbacks owner, int id) {
            return ContextCompat.getDrawable(owner.getContext(), id);
        }

        @SuppressWarnings("unchecked")
        public static Object getService(ConsumeCallbacks owner, Class clazz) {
            return ContextCompat.getSystemService(owner.getContext(), clazz);
        }
    }
}
