/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes; stateless, with a new MessageDigest for
 * each call.
 */
package com.velvabex.baseutils.toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of ids sent to the ad and tracking services.
 */
public class HashUtils {

    private HashUtils() {
    }

    /**
     * The MD5 of the text as 32 lower-case hex digits; null text is hashed as "".
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so negative bytes still print as two
                // digits: −1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
