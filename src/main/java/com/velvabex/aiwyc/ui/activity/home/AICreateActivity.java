/*
 * Takes a writing request from the user, checks it, and hands it to ResultShowActivity. A tap on
 * create is checked in a fixed order: the text must be non-empty, it must pass TextValidator, and
 * the user must be logged in. Only then does Utils.writeRequestHelp run; its StatusCallback either
 * shows trial messages and may open ChargeActivity, or calls navigateToResult on success. Other
 * buttons close the screen, open the history list, clear the text after a confirmation, or pass
 * the current text to CheckWordsActivity. Every click listener forwards to onViewClicked, which
 * picks the branch by view id.
 */
package com.velvabex.aiwyc.ui.activity.home;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StatusCallback;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.HistoryRecordsActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.ChineseNumberEditText;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;

public class AICreateActivity extends BaseActivity {

    /**
     * historyText and historyButton are both bound to the m_right_tv view: historyText gets the
     * label and historyButton gets the click listener.
     */
    private TextView historyText,titleText,sizeText;
    private ChineseNumberEditText inputEditText;
    private ScrollView scrollView;
    private View backButton, historyButton,deleteButton,checkButton,createButton;
    private LinearLayout rootLayout;
    /**
     * inputContent is filled from the editor on each create click, and navigateToResult sends that
     * saved copy rather than reading the field again.
     */
    String inputContent,convertedText;

    private void onCheckClick(View view) {
        onViewClicked(view);
    }

    private void onHistoryClick(View view) {
        onViewClicked(view);
    }

    /**
     * Runs only from the success callback of writeRequestHelp. It wraps the saved inputContent in
     * a ParamsInfos sent as the "key_index" extra, next to a fixed "key" value, then dismisses any
     * loading indicator.
     */
    private void navigateToResult() {
            ParamsInfos paramsInfos = new ParamsInfos();
            paramsInfos.content = inputContent;

            Intent intent = new Intent(this, ResultShowActivity.class);
            intent.putExtra("key", "14012");
            intent.putExtra("key_index",paramsInfos);
            startActivity(intent);
        dismissLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_create;
    }

    @Override
    protected void initView() {
        // Views must be bound before anything below uses the fields, because bindViews is the only
        // place they are assigned.
        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(this,rootLayout);
        titleText.setText("一键创作");
        historyText.setText("历史记录");

        // A caller can prefill the editor through the "key" string extra.
        Intent intent = getIntent();
        if(intent != null) {
            String key = intent.getStringExtra("key");
            inputEditText.setText(key);
        }

        inputEditText.setOnEditListener(new ChineseNumberEditText.EditListener() {
            @Override
            public void onLengthChanged(int length) {
                // Example: after 120 characters are typed, the counter reads "120/500".
                sizeText.setText(length + "/500");
            }
        });

        // Lets the multi-line editor scroll inside the outer ScrollView. While the editor can
        // still scroll vertically, the parent is told not to steal the gesture. On ACTION_UP that
        // request is released so the parent can scroll again on the next gesture.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et) {
                    // 判断输入框是否可以垂直滑动
                    if (Utils.canVerticalScroll(inputEditText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the editor still handles cursor
                // placement, selection and its own scrolling.
                return false;
            }
        });

    }

    /**
     * Every button's listener goes through a small wrapper into onViewClicked, so adding a button
     * means binding it here and adding an id branch there.
     */
    private void bindViews(View source) {
        rootLayout = source.findViewById(R.id.m_root_ll);
        backButton = source.findViewById(R.id.m_back_iv);
        titleText = source.findViewById(R.id.m_title_tv);
        historyText = source.findViewById(R.id.m_right_tv);
        inputEditText = source.findViewById(R.id.m_input_et);
        sizeText = source.findViewById(R.id.m_size_tv);
        scrollView = source.findViewById(R.id.scrollview);
        historyButton = source.findViewById(R.id.m_right_tv);
        deleteButton = source.findViewById(R.id.m_delete_ll);
        checkButton = source.findViewById(R.id.m_check_tv);
        createButton = source.findViewById(R.id.m_create_tv);

        backButton.setOnClickListener(this::onBackClick);
        historyButton.setOnClickListener(this::onHistoryClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        checkButton.setOnClickListener(this::onCheckClick);
        createButton.setOnClickListener(this::onCreateClick);
    }
    private void onCreateClick(View view) {
        onViewClicked(view);
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    /**
     * Picks the action by view id. Each failed check in the create branch shows a message and
     * returns at once, so later checks run only for non-empty, valid text from a logged-in user.
     */
    private void onViewClicked(View view) {
        Intent intent ;
        int id = view.getId();
        if (id == R.id.m_create_tv) {
            inputContent = inputEditText.getText().toString();
            if (StringUtil.isEmpty(inputContent)) {
                ToastUtils.show(this, "请输入您的文章需求!");
                return;
            }
            if (!TextValidator.isValid(inputContent)) {
                ToastUtils.show(this, "请输入正确的内容!");
                return;
            }
            if(!UserStore.getInstance().isLoggedIn()) {
                // In the login prompt, index 1 is the "登录" button and opens the login flow; index
                // 0 only closes the dialog.
                Utils.showTip(this,"您尚未登录，请先登录!","取消", "登录", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int index) {
                        if (index == 1) {
                            Utils.goLogin(AICreateActivity.this);
                        }
                    }
                });
                return;
            }
            //处理试用模式的弹窗逻辑
            Utils.writeRequestHelp(this, 1, new StatusCallback() {

                @Override
                public void onStateChanged(int state) {
                    // Loading is dismissed for every state. State 3 shows the
                    // today_trial_procedure message, state 5 shows trial_procedure and opens
                    // ChargeActivity, and any other state only dismisses loading.
                    dismissLoading();
                    if(state == 3) {
                        showToast(R.string.today_trial_procedure);
                    }else if(state == 5){
                        showToast(R.string.trial_procedure);
                        startActivity(new Intent(AICreateActivity.this,ChargeActivity.class));
                    }
                }

                @Override
                public void onSuccess(int status) {
                    // The status value is ignored here; any success goes straight to the result
                    // screen.
                    navigateToResult();
                }
            });
        } else if (id == R.id.m_back_iv ) {
            finish();
        } else if (id == R.id.m_right_tv) {
            intent = new Intent(this, HistoryRecordsActivity.class);
            startActivity(intent);
        } else if (id == R.id.m_delete_ll) {
            // The text is cleared only when the second button, "清空", is chosen.
            Utils.showTip(this, "是否要清空文本？", "取消","清空", new ItemClickListener() {
                @Override
                public void onItemsClick(int index) {
                    if (index == 1) {
                        inputEditText.setText("");
                    }
                }
            });
        } else if (id == R.id.m_check_tv) {
            intent = new Intent(this, CheckWordsActivity.class);
            // The current text is sent even when empty; CheckWordsActivity fills its editor only
            // from a non-empty "input" extra.
            intent.putExtra("input", inputEditText.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
