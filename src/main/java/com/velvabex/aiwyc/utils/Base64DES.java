/*
 * Turns text into Base64 cipher text and back with two DES variants that differ only in how the
 * key text becomes a key, and converts whole files to and from Base64. Each text method builds a
 * fresh Cipher per call, so text must be decrypted by the partner of the method that encrypted it,
 * with the same key text; encrypt followed by decrypt2 does not give the text back. The file
 * methods read the whole source into memory, then write the result, creating the destination
 * folder when needed.
 */
package com.velvabex.aiwyc.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption of text as Base64 (request / response payloads and cached data), and Base64
 * encoding of whole files (the app's own ".mykj" audio files).
 * <ul>
 * <li>encrypt / decrypt: DES/CBC/PKCS5Padding, key and IV taken from the MD5 of the key text.</li>
 * <li>encrypt2 / decrypt2: DES/ECB/PKCS5Padding, the key text's bytes padded with zeros to 8.</li>
 * </ul>
 * Every method answers null when the data cannot be processed.
 */
public class Base64DES {

    private Base64DES() {
    }

    public static String encrypt(String data, String key) {
        try {
            // MD5 gives 16 bytes: the first 8 become the DES key and the last 8 the IV, so the
            // same key text always yields the same key and IV.
            byte[] hash = md5(key);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 8), "DES"),
                    new IvParameterSpec(Arrays.copyOfRange(hash, 8, 16)));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    public static String decrypt(String data, String key) {
        try {
            byte[] hash = md5(key);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 8), "DES"),
                    new IvParameterSpec(Arrays.copyOfRange(hash, 8, 16)));
            // DEFAULT decoding accepts line breaks, so it reads the NO_WRAP output of encrypt as
            // well as wrapped Base64; text that is not valid Base64 throws
            // IllegalArgumentException and yields null.
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    public static String encrypt2(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Unlike encrypt, no IV is involved: ECB encrypts each 8-byte block with the key
            // alone.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(paddedKey(key), "DES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    public static String decrypt2(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(paddedKey(key), "DES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes the Base64 form of the source file to the destination file.
     */
    public static void encodeToFile(String srcPath, String dstPath) {
        try {
            // NO_WRAP writes the Base64 as one line with no line breaks added.
            writeFile(dstPath, Base64.encode(readFile(srcPath), Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a file written by encodeToFile back to its original bytes.
     */
    public static void decodeToFile(String srcPath, String dstPath) {
        try {
            // IllegalArgumentException is caught because Base64.decode throws it on malformed
            // input; the destination is then not written.
            writeFile(dstPath, Base64.decode(readFile(srcPath), Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static byte[] md5(String key) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] paddedKey(String key) {
        // copyOf truncates or zero-pads to exactly the 8 bytes DES needs: "abc" becomes its 3
        // bytes followed by 5 zeros, and a 10-byte key keeps only its first 8 bytes.
        return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            // read may return fewer bytes than asked, so the loop keeps reading until the array is
            // full or the stream ends.
            while (offset < bytes.length) {
                int n = in.read(bytes, offset, bytes.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
        }
        return bytes;
    }

    private static void writeFile(String path, byte[] bytes) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The folder is created first because FileOutputStream fails when the parent directory
            // does not exist.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
