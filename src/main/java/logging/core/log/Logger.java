/*
 * Static logger that writes debug, warning and error messages under one shared tag. All output is
 * gated by a single enabled flag set in init. Every debug alias leads to d, and a null message is
 * logged as the text null.
 */
package logging.core.log;

import android.util.Log;

/**
 * The app's debug logger: a thin wrapper over android.util.Log with one tag, switched on or off
 * by {@link #init(boolean, String)} when the application starts.
 */
public final class Logger {

    /**
     * On by default, so anything logged before init is written under the default tag.
     */
    private static boolean enabled = true;
    private static String tag = "Logger";

    private Logger() {
    }

    /**
     * Sets whether messages are written and the tag they are written under.
     */
    public static void init(boolean showLog, String logTag) {
        enabled = showLog;
        // A null or empty tag keeps the previous one, while the enabled flag is always updated.
        if (logTag != null && logTag.length() > 0) {
            tag = logTag;
        }
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void log(Object msg) {
        // String.valueOf turns any object, null included, into text.
        d(String.valueOf(msg));
    }

    public static void w(String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
