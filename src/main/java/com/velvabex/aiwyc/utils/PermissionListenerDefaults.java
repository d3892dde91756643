/*
 * Empty static bodies for PermissionUtils.OnPermissionListener's onGranted, onDenied and
 * toAppSetting; each takes the listener instance as its first argument and does nothing.
 */
package com.velvabex.aiwyc.utils;

import java.util.List;

public final class PermissionListenerDefaults {
    public static void $default$onGranted(PermissionUtils.OnPermissionListener instance, List permissions, boolean all) { }

    public static void $default$onDenied(PermissionUtils.OnPermissionListener instance, List permissions, boolean never) { }

    public static void $default$toAppSetting(PermissionUtils.OnPermissionListener instance, int requestCode) { }
}
