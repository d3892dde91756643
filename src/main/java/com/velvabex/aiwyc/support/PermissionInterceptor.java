/*
 * Keeps a persisted flag for each permission. If a request contains a permission that is already
 * flagged, it goes to showSettingsDialog, which points the user to the app's settings page. A
 * first request flags its permissions and shows a non-cancelable explanation dialog: confirm
 * launches PermissionFragment with this interceptor, and refuse reports the denial to the
 * callback. The message field is shared by both dialogs and reset in finishPermissionRequest.
 */
package com.velvabex.aiwyc.support;

import logging.core.log.Logger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.AppContract.HandlerHost;
import com.velvabex.aiwyc.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public final class PermissionInterceptor  implements IPermissionInterceptor, HandlerHost {

    /**
     * This persists across requests. A constructor message, or one computed in launchPermissionRequest, is reused
     * until finishPermissionRequest clears it.
     */
    private String message = null;

    public PermissionInterceptor() {

    }

    public PermissionInterceptor(String message) {
        this.message = message;
    }

    private boolean requesting;      // 是否正在进行权限申请
    private PopupWindow popupWindow; // 弹窗的引用

    // 关闭弹窗
    private void dismissPopup() {
        PopupWindow pop = popupWindow;
        if (pop == null) return;
        if (!pop.isShowing()) return;
        pop.dismiss();
    }

    @Override
    public void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> permissions, @Nullable OnPermissionCallback callback) {
        // 每个权限仅申请一次
        for(String key : permissions) {
            // The stored value is read with 0 as the default, so a permission never seen before
            // passes, while 1 means an earlier request already flagged it.
            int count = (Integer)SPUtils.get(key, 0);
            if(count == 1) {
                // 已经申请过一次，直接提示用户前往设置界面开启权限
                showSettingsDialog(activity, permissions);
                return;
            }
            // 标记为已申请
            SPUtils.put(key, 1);
        }

        requesting = true;

        // Only permissions not yet granted feed the tip text and the onDenied report, and
        // getTipMessage needs this list to be non-empty; the confirm button still launches the
        // full list.
        List<String> list = XXPermissions.getDenied(activity, permissions);
        if(TextUtils.isEmpty(message)) {
            message = PermissionTextHelper.getTipMessage(activity, list);
        }

        // Because the dialog cannot be cancelled, it closes only through a button, so the user
        // must pick either launching the request or refusing it.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_description)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.common_permission_granted, (dialog, which) -> onPositiveClicked(activity, permissions, callback, dialog, which))
                .setNegativeButton(R.string.common_permission_denied, (dialog, which) -> {

                    dialog.dismiss();

                    // With no callback the refusal goes unreported; otherwise false is passed as
                    // the never-ask-again flag.
                    if (callback == null) {
                        return;
                    }
                    callback.onDenied(list, false);
                }).show();
    }

    /**
     * Overwrites message with a fixed prompt plus the joined descriptions, then offers a button
     * that opens this app's system settings page; cancel just closes the dialog.
     */
    public void showSettingsDialog(Context context, List<String> permissions) {

        message = "我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的" + PermissionTextHelper.getDescriptionText(context, permissions) + "。";

        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage(message)
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.log("-------@@@@@点击了前往");
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On API 9 and up the app details screen is addressed by a package URI;
                        // the FROYO-or-older branch names the legacy settings component and passes
                        // the package as an extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();

    }

    private void onPositiveClicked(Activity activity, List<String> permissions, final OnPermissionCallback callback, DialogInterface dialog, int which) {
        dialog.dismiss();

        // A fresh ArrayList copy of the permissions is passed together with this interceptor, so
        // the library reports the end of the request back to finishPermissionRequest here.
        PermissionFragment.launch(activity, new ArrayList<>(permissions), this, callback);
    }

    @Override
    public void finishPermissionRequest(@NonNull Activity activity, @NonNull List<String> noPermissions, boolean doNotAskAgain, @Nullable OnPermissionCallback callback) {
        // 权限申请流程结束
        requesting = false;
        // Clearing message lets the next request rebuild its tip text from its own denied
        // permissions.
        message = null;
        dismissPopup();
    }
}
