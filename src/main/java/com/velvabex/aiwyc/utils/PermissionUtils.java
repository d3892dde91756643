/*
 * Checks and requests single permissions. MANAGE_EXTERNAL_STORAGE goes through the settings screen
 * on Android 11+ and through the two legacy storage permissions on older systems; all other
 * permissions go through XXPermissions. Results reach the caller through OnPermissionListener in
 * one of three ways: at once when the permission is already held, through an adapter over
 * XXPermissions' callback, or from AllFilesAccessFragment. That fragment is a view-less fragment
 * added to the activity; it opens settings in onCreate and reports in onActivityResult.
 * showToAppSettingDialog is a separate step, meant for permissions that were refused for good.
 */
package com.velvabex.aiwyc.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checks and requests runtime permissions, one permission at a time. "All files access"
 * (MANAGE_EXTERNAL_STORAGE) is granted in the system settings from Android 11 on and stands for
 * the read / write storage permissions before that.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Whether the permission is granted.
     */
    public static boolean checkPermission(Context context, String permission) {
        // On Android 11+ all files access is its own state. Below that, the special permission
        // counts as granted only when both READ and WRITE external storage are held.
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return granted(context, permission);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission and reports the outcome to the listener.
     */
    public static void requestPermission(Activity activity, String permission, final OnPermissionListener listener) {
        // Already granted: the listener hears onGranted with all=true synchronously, and no UI is
        // shown.
        if (checkPermission(activity, permission)) {
            listener.onGranted(Collections.singletonList(permission), true);
            return;
        }
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The fragment keeps the listener and answers after the user returns from
                // settings. Nothing is reported if the activity is finishing or destroyed.
                AllFilesAccessFragment.launch(activity, listener);
                return;
            }
            // Older systems ask for the two legacy permissions together, so the listener receives
            // those permission names, not MANAGE_EXTERNAL_STORAGE.
            XXPermissions.with(activity)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(callbackOf(listener));
            return;
        }
        XXPermissions.with(activity).permission(permission).request(callbackOf(listener));
    }

    /**
     * Passes XXPermissions' permission lists and flags to the listener unchanged.
     */
    private static OnPermissionCallback callbackOf(final OnPermissionListener listener) {
        return new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                listener.onGranted(permissions, allGranted);
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                listener.onDenied(permissions, doNotAskAgain);
            }
        };
    }

    /**
     * The permission was refused before: explains that it can only be switched on in the app's
     * settings and offers to go there. Going there reports toAppSetting(1); cancelling reports
     * onDenied.
     */
    public static void showToAppSettingDialog(final Activity activity, String label, final OnPermissionListener listener) {
        // No dialog is shown for a finishing activity, and in that case the listener hears
        // nothing.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("需要权限")
                .setMessage("请在应用设置中开启" + label + "权限")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) ->
                        listener.onDenied(new ArrayList<String>(), true))
                .setPositiveButton("前往", (dialog, which) -> {
                    // Opens the app details screen. toAppSetting(1) is reported right after
                    // startActivity, not when the user comes back, so the caller has to check the
                    // permission again later.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                    listener.toAppSetting(1);
                })
                .show();
    }

    /**
     * Hears the outcome of a permission request. Every callback does nothing unless overridden.
     */
    public interface OnPermissionListener {
        default void onGranted(List<String> permissions, boolean all) {
            PermissionListenerDefaults.$default$onGranted(this, permissions, all);
        }

        default void onDenied(List<String> permissions, boolean never) {
            PermissionListenerDefaults.$default$onDenied(this, permissions, never);
        }

        default void toAppSetting(int requestCode) {
            PermissionListenerDefaults.$default$toAppSetting(this, requestCode);
        }
    }

    /**
     * A fragment without a view that opens the "all files access" settings of the app and reports
     * whether access was granted when the user comes back.
     */
    public static final class AllFilesAccessFragment extends Fragment {

        /**
         * Passed to startActivityForResult; onActivityResult ignores results that carry any other
         * code.
         */
        private static final int REQUEST_CODE = 1026;

        /**
         * Set only by launch, before the fragment is added. It is null after the system recreates
         * the fragment or once a result has been reported, which makes the fragment remove itself
         * or ignore results.
         */
        private OnPermissionListener listener;

        static void launch(Activity activity, OnPermissionListener listener) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            AllFilesAccessFragment fragment = new AllFilesAccessFragment();
            fragment.listener = listener;
            // commitAllowingStateLoss lets the add go through even after the activity's state is
            // saved. Each fragment is tagged with its own toString, so every launch adds a
            // separate fragment.
            activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // Recreated by the system: there is no one to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Tries the app-specific all-files screen first. If no activity handles that intent,
            // the general all-files-access list opens instead.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> permissions = Collections.singletonList(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            // The outcome is read from Environment.isExternalStorageManager, not from resultCode.
            // When access is not granted, onDenied gets never=false, so the caller may ask again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                listener.onGranted(permissions, true);
            } else {
                listener.onDenied(permissions, false);
            }
            // Clearing the listener before removal keeps it to one report per launch.
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
