// Stand-in for the duration formatter in com.dmcbig.mediapicker.utils of the dmcbig MediaPicker
// library, which no registry serves here.
package com.dmcbig.mediapicker.utils;

import java.util.Locale;

/**
 * Formats media durations.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats milliseconds as "mm:ss", or "h:mm:ss" from one hour up.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }
}
