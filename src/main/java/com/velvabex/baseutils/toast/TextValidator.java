/*
 * Stateless checks built on precompiled patterns and a fixed punctuation string. The string checks
 * return false for null, except matchPause, which needs non-null text.
 */
package com.velvabex.baseutils.toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks of user input: phone numbers, links, text worth sending, the characters the text fields
 * accept, and pause tags ("[3秒]") in a script.
 */
public class TextValidator {

    /**
     * Anchored, so the whole trimmed text must match: a leading +86, a second digit of 0 to 2, or
     * a length other than 11 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Unanchored and used with find(), so the link can sit inside other text; the host allows only
     * word characters, '-' and '.', so a match stops at the first other character.
     */
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.]+(:\\d+)?(/\\S*)?", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 takes whole digits only, so a tag such as "[1.5秒]" is not matched.
     */
    private static final Pattern PAUSE = Pattern.compile("\\[(\\d+)秒\\]");
    private static final Pattern ALPHANUMERIC = Pattern.compile("^[A-Za-z0-9]+$");
    private static final String PUNCTUATION = "，。、；：？！“”‘’（）《》【】—…·～,.;:?!\"'()<>[]{}-_/\\@#%&*+=~`|^$";

    /**
     * The phone number of the app store review account; a placeholder until one is configured.
     */
    private static final String REVIEW_PHONE = "YOUR_REVIEW_PHONE";

    private TextValidator() {
    }

    /**
     * A mainland China mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /**
     * True when the text contains an http(s) link (a pasted share text has words around it).
     */
    public static boolean isUrl(String text) {
        return text != null && URL.matcher(text).find();
    }

    /**
     * True when the text says something: it has at least one letter, digit or Chinese character,
     * not only spaces, punctuation or symbols.
     */
    public static boolean isValid(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isLetterOrDigit is Unicode-aware, so Chinese characters count as letters,
            // while emoji surrogates and punctuation do not.
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlphanumeric(String text) {
        return text != null && ALPHANUMERIC.matcher(text).matches();
    }

    /**
     * Chinese or English punctuation.
     */
    public static boolean isPunctuation(char c) {
        // Only the listed characters count, so a space or a line break is not punctuation.
        return PUNCTUATION.indexOf(c) >= 0;
    }

    /**
     * Finds the pause tags "[N秒]"; group 1 is N.
     */
    public static Matcher matchPause(String text) {
        // Returns a new matcher each time; call find() in a loop and read group(1) for each tag.
        return PAUSE.matcher(text);
    }

    public static String getReviewPhone() {
        return REVIEW_PHONE;
    }
}
