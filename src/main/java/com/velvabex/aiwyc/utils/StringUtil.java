/*
 * Static, stateless text helpers, each tolerant of null; isNumeric builds on the emptiness check.
 */
package com.velvabex.aiwyc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small string checks and clean-ups used across the app.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True when the text is made of ASCII digits only (and is not empty).
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Compares char codes, so full-width digits, a sign or a decimal point all fail: "-5"
            // and "1.5" give false.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops every character that is not a letter, a digit, a CJK character, '_' or '-', so the
     * result can serve as a file name.
     */
    public static String deleteSpecialChar(String str) {
        if (str == null) {
            return "";
        }
        // \p{L} and \p{N} are Unicode classes, so non-ASCII letters and digits stay; "a b/c.txt"
        // becomes "abctxt".
        return str.replaceAll("[^\\p{L}\\p{N}_\\-]", "");
    }

    /**
     * The current local time as yyyyMMddHHmmss.
     */
    public static String getCurrentTime() {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // the 14 digits sort in time order.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }
}
