/*
 * Shows the personal-information collection list for one user. The key comes from the launching
 * intent's "key" extra. That key loads a list of PersonalInfo from the PersonalInfoStore
 * singleton, which a PersonalInfoAdapter then displays. The back button closes the screen.
 */
package com.velvabex.aiwyc.ui.activity.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.manager.bean.PersonalInfo;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.PersonalInfoAdapter;
import com.velvabex.aiwyc.utils.Utils;

import java.util.List;

public class HistoryActivity extends BaseActivity {

    private LinearLayout rootLayout;

    private TextView titleView;

    private View backButton;

    private ListView historyListView;

    PersonalInfoAdapter historyAdapter;

    String userKey;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_history;
    }

    @Override
    protected void initView() {
        initViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);

        titleView.setText("个人信息收集清单");

        // The key may be absent from the intent, in which case null is passed to loadInfos.
        userKey = getIntent().getStringExtra("key");
        List<PersonalInfo> personalInfos = PersonalInfoStore.getInstance().loadInfos(userKey);

        historyAdapter = new PersonalInfoAdapter(this);
        historyAdapter.setInfos(personalInfos);

        historyListView.setAdapter(historyAdapter);
    }

    /**
     * Public so other click paths can dispatch by view id; only the back button's id is handled,
     * and any other id is ignored.
     */
    public void onViewClicked(View v) {
        int id = v.getId();
        if (R.id.m_back_iv == id) {
            finish();
        }
    }

    private void initViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        historyListView = rootView.findViewById(R.id.m_history_lv);
        backButton = rootView.findViewById(R.id.m_back_iv);
        // Clicks go through onBackClicked into onViewClicked, so the id check there still decides
        // whether the screen closes.
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }
}
