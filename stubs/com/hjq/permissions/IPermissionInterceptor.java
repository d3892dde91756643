// Stand-in for com.hjq.permissions.IPermissionInterceptor of the XXPermissions library, which no
// registry serves here.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/**
 * Hooks around a permission request: the interceptor decides when the system request is launched
 * and is told when the request has finished.
 */
public interface IPermissionInterceptor {

    /**
     * Called instead of asking the system directly; the default asks right away.
     */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions,
                                         OnPermissionCallback callback) {
        PermissionFragment.launch(activity, allPermissions, this, callback);
    }

    /**
     * Called once the system request has returned and the callback has been told.
     *
     * @param deniedPermissions the permissions still denied
     * @param doNotAskAgain     whether at least one of them can no longer be asked for
     */
    default void finishPermissionRequest(Activity activity, List<String> deniedPermissions,
                                         boolean doNotAskAgain, OnPermissionCallback callback) {
    }
}
