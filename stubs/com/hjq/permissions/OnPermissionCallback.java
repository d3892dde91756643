// Stand-in for com.hjq.permissions.OnPermissionCallback of the XXPermissions library, which no
// registry serves here.
package com.hjq.permissions;

import java.util.List;

/**
 * Receives the outcome of a permission request.
 */
public interface OnPermissionCallback {

    /**
     * @param permissions the permissions granted
     * @param allGranted  whether every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * @param permissions   the permissions denied
     * @param doNotAskAgain whether at least one of them can no longer be asked for
     */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
