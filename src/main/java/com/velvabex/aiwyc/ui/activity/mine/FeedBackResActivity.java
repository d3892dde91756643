package com.velvabex.aiwyc.ui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.Utils;

/**
 * Confirmation shown after a successful submit. The form finished itself first, so going back
 * leaves this flow.
 */
public class FeedBackResActivity extends BaseActivity {
    private View backView;
    private LinearLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_res;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        setTitleText("我要投诉");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        backView = decorView.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * Back button simply closes this screen.
     */
    private void onBackClick(View v) { onViewClicked(v); }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        }
    }
}
