// Stand-in for com.hjq.permissions.XXPermissions of the XXPermissions library, which no registry
// serves here. Requests runtime permissions through Activity.requestPermissions.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and starts a runtime permission request for an activity:
 * {@code XXPermissions.with(activity).permission(...).interceptor(...).request(callback)}.
 */
public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Reports at once when everything is already granted; otherwise hands the request to the
     * interceptor, which launches it.
     */
    public void request(OnPermissionCallback callback) {
        if (activity == null || activity.isFinishing() || permissions.isEmpty()) {
            return;
        }
        IPermissionInterceptor requestInterceptor = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        if (getDenied(activity, permissions).isEmpty()) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(permissions), true);
            }
            requestInterceptor.finishPermissionRequest(activity, new ArrayList<>(), false, callback);
            return;
        }
        requestInterceptor.launchPermissionRequest(activity, new ArrayList<>(permissions), callback);
    }

    /**
     * Returns those of the permissions that are not granted yet.
     */
    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Every permission is checked with checkSelfPermission here, including special ones
            // such as SYSTEM_ALERT_WINDOW or MANAGE_EXTERNAL_STORAGE, which the real XXPermissions
            // checks through their own system calls and asks for on a settings page rather than
            // through requestPermissions.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
