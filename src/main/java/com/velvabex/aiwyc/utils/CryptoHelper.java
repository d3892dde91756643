/*
 * Produces the encrypted body of one request by deriving both AES inputs from request fields, so a
 * receiver holding the same fields can rebuild the key and IV. The single stateless instance can
 * be shared across threads, since a new Cipher is made on every call.
 */
package com.velvabex.aiwyc.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the body of a streaming (v9) request: AES/CBC/PKCS5Padding with the key taken from the
 * MD5 of app id + command and the IV from the MD5 of the request time, so every request (the same
 * c, a and t as in its URL) has its own key; the result is Base64 text.
 */
public final class CryptoHelper {

    public static final CryptoHelper INSTANCE = new CryptoHelper();

    private CryptoHelper() {
    }

    /**
     * @param data      the JSON body
     * @param cmd       the command code (c)
     * @param appId     the app id (a)
     * @param timestamp the request time in Unix seconds (t)
     * @return the Base64 (no wrap) cipher text, or null when encryption fails
     */
    public String encrypt(String data, String cmd, String appId, String timestamp) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // MD5 output is 16 bytes, which gives an AES-128 key and exactly the 16-byte IV that
            // CBC needs; the fields are joined without a separator, so appId "ab" with cmd "c"
            // gives the same key as "a" with "bc".
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(md5(appId + cmd), "AES"),
                    new IvParameterSpec(md5(timestamp)));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] md5(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
