package com.velvabex.aiwyc.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.requests.bean.TextBean;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.FeedbackAdapter;
import com.velvabex.aiwyc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback entry screen: a list of fixed categories, a general feedback button, and a
 * contact-support button.
 */
public class FeedBackNewActivity extends BaseActivity {
    RecyclerView recyclerView;
    LinearLayout rootLayout;
    List<TextBean> typeList = new ArrayList<>();
    FeedbackAdapter typeAdapter = new FeedbackAdapter();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_new;
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.m_root_ll);
        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.tv_contact).setOnClickListener(v -> onContactClick(v));
        findViewById(R.id.tv_feedback).setOnClickListener(v -> onFeedbackClick(v));
        Utils.setStatusBar(this, rootLayout);
        loadTypes();
        // Replaces the adapter created at field declaration; the list is filled before being
        // handed over so the first render shows all categories.
        typeAdapter = new FeedbackAdapter();
        typeAdapter.setList(typeList);
        typeAdapter.setOnItemClickListener((adapter, view, position) -> onTypeItemClick(adapter, view, position));
        recyclerView.setAdapter(typeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void onTypeItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(FeedBackNewActivity.this, FeedBackDetailActivity.class);
        // The category title becomes the "type" extra shown in the detail form's prompt.
        intent.putExtra("type", ((TextBean) adapter.getItem(position)).title);
        startActivity(intent);
    }

    private void onFeedbackClick(View view) {
        Intent intent = new Intent(FeedBackNewActivity.this, FeedBackDetailActivity.class);
        intent.putExtra("type", "其他问题");
        startActivity(intent);
    }

    private void onContactClick(View view) {
        // Remote config decides the support channel: the service page if enabled, otherwise the
        // in-app page, which requires login.
        if (RemoteConfig.getInstance().isCustomerServiceEnabled()) {
            Utils.goService(0, this);
        } else if (UserStore.getInstance().isLoggedIn()) {
            startActivity(new Intent(FeedBackNewActivity.this, WeChatServiceActivity.class));
        } else {
            Utils.goLogin(this);
        }
    }

    private void loadTypes() {
        // Third argument runs 0 to 5 in list order and matches each icon's resource suffix.
        typeList.add(new TextBean("重复扣款", null, 0, R.mipmap.ic_fd_0));
        typeList.add(new TextBean("支付成功会员未到账", null, 1, R.mipmap.ic_fd_1));
        typeList.add(new TextBean("设备登录限制冲突", null, 2, R.mipmap.ic_fd_2));
        typeList.add(new TextBean("购买了会员但功能无法使用", null, 3, R.mipmap.ic_fd_3));
        typeList.add(new TextBean("发票开具问题", null, 4, R.mipmap.ic_fd_4));
        typeList.add(new TextBean("其他问题", null, 5, R.mipmap.ic_fd_5));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onBackClick(View view) {
        this.finish();
    }
}
