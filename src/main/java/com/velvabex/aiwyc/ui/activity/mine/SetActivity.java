/*
 * Settings screen that clears caches, resets the whole app, withdraws privacy consent, opens
 * account cancellation and logs out, all routed through one click dispatcher keyed on view id.
 * Logout, reset and withdrawal all go through clearUserData, which blanks the shared UserStore
 * singleton and VIP settings, saves the store, posts a refresh event on RxBus and finishes the
 * activity. onResume shows the logout and unregister entries only while UserStore reports a
 * logged-in user. initView must run before onResume, because onResume uses view fields that
 * initViews assigns.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.fenvero.common.TrackerManager;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.dialog.CommonTipsDialog;
import com.velvabex.aiwyc.ui.dialog.DialogUtils;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.ToastUtils;
import com.velvabex.baseutils.widget.GradientView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class SetActivity extends BaseActivity {
    private View backView;
    private View resetView;
    private View clearCacheView;
    private View withdrawView;
    private View unregisterView;
    private View logoutView;
    private TextView titleView;
    private GradientView logoutButton;
    private LinearLayout rootLayout;
    private LinearLayout unregisterLayout;
    private CommonTipsDialog confirmDialog;

    /**
     * Each registered view shares this handler, and the switch chooses the action from the clicked
     * view's id. An id with no matching case does nothing.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_clear_ll:
                DialogUtils.showSplitTipsDialog(SetActivity.this, "温馨提示", "是否要清除缓存？", "清除", "取消", new CommonTipsDialog.TipsCallback() {
                    @Override
                    public void onRightClick() {
                        // Only the right-hand button clears anything. The three config, music and
                        // image folders are emptied, and the background music name is reset to its
                        // default.
                        FileUtil.delAllFile(CommonConfig.getConfPath());
                        FileUtil.delAllFile(CommonConfig.getMusicPath());
                        FileUtil.delAllFile(CommonConfig.getImagePath());
                        CommonSetting.instance().setBackgroundMusicName("免费音乐");
                        ToastUtils.showToast(SetActivity.this, "清除缓存成功!");
                        // The copy runs after the music folder is emptied, so the bundled
                        // diamond.mp3 is restored and survives the clear.
                        FileUtil.copyFilesFromRaw(SetActivity.this, R.raw.diamond, "diamond.mp3", CommonConfig.getMusicPath());
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
                break;
            case R.id.m_out_login_tv:
                // The logout request is sent before clearUserData, which clears the token and
                // session key, so the request still goes out with the login state in place.
                requestLogout();
                clearUserData();
                break;
            case R.id.m_reset_ll:
                Utils.showTip(SetActivity.this, "您是否要对应用进行重置？",
                        "取消", "重置", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int position) {
                                // Position 1 is the second button label passed above, so 1 runs
                                // the reset and 0 does nothing. clearUserData only schedules
                                // finish, so the deletions below still run before the app restarts
                                // at the splash screen.
                                if (position == 1) {
                                    clearUserData();
                                    SPUtils.clear();
                                    // Wipes the app root folder, the cache directory, and the
                                    // private databases and shared_prefs folders. SPUtils.clear
                                    // runs first, so stored preferences are cleared through
                                    // SPUtils as well as deleted on disk.
                                    FileUtil.delAllFile(CommonConfig.getRootPath());
                                    FileUtil.delAllFile(getCacheDir().getPath());
                                    FileUtil.delAllFile(getDataDir() + "/databases");
                                    FileUtil.delAllFile(getDataDir() + "/shared_prefs");
                                    BaseApplication.getInstance().restartToSplash();
                                }
                            }
                        });
                break;
            case R.id.m_unregister_ll:
                UnregisterActivity.start(SetActivity.this);
                break;
            case R.id.m_withdraw_ll:
                Utils.showTip(SetActivity.this, "撤回隐私授权", "如您撤回隐私授权，将无法体验APP的全部功能", "我再想想", "确认撤回", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // As with reset, position 1 is the second-listed button. The version and
                        // agree_permission values are stored before clearUserData runs.
                        if (position == 1) {
                            SPUtils.put("version", 0);
                            SPUtils.put("agree_permission", false);
                            clearUserData();
                            Intent intent = new Intent(SetActivity.this, WithDrawLoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the existing task, so the
                            // back button cannot return to this screen or to any earlier one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                });
                break;
        }
    }

    /**
     * unregisterLayout and unregisterView are looked up by the same id, and so are logoutButton
     * and logoutView. The typed fields are kept for onResume's visibility changes, and the plain
     * View fields get the click listeners.
     */
    private void initViews(View mainView) {
        rootLayout = mainView.findViewById(R.id.m_root_ll);
        titleView = mainView.findViewById(R.id.m_title_tv);
        logoutButton = mainView.findViewById(R.id.m_out_login_tv);
        unregisterLayout = mainView.findViewById(R.id.m_unregister_ll);
        backView = mainView.findViewById(R.id.m_back_iv);
        resetView = mainView.findViewById(R.id.m_reset_ll);
        clearCacheView = mainView.findViewById(R.id.m_clear_ll);
        withdrawView = mainView.findViewById(R.id.m_withdraw_ll);
        unregisterView = mainView.findViewById(R.id.m_unregister_ll);
        logoutView = mainView.findViewById(R.id.m_out_login_tv);
        backView.setOnClickListener(view -> onViewClicked(view));
        resetView.setOnClickListener(view -> onViewClicked(view));
        clearCacheView.setOnClickListener(view -> onViewClicked(view));
        withdrawView.setOnClickListener(view -> onViewClicked(view));
        unregisterView.setOnClickListener(view -> onViewClicked(view));
        logoutView.setOnClickListener(view -> onViewClicked(view));
    }

    /**
     * Blanks every string field of the UserStore singleton, sets sex to 0 and tags to an empty
     * list, and clears the static sessionKey and deviceId. It also removes the WeChat
     * authorization and marks VIP as ended with status "-1", and persisting, notifying and closing
     * come only after all of these assignments.
     */
    public void clearUserData() {
        SPUtils.put("RemoveCopyExtraction", 0);
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        UserStore.getInstance().userName = "";
        UserStore.getInstance().userId = "";
        UserStore.getInstance().sessionId = "";
        UserStore.getInstance().avatar = "";
        // loginState is set to 2 here rather than to a blank value, so 2 is the logged-out value
        // this code restores.
        UserStore.getInstance().loginState = 2;
        UserStore.getInstance().phone = "";
        UserStore.getInstance().email = "";
        UserStore.getInstance().address = "";
        UserStore.getInstance().city = "";
        UserStore.getInstance().sex = 0;
        UserStore.getInstance().birthday = "";
        UserStore.getInstance().signature = "";
        UserStore.getInstance().token = "";
        UserStore.getInstance().company = "";
        UserStore.getInstance().department = "";
        UserStore.getInstance().remark = "";
        UserStore.getInstance().signature = "";
        UserStore.getInstance().extra = "";
        UserStore.getInstance();
        UserStore.sessionKey = "";
        UserStore.getInstance();
        UserStore.deviceId = "";
        UserStore.getInstance().tags = new ArrayList<>();
        UserStore.getInstance().remark = "";
        CommonSetting.instance().setVipEndTime("");
        CommonSetting.instance().setVipStatus("-1");
        // The tracker ids are cleared inside try/catch, so an exception is only printed and the
        // save, event post and finish below still happen.
        try {
            TrackerManager.getInstance().getConfig().setUserid("");
            TrackerManager.getInstance().getConfig().setSid("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saving after every field has been reset persists the logged-out state. Saving earlier
        // would store partly cleared data.
        UserStore.getInstance().save();
        // Subscribers registered for the "refresh" tag receive an RxEvent carrying "userinfo", so
        // they can redraw for the logged-out user.
        RxBus.get().post("refresh", new RxEvent("userinfo"));//退出登录
        finish();
    }


    /**
     * Sends request code 1166 with an empty payload through ChatApi. The callbacks add nothing
     * beyond the interface defaults, so the outcome is never checked and local logout proceeds
     * whether the request succeeds or fails.
     */
    public void requestLogout() {
        ChatApi.sendChat(this, "1166", "", new StringCallback() {
            @Override
            public void onSuccess(String content) {

            }

            @Override
            public void onListReady(String tag, List<?> values) {
                StringCallback.super.onListReady(tag, values);
            }

            @Override
            public void onPairReady(String status, String resultJson) {
                StringCallback.super.onPairReady(status, resultJson);
            }

            @Override
            public void onFailed(String code) {
                StringCallback.super.onFailed(code);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView() {
        initViews(getWindow().getDecorView());
        titleView.setText("设置");
        Utils.setStatusBar(this, rootLayout);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from RxBus. If confirmDialog was set, it is dismissed and the
        // reference dropped so the dialog does not outlive the activity.
        RxBus.get().unregister(this);
        if (null != confirmDialog) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, not only on creation, so returning from
        // UnregisterActivity or another screen refreshes which entries are shown. When logged out,
        // GONE removes the logout and unregister entries from the layout entirely.
        if (UserStore.getInstance().isLoggedIn()) {
            unregisterLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            unregisterLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }
    }
}
