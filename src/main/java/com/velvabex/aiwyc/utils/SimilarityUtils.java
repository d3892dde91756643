/*
 * Scores two strings by their Levenshtein distance over chars, scaled by the longer length and
 * rounded to two decimals.
 */
package com.velvabex.aiwyc.utils;

/**
 * How alike two texts are, from their edit (Levenshtein) distance.
 */
public class SimilarityUtils {

    /**
     * The similarity in percent with two decimals: 100 for equal texts, 0 for texts with nothing in
     * common.
     */
    public float getSimilarity(String first, String second) {
        // Null counts as empty, and two empty strings score 100.
        String a = first == null ? "" : first;
        String b = second == null ? "" : second;
        int maxLength = Math.max(a.length(), b.length());
        if (maxLength == 0) {
            return 100f;
        }
        // Example: "kitten" and "sitting" have distance 3 and a longer length of 7, so (1 - 3/7) *
        // 100 = 57.142…, which rounds to 57.14.
        float similarity = (1f - (float) editDistance(a, b) / maxLength) * 100f;
        return Math.round(similarity * 100f) / 100f;
    }

    private int editDistance(String a, String b) {
        // Keeps only two rows of the table and swaps them after each row of a, so memory grows
        // with b only. After the last swap, the final row is in previous.
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            char ca = a.charAt(i - 1);
            for (int j = 1; j <= b.length(); j++) {
                int cost = ca == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
