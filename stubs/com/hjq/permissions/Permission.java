// Stand-in for com.hjq.permissions.Permission of the XXPermissions library, which no registry serves
// here: the permission names the app asks for.
package com.hjq.permissions;

/**
 * Names of the permissions the app requests.
 */
public final class Permission {

    public static final String CAMERA = "android.permission.CAMERA";

    private Permission() {
    }
}
