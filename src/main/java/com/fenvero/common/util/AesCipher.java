/*
 * Encrypts and decrypts strings with AES in CBC mode, producing and accepting Base64 text. Each
 * method derives its key by hashing a fixed prefix, the caller's password and the app id from the
 * TrackerManager config, so that config must be available before any call. The Sq and My pairs
 * differ only in that prefix ("sqx" versus "my"). Text from one pair's encrypt method decrypts
 * only with the same pair's decrypt method, the same password and the same app id. All four
 * methods share the fixed IV below.
 */
package com.fenvero.common.util;

import android.util.Base64;

import com.fenvero.common.TrackerManager;
import com.velvabex.baseutils.toast.HashUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static final String CHARSET = "UTF-8";

    public static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    /**
     * Taken as raw bytes in the platform default charset; CBC needs exactly 16 IV bytes, which
     * these 16 ASCII digits give.
     */
    public static final String IV = "1954682168745975";

    private static final String ALGORITHM = "AES";


    public static String encryptWithSqKey(String src, String password) {
        byte[] crypted = null;
        try {
            // Only the first 16 characters of the hash are kept. AES accepts 16, 24 or 32 byte
            // keys, so any other UTF-8 byte length makes init throw, and the exception is only
            // printed.
            String keyHash = HashUtils.hash("sqx" + password + TrackerManager.getInstance().getConfig().getAppid()).substring(0, 16);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec skey = new SecretKeySpec(keyHash.getBytes(CHARSET), ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skey, iv);
            crypted = cipher.doFinal(src.getBytes(CHARSET));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the Base64 output on one line with no trailing newline.
        return new String(Base64.encode(crypted, Base64.NO_WRAP));
    }

    public static String encryptWithMyKey(String src, String password) {
        byte[] crypted = null;
        try {
            String keyHash = HashUtils.hash("my" + password + TrackerManager.getInstance().getConfig().getAppid()).substring(0, 16);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec skey = new SecretKeySpec(keyHash.getBytes(CHARSET), ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skey, iv);
            crypted = cipher.doFinal(src.getBytes(CHARSET));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String(Base64.encode(crypted, Base64.NO_WRAP));
    }

    public static String decryptWithSqKey(String src, String password) {
        String strMi = null;
        try {
            String keyHash = HashUtils.hash("sqx" + password + TrackerManager.getInstance().getConfig().getAppid()).substring(0, 16);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec skey = new SecretKeySpec(keyHash.getBytes(CHARSET), ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skey, iv);
            // Base64.DEFAULT also parses NO_WRAP input, so the matching encrypt output decodes
            // here; a wrong password or app id usually fails on padding and leaves the result
            // null.
            byte[] decrypted = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
            strMi = new String(decrypted, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMi;
    }

    public static String decryptWithMyKey(String src, String password) {
        String strMi = null;
        try {
            String keyHash = HashUtils.hash("my" + password + TrackerManager.getInstance().getConfig().getAppid()).substring(0, 16);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec skey = new SecretKeySpec(keyHash.getBytes(CHARSET), ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skey, iv);
            byte[] decrypted = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
            strMi = new String(decrypted, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMi;
    }
}
