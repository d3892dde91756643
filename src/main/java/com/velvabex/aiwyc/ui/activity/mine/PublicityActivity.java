/*
 * Shows a fixed information page whose layout comes from getLayoutId. initView looks up the views
 * from the window's decor view, applies the status bar styling to the root layout and sets a fixed
 * title, while the only click handler closes the screen from the back button.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.Utils;

public class PublicityActivity extends BaseActivity {
    private TextView titleView;
    private View backView;
    private LinearLayout rootLayout;

    private void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    private void initViews(View mainView) {
        rootLayout = mainView.findViewById(R.id.m_root_ll);
        titleView = mainView.findViewById(R.id.m_title_tv);
        backView = mainView.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(view -> onViewClicked(view));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_publicity;
    }

    @Override
    protected void initView() {
        // This must run first: setStatusBar and setText use rootLayout and titleView, which stay
        // null until initViews assigns them.
        initViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("算法备案公示");
    }
}
