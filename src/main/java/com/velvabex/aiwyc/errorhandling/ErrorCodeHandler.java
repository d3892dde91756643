/*
 * Maps server error codes to on-screen reactions: a membership or top-up dialog, a plain confirm
 * dialog, a login redirect, or a toast. Callers pass the code from a failed response to
 * handleErrorCode and use their own handling only when it returns true. For the quota codes,
 * ChargeManager's VIP flag picks the dialog text. Every purchase dialog leads to ChargeActivity.
 */
package com.velvabex.aiwyc.errorhandling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hjq.toast.Toaster;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.dialog.CommonTipsDialog;
import com.velvabex.aiwyc.ui.dialog.DialogUtils;
import com.velvabex.aiwyc.utils.Utils;

public class ErrorCodeHandler {
    /**
     * Created eagerly when the class loads. The class holds no fields, so this one instance is
     * only a shared access point.
     */
    private static final ErrorCodeHandler instance = new ErrorCodeHandler();

    private ErrorCodeHandler() {}

    public static ErrorCodeHandler getInstance() {
        return instance;
    }

    /**
     * 处理错误码
     *
     * @param context 上下文
     * @param tag 标签
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     * @return 未处理的错误码返回 true
     */
    public boolean handleErrorCode(Context context, String tag, String errorCode, String errorMessage) {
        // Switching on a String calls errorCode.hashCode(), so a null code throws
        // NullPointerException instead of reaching default. Every listed code returns false after
        // its reaction; only codes outside the list return true.
        switch (errorCode) {
            case "200305": // 仅会员使用功能
                // VIP users get no dialog here, yet the code still counts as handled and false is
                // returned.
                if (!ChargeManager.getInstance(context).isVip()) {
                    DialogUtils.showSplitTipsDialog(context, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", "取消", new CommonTipsDialog.TipsCallback() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            // Started from the caller's context, so that context must be able to
                            // start an activity.
                            context.startActivity(new Intent(context, ChargeActivity.class));
                        }
                    });
                }
                return false;

            case "200303": // 体验次数用完
                // Example: a VIP user hitting 200303 is offered the top-up pack with chargeType 1,
                // while a non-VIP user is offered membership with chargeType 0.
                if (ChargeManager.getInstance(context).isVip()) {
                    showChargeDialog(context, "提示", "积分不足，购买加油包可继续生成", "购买加油包", 1);
                } else {
                    showChargeDialog(context, "提示", "体验次数已用完，开通会员可继续生成", "开通会员", 0);
                }
                return false;

            case "200306": // 积分不足
                if (ChargeManager.getInstance(context).isVip()) {
                    showChargeDialog(context, "提示", "积分不足，购买加油包可继续生成", "购买加油包", 1);
                } else {
                    showChargeDialog(context, "提示", "积分不足，开通会员可继续生成", "开通会员", 0);
                }
                return false;

            case "200307": // 积分不足提示
                if (ChargeManager.getInstance(context).isVip()) {
                    showChargeDialog(context, "提示", "积分不足，可选择购买加油包生成完整作品", "购买加油包", 1);
                } else {
                    showChargeDialog(context, "提示", "积分不足，可选择开通会员生成完整作品", "开通会员", 0);
                }
                return false;

            case "TW-200602": // 显示错误信息
                // The server's message becomes the dialog body as it is.
                showConfirmDialog(context, "提示", errorMessage, "确认");
                return false;

            case "200300": // 未登录
                // The cast requires an Activity context; any other Context type throws
                // ClassCastException here, before the toast is shown.
                Utils.goLogin((Activity) context);
                Toaster.show("您尚未登录，请先登录!");
                return false;

            case "200301": // 无权限
                Toaster.show("没有权限!");
                return false;

            case "200302": // 自定义错误提示
                Toaster.show(errorMessage);
                return false;

            default:
                // Unknown codes are left for the caller, which sees true.
                return true;
        }
    }

    /**
     * 显示充值提示对话框
     *
     * @param context 上下文
     * @param title 标题
     * @param message 提示信息
     * @param confirmText 确认按钮文本
     * @param chargeType 充值类型
     */
    private static void showChargeDialog(Context context, String title, String message, String confirmText, int chargeType) {
        // Both offer types lead to ChargeActivity through the right-button callback, whatever
        // chargeType is passed; the left callback has no action.
        DialogUtils.showSplitTipsDialog(context, title, message, confirmText, "取消", new CommonTipsDialog.TipsCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                context.startActivity(new Intent(context, ChargeActivity.class));
            }
        });
    }

    /**
     * 显示确认对话框
     *
     * @param context 上下文
     * @param title 标题
     * @param message 提示信息
     * @param confirmText 确认按钮文本
     */
    private static void showConfirmDialog(Context context, String title, String message, String confirmText) {
        // Both callbacks are empty, so the dialog serves only to show the message.
        DialogUtils.showTitledDialog(context, title, message, confirmText, new CommonTipsDialog.TipsCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
    }
}
