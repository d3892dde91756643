/*
 * Reads one meta-data entry of an installed package through PackageManager and returns it as text,
 * so a missing package, a missing meta-data bundle and a missing entry all end in the same empty
 * string.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The advertising track id of this install: the TRACK_ID meta-data written into the package by
 * the ad channel it was built for.
 */
public class AdUtils {

    private AdUtils() {
    }

    /**
     * The TRACK_ID meta-data of the package, "" when it has none.
     */
    public static String getTrackId(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Android parses meta-data values, so a numeric track id arrives as an Integer
                // rather than a String; get plus toString accepts either type, where getString
                // would give null for a number.
                Object trackId = info.metaData.get("TRACK_ID");
                if (trackId != null) {
                    return trackId.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
