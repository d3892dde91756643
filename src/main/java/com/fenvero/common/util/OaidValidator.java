package com.fenvero.common.util;

/**
 * String checks of the tracking SDK, among them whether an OAID is usable.
 */
public final class OaidValidator {

    private OaidValidator() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /**
     * True for a blank OAID or one of zeros and dashes only, which devices report when ad
     * tracking is limited.
     */
    public static boolean isInvalid(String oaid) {
        if (isBlank(oaid)) {
            return true;
        }
        for (int i = 0; i < oaid.length(); i++) {
            char c = oaid.charAt(i);
            if (c != '0' && c != '-') {
                return false;
            }
        }
        return true;
    }
}
