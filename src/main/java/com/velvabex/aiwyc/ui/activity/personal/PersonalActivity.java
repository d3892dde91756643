/*
 * Shows the top-level personal-information collection list as three ListViews of category titles,
 * each backed by its own PersonalAdapter in mode 1. A click on a row turns the list and position
 * into one integer page type and starts Personal2Activity with it as the "type" extra. The
 * basic-info list gives 0, the usage list gives position plus 1, and the device list gives
 * position plus 3. The back button finishes the activity.
 */
package com.velvabex.aiwyc.ui.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.PersonalAdapter;
import com.velvabex.aiwyc.utils.Utils;

public class PersonalActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleTv;
    private View backButton;

    private ListView personalListView;
    PersonalAdapter personalAdapter;
    /**
     * One row, which opens page type 0.
     */
    String[] personalTitles = {"用户基本信息"};
    private View personalView;
    private ListView useListView;
    PersonalAdapter useAdapter;
    /**
     * Position 0 opens type 1 (usage records) and position 1 opens type 2 (device content
     * reading).
     */
    String[] useTitles = {"使用记录", "设备内容读取"};
    private View useView;
    private ListView deviceListView;
    PersonalAdapter deviceAdapter;
    /**
     * One row at position 0, which opens type 3.
     */
    String[] deviceTitles = {"设备属性信息"};
    private View deviceView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    private void onDeviceItemClicked(AdapterView parent, View view, int position, long id) {
        openDeviceDetail(position);
    }

    private void onPersonalItemClicked(AdapterView parent, View view, int position, long id) {
        openPersonalDetail(position);
    }

    /**
     * Passes the page type as the "type" extra, which Personal2Activity reads with a default of 0.
     */
    private void openDetail(int type) {
        Intent intent = new Intent(this, Personal2Activity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleTv = root.findViewById(R.id.m_title_tv);
        personalListView = root.findViewById(R.id.m_personal_lv);
        useListView = root.findViewById(R.id.m_use_lv);
        deviceListView = root.findViewById(R.id.m_device_lv);
        personalView = root.findViewById(R.id.m_personal_lv);
        useView = root.findViewById(R.id.m_use_lv);
        deviceView = root.findViewById(R.id.m_device_lv);

        backButton = root.findViewById(R.id.m_back_iv);
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onUseItemClicked(AdapterView parent, View view, int position, long id) {
        openUseDetail(position);
    }

    @Override
    protected void initView() {
        // Lookups go through the decor view, so the layout must already be attached.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);

        titleTv.setText("个人信息收集清单");

        personalAdapter = new PersonalAdapter(this);
        personalAdapter.setTitles(personalTitles);
        personalAdapter.setMode(1);
        personalListView.setAdapter(personalAdapter);
        // Method references route each list's clicks to a handler that applies that list's own
        // type offset.
        personalListView.setOnItemClickListener(this::onPersonalItemClicked);

        useAdapter = new PersonalAdapter(this);
        useAdapter.setTitles(useTitles);
        useAdapter.setMode(1);
        useListView.setAdapter(useAdapter);
        useListView.setOnItemClickListener(this::onUseItemClicked);

        deviceAdapter = new PersonalAdapter(this);
        deviceAdapter.setTitles(deviceTitles);
        deviceAdapter.setMode(1);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this::onDeviceItemClicked);
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    // Device attribute pages start at type 3
    public void openDeviceDetail(int type) {
        openDetail(type + 3);
    }

    public void openPersonalDetail(int type) {
        // Ignores the position because the basic info list has a single row, so this always opens
        // type 0.
        openDetail(0);
    }

    // Usage pages start at type 1
    public void openUseDetail(int type) {
        openDetail(type + 1);
    }
}
