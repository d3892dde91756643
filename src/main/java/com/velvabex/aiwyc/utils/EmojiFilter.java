/*
 * Walks the text by Unicode code point and copies every code point outside the ranges treated as
 * emoji, so null stays null and text without emoji comes back equal. Working by code point keeps
 * surrogate pairs together, which matters because most emoji lie beyond the 16-bit range.
 */
package com.velvabex.aiwyc.utils;

/**
 * Removes emoji from text (e.g. from names typed by the user, which end up in file names).
 */
public class EmojiFilter {

    private EmojiFilter() {
    }

    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (!isEmoji(codePoint)) {
                sb.appendCodePoint(codePoint);
            }
            // charCount is 2 for code points above 0xFFFF, so both halves of a surrogate pair are
            // skipped together; an unpaired surrogate counts as 1.
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int codePoint) {
        // Everything from 0x1F000 upward matches, so any character in the higher planes is removed
        // as well, not only pictographs.
        return codePoint >= 0x1F000                                // emoticons, pictographs, flags...
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)    // misc symbols, dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)    // arrows, stars
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)    // variation selectors
                || codePoint == 0x200D                             // zero width joiner
                || codePoint == 0x20E3;                            // keycap
    }
}
