/*
 * Builds a form screen from the list of CreaterInfo entries passed in the launching Intent, adding
 * one inflated row per entry to contentLayout. Entries of type 1 become a grid of fixed choices,
 * and all others become a text field. Each row registers its key in keys and writes its current
 * value into answers as the user picks or types. Tapping the create button checks every registered
 * key, then requires a logged-in user, then calls Utils.writeRequestHelp. Only that call's
 * onSuccess opens ResultShowActivity, passing answers and the prompt id packed into a ParamsInfos.
 */
package com.velvabex.aiwyc.ui.activity.creation;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StatusCallback;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.requests.bean.CreaterInfo;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.HistoryRecordsActivity;
import com.velvabex.aiwyc.ui.activity.home.ResultShowActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.adapter.TableAdapter;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.ChineseNumberEditText;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;
import com.velvabex.baseutils.widget.GridViewForScrollView;

import logging.core.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView rightLabel;
    private TextView titleView;
    private LinearLayout contentLayout;

    String title;
    List<CreaterInfo> creaters;
    private View backButton;
    private View historyButton;
    private View createButton;
    /**
     * Kept as the raw extra string and parsed to an int only when the result page is opened.
     */
    String promptId;
    /**
     * Maps each row's key to that row's current value. The row builders fill it, the create-button
     * check reads it, and openResultPage hands this same map to ParamsInfos.conditionsMap.
     */
    HashMap<String, String> answers = new HashMap<>();

    /**
     * Holds the row keys in the order the rows were added, and validation walks them in that
     * order. If two entries share a key, that key appears twice here but both rows share one
     * answers slot, so the row changed last wins.
     */
    List<String> keys = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create;
    }

    @Override
    protected void initView() {
        // Must run first, because every view field stays null until bindViews assigns it.
        bindViews(getWindow().getDecorView());
        ImmersionBar.with(this).titleBar(rootLayout).statusBarDarkFont(true).navigationBarDarkIcon(true)
                .keyboardEnable(true).keyboardMode(16).init();
        rootLayout.setBackgroundResource(R.color.transparent);
        rightLabel.setText("历史记录");
        title = getIntent().getStringExtra("title");
        promptId = getIntent().getStringExtra("promptId");
        // The creaters extra must be present, since the loop below calls size() on it.
        creaters = (List<CreaterInfo>) getIntent().getSerializableExtra("creaters");

        titleView.setText(title);

        // The index is passed so that only the first row, i == 0, shows its top spacer.
        for (int i = 0; i < creaters.size(); i++) {
            if (creaters.get(i).type == 1) {
                addChoiceRow(i, creaters.get(i));
            } else {
                addInputRow(i, creaters.get(i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        rightLabel = view.findViewById(R.id.m_right_tv);
        titleView = view.findViewById(R.id.m_title_tv);
        contentLayout = view.findViewById(R.id.layout);
        backButton = view.findViewById(R.id.m_back_iv);
        // Bound to the same view as rightLabel, so the "历史记录" label is the history click target.
        historyButton = view.findViewById(R.id.m_right_tv);
        createButton = view.findViewById(R.id.m_create_tv);
        backButton.setOnClickListener(v -> onViewClicked(v));
        historyButton.setOnClickListener(v -> onViewClicked(v));
        createButton.setOnClickListener(v -> onViewClicked(v));
    }

    private void openResultPage() {
        ParamsInfos paramsInfos = new ParamsInfos();
        // Content is left empty; the request is described only by promptId and the collected
        // conditionsMap.
        paramsInfos.content = "";
        paramsInfos.promptId = Integer.parseInt(promptId);

        paramsInfos.conditionsMap = answers;

        Intent intent = new Intent(CreateActivity.this, ResultShowActivity.class);
        intent.putExtra("key", "14038");
        intent.putExtra("key_index", paramsInfos);
        startActivity(intent);
        dismissLoading();
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, HistoryRecordsActivity.class));
                break;
            case R.id.m_create_tv:
                // Stops at the first failing key in row order and shows a single toast. For
                // example, if the first row is empty and the second is invalid, only "请输入你想输入的内容！"
                // appears and the second row is not checked.
                for (int i = 0; i < keys.size(); i++) {
                    String key = keys.get(i);
                    if (StringUtil.isEmpty(answers.get(key))) {
                        ToastUtils.show(this, "请输入你想输入的内容！");
                        return;
                    }

                    if (!TextValidator.isValid(answers.get(key))) {
                        ToastUtils.show(this, "请输入正确的内容！");
                        return;
                    }
                }

                // Reached only when every row passed, so the login tip never appears for an
                // incomplete form.
                if (!UserStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int item) {
                            if (item == 1) {
                                Utils.goLogin(CreateActivity.this);
                            }
                        }
                    });
                    return;
                }

                Utils.writeRequestHelp(CreateActivity.this, 1, new StatusCallback() {
                    @Override
                    public void onStateChanged(int state) {
                        // Every state change dismisses the loading indicator. State 3 only shows a
                        // toast, state 5 also opens ChargeActivity, and any other state changes
                        // nothing further.
                        dismissLoading();

                        if (state == 3) {
                            showToast(R.string.today_trial_procedure);
                        } else if (state == 5) {
                            showToast(R.string.trial_procedure);
                            startActivity(new Intent(CreateActivity.this, ChargeActivity.class));
                        }
                    }

                    @Override
                    public void onSuccess(int state) {
                        // Runs only on success, and openResultPage dismisses loading itself after
                        // starting the result screen.
                        openResultPage();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Adds a row of fixed options shown in a grid, with a custom text field that is shown only
     * when the "自定义" option is chosen.
     */
    private void addChoiceRow(int index, CreaterInfo info) {
        final View item = LayoutInflater.from(this).inflate(R.layout.layout_table, null);
        View v_space = item.findViewById(R.id.space);
        final TextView m_name_tv = item.findViewById(R.id.m_name_tv);
        ImageView m_star_iv = item.findViewById(R.id.m_star_iv);
        GridViewForScrollView m_table_gv = item.findViewById(R.id.m_table_gv);
        ConstraintLayout custom_cl = item.findViewById(R.id.custom_cl);
        final ChineseNumberEditText m_input_et = item.findViewById(R.id.m_input_et);
        final TextView m_size_tv = item.findViewById(R.id.m_size_tv);

        if (index == 0) {
            v_space.setVisibility(View.VISIBLE);
        } else {
            v_space.setVisibility(View.GONE);
        }

        keys.add(info.key);

        m_name_tv.setText(info.title);
        if (info.isShowStar) {
            m_star_iv.setVisibility(View.VISIBLE);
        } else {
            m_star_iv.setVisibility(View.GONE);
        }

        // Seeds the answer with the first option, so the row has a value before any tap.
        answers.put(info.key, info.infos[0]);

        final TableAdapter adapter = new TableAdapter(this);
        adapter.setItems(info.infos);

        m_table_gv.setAdapter(adapter);
        m_table_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position1, long id) {
                // Redraws the grid only when the highlighted position actually changes.
                if (adapter.selectedPosition != position1) {
                    adapter.selectedPosition = position1;
                    adapter.notifyDataSetChanged();
                }

                String val = info.infos[position1];

                // Picking "自定义" stores the custom field's current text; after that the answer
                // changes whenever the custom field reports a length change.
                if ("自定义".equals(val)) {
                    custom_cl.setVisibility(View.VISIBLE);
                    // If the custom field is still empty at this moment, the answer becomes "" and
                    // the create button will reject the form until text is typed.
                    answers.put(info.key, m_input_et.getText().toString());
                    m_input_et.setOnEditListener(new ChineseNumberEditText.EditListener() {
                        @Override
                        public void onLengthChanged(int size) {
                            // Shows the typed length against the limit, for example 12/50.
                            m_size_tv.setText(size + "/" + info.limit);
                            answers.put(info.key, m_input_et.getText().toString());
                        }
                    });
                } else {
                    custom_cl.setVisibility(View.GONE);
                    answers.put(info.key, val);
                }
            }
        });

        contentLayout.addView(item);
    }

    /**
     * Adds a free-text row whose answer follows every text change. Depending on the entry's flags,
     * the row can add a length counter, a numeric keyboard, a numeric upper bound and a custom
     * height.
     */
    private void addInputRow(int index, final CreaterInfo info) {
        final View item = LayoutInflater.from(this).inflate(R.layout.layout_input, null);
        View v_space = item.findViewById(R.id.space);
        final TextView m_name_tv = item.findViewById(R.id.m_name_tv);
        ImageView m_star_iv = item.findViewById(R.id.m_star_iv);
        final EditText m_input_et = item.findViewById(R.id.m_input_et);
        final LinearLayout m_bottom_ll = item.findViewById(R.id.m_bottom_ll);
        final TextView m_size_tv = item.findViewById(R.id.m_size_tv);
        TextView m_clear_tv = item.findViewById(R.id.m_clear_tv);

        if (index == 0) {
            v_space.setVisibility(View.VISIBLE);
        } else {
            v_space.setVisibility(View.GONE);
        }

        keys.add(info.key);
        m_name_tv.setText(info.title);
        if (info.isShowStar) {
            m_star_iv.setVisibility(View.VISIBLE);
        } else {
            m_star_iv.setVisibility(View.GONE);
        }

        m_input_et.setHint(info.hintStr);

        // With isLimitNumber set and a limit of 0, the counter shows "0/0" but no LengthFilter is
        // installed, so the length is not capped.
        if (info.isLimitNumber) {
            m_bottom_ll.setVisibility(View.VISIBLE);
            m_size_tv.setText("0/" + info.limit);
            if (info.limit > 0) {
                m_input_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(info.limit)});
            }
        } else {
            m_bottom_ll.setVisibility(View.GONE);
        }

        // 清空按钮点击事件
        m_clear_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the TextWatcher below fires and stores "" as
                // the answer.
                m_input_et.setText("");
            }
        });

        if (info.isNumber) {
            m_input_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        m_input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.debug("beforeTextChanged === " + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.debug("onTextChanged === " + s.toString());
                // Clamps numeric input to the limit. With a limit of 100, typing "150" resets the
                // text to "100" and moves the cursor to the end. The nested setText fires this
                // method again with "100", which passes. Empty or non-numeric text throws in
                // parseInt and is caught, leaving the text unchanged.
                if (info.isNumber && info.limit > 0) {
                    try {
                        int val = Integer.parseInt(s.toString());
                        if (val > info.limit) {
                            m_input_et.setText(info.limit + "");
                            m_input_et.setSelection(m_input_et.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (info.isLimitNumber) {
                    m_size_tv.setText(s.length() + "/" + info.limit);
                }
                // Reads the field rather than s, so after a clamp the stored answer is the clamped
                // text.
                answers.put(info.key, m_input_et.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug("afterTextChanged === " + s.toString());
            }
        });

        // The height is given in dp; the values 0 and 100 keep the height from the layout file.
        if (info.inputHeight != 0 && info.inputHeight != 100) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(this, info.inputHeight));
            m_input_et.setLayoutParams(p);
        }

        // 这几行代码主要解决scrollview里嵌套edittext的滑屏问题
        m_input_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent not to intercept only while the field itself can scroll
                // vertically, and lets go on ACTION_UP. Returning false lets the EditText still
                // handle the touch normally.
                if (Utils.canVerticalScroll(m_input_et)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                return false;
            }
        });

        // Rows are appended in the same order as creaters, matching the order of keys.
        contentLayout.addView(item);
    }
}
