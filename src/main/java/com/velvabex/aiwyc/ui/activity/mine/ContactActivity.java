/*
 * Shows a static contact screen titled "联系我们" with the shared status-bar styling; its back icon
 * closes the activity.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.Utils;

public class ContactActivity extends BaseActivity {

    private LinearLayout m_root_ll;
    private TextView m_title_tv;
    private View m_back_iv;

    private void bindViews(View root) {
        m_root_ll = root.findViewById(R.id.m_root_ll);
        m_title_tv = root.findViewById(R.id.m_title_tv);
        m_back_iv = root.findViewById(R.id.m_back_iv);
        m_back_iv.setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * Only the back icon's id closes the screen; clicks from any other view are ignored.
     */
    private void onViewClicked(View source) {
        if (source.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    private void onBackClicked(View source) {
        onViewClicked(source);
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, m_root_ll);
        m_title_tv.setText("联系我们");
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }
}
