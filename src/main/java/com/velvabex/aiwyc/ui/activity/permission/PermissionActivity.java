/*
 * Walks the user through the permissions named in the launching intent, one at a time, while a
 * list shows each permission's label beside its tip. For each index, checkCurrentPermission reads
 * a saved refusal flag. If the flag is set, it offers the app settings screen; if not, it requests
 * the permission directly. A grant clears the flag and a denial sets it. nextPermission advances
 * the index and finishes after the last entry. The awaitingSettingsReturn field is shared with
 * onResume, which re-checks the permission when the user returns from settings.
 */
package com.velvabex.aiwyc.ui.activity.permission;

import android.Manifest;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.PermissionUtils;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionActivity extends BaseActivity {

    private ListView permissionListView;

    /**
     * Shows tips and permissionLabels by position, so the three lists must line up index for index
     * with permissions.
     */
    PermissionAdapter permissionAdapter;

    List<String> tips = new ArrayList<>();

    List<String> permissions = new ArrayList<>();

    HashMap<String, String> permissionLabelMap = new HashMap<>();
    HashMap<String, String> refuseKeyMap = new HashMap<>();
    List<String> permissionLabels;
    /**
     * Index into permissions, and into permissionLabels through the same position, of the
     * permission being handled.
     */
    int currentPermissionIndex;
    boolean awaitingSettingsReturn;
    private LinearLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }


    @Override
    protected void initView() {
        initViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);

        tips = getIntent().getStringArrayListExtra("tips");
        permissions = getIntent().getStringArrayListExtra("permissions");

        permissionLabelMap = new HashMap<>();
        // Both storage permissions share one label and, below, one refusal key, so refusing either
        // marks both as refused.
        permissionLabelMap.put(Manifest.permission.MANAGE_EXTERNAL_STORAGE, "读取手机存储权限");
        permissionLabelMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取手机存储权限");
        permissionLabelMap.put(Manifest.permission.CAMERA, "相机权限");
        permissionLabelMap.put(Manifest.permission.RECORD_AUDIO, "录音权限");

        refuseKeyMap = new HashMap<>();
        refuseKeyMap.put(Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard");
        refuseKeyMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "refuse_sdcard");
        refuseKeyMap.put(Manifest.permission.CAMERA, "refuse_camera");
        refuseKeyMap.put(Manifest.permission.RECORD_AUDIO, "refuse_record");

        permissionLabels = new ArrayList<>();
        // A permission missing from permissionLabelMap adds a null label, which keeps this list
        // the same length as permissions.
        for (String permission : permissions) {
            permissionLabels.add(permissionLabelMap.get(permission));
        }

        permissionAdapter = new PermissionAdapter(this);
        permissionAdapter.setTips(tips);
        permissionAdapter.setPermissionNames(permissionLabels);
        permissionListView.setAdapter(permissionAdapter);

        currentPermissionIndex = 0;
        awaitingSettingsReturn = false;
        // Starts the chain at index 0; each later step comes from a callback or onResume through
        // nextPermission.
        checkCurrentPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set when the user was sent to the system settings screen. Returning here moves on to the
        // next permission rather than asking again for the same one; one switched on there counts
        // as granted.
        if (awaitingSettingsReturn) {
            String refuseKey = refuseKeyMap.get(permissions.get(currentPermissionIndex));
            if (PermissionUtils.checkPermission(this, permissions.get(currentPermissionIndex))) {
                SPUtils.put(refuseKey, false);
                if (refuseKey.equals("refuse_sdcard")) {
                    Utils.initSDCard();
                }
            }
            nextPermission();
        }
    }

    private void checkCurrentPermission() {
        // Cleared on every check; nextPermission sets it before calling here, but only
        // showAppSettingDialog's toAppSetting path leaves it true.
        awaitingSettingsReturn = false;
        String refuseKey = refuseKeyMap.get(permissions.get(currentPermissionIndex));
        // The flag defaults to false, so a permission never recorded is requested rather than sent
        // to settings.
        boolean isRefused = (boolean) SPUtils.get(refuseKey, false);
        if (isRefused) {
            showAppSettingDialog();
        } else {
            // Only the manage-storage permission gets a confirmation tip before the system
            // request.
            if (permissions.get(currentPermissionIndex).equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                Utils.showTip(this, " 确定授予读写权限吗", "取消", "确定", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Only the second button (position 1) goes on to the request; any other
                        // choice neither requests nor advances, so the activity stays on this
                        // permission.
                        if (position == 1) {
                            requestPermission(refuseKey);
                        }
                    }
                });

            } else {
                requestPermission(refuseKey);
            }
        }
    }

    private void requestPermission(final String refuseKey) {
        PermissionUtils.requestPermission(this, permissions.get(currentPermissionIndex), new PermissionUtils.OnPermissionListener() {
            @Override
            public void onGranted(List<String> permissionsList, boolean isAll) {
                // The flag is cleared on grant so a later run requests normally; for storage the
                // SD card setup runs once access exists.
                SPUtils.put(refuseKey, false);
                if (refuseKey.equals("refuse_sdcard")) {
                    Utils.initSDCard();
                }
                nextPermission();
            }

            @Override
            public void onDenied(List<String> permissionsList, boolean isNever) {
                // The saved flag makes the next run of this screen offer app settings instead of
                // asking again.
                SPUtils.put(refuseKey, true);
                nextPermission();
            }
        });
    }

    private void showAppSettingDialog() {
        PermissionUtils.showToAppSettingDialog(this, permissionLabels.get(currentPermissionIndex), new PermissionUtils.OnPermissionListener() {
            @Override
            public void onGranted(List<String> permissionsList, boolean isAll) {
                // Closing the settings dialog either way only advances; the saved flag changes
                // only in onResume after the user returns from settings.
                nextPermission();
            }

            @Override
            public void onDenied(List<String> permissionsList, boolean isNever) {
                nextPermission();
            }

            @Override
            public void toAppSetting(int count) {
                // A count of 1 defers the step to onResume once the user comes back; any other
                // count moves on at once.
                if (count == 1) {
                    awaitingSettingsReturn = true;
                } else {
                    nextPermission();
                }
            }
        });
    }

    private void nextPermission() {
        // Finishes after the last entry: with three permissions, index 2 gives 2 + 1 == 3 and the
        // activity closes; otherwise the index moves up and the next check runs.
        if (currentPermissionIndex + 1 == permissions.size()) {
            awaitingSettingsReturn = false;
            finish();
        } else {
            awaitingSettingsReturn = true;
            currentPermissionIndex++;
            checkCurrentPermission();
        }
    }

    private void initViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.layout);
        permissionListView = rootView.findViewById(R.id.m_permission_lv);
    }
}
