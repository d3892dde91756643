/*
 * Computes a hex fingerprint of an installed package's signing certificate. The certificate bytes
 * are fetched with the flag that suits the running Android version, hashed with the chosen digest,
 * and written out as two hex digits per byte. Any lookup or digest failure becomes an empty string
 * instead of an exception.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Information about installed packages.
 */
public class AppInfoUtils {

    private AppInfoUtils() {
    }

    /**
     * The fingerprint of the package's signing certificate with the given digest ("SHA1", "MD5",
     * "SHA256"), as lower-case hex; "" when it cannot be read.
     */
    public static String getSignInfo(Context context, String packageName, String type) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // From Android P on, signing details come from SigningInfo; below it the older
            // signatures field is the only source.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Maps the short names to the JCA algorithm names; anything else, such as "MD5", is
            // passed through unchanged, and an unknown name throws NoSuchAlgorithmException and
            // yields "".
            String algorithm = "SHA256".equalsIgnoreCase(type) ? "SHA-256"
                    : "SHA1".equalsIgnoreCase(type) ? "SHA-1" : type;
            // Only the first signer is hashed, so a package with several signers is identified by
            // that one certificate alone.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each value in 0..255, so every byte gives exactly two
                // digits: a SHA-1 result is 40 characters, MD5 32 and SHA-256 64.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
