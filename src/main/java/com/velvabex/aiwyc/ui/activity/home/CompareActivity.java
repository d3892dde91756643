/*
 * Screen where the user enters an original text and a comparison text, sees each one's character
 * count while typing, and gets a similarity percentage plus a colored view of the comparison text.
 * Pressing compare checks the network, both inputs, login, and VIP status or remaining trial uses.
 * It then runs the sensitivity check on the original text and, only if that passes, on the
 * comparison text. Each check callback posts a numeric code to messageHandler, which shows the
 * result or a message on the thread the activity was built on. The last step of showing a result
 * spends one trial use. Two edit-distance helpers compute the same value in two ways, by recursion
 * and by a table.
 */
package com.velvabex.aiwyc.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.toast.Toaster;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.TextCheckCallback;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.HistoryRecordsActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.utils.SensitivityCheckUtils;
import com.velvabex.aiwyc.utils.SimilarityUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.UmengUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.ChineseNumberEditText;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文本比较
 */
public class CompareActivity extends BaseActivity {
    private TextView size1Text;
    private TextView size2Text;
    private TextView similarityText;

    private TextView contentText;
    private ChineseNumberEditText input1;
    private ChineseNumberEditText input2;
    private LinearLayout rootLayout;
    private TextView rightTitleText;
    private TextView titleText;
    private LinearLayout resultLayout;
    private FrameLayout bannerAdContainer;
    private FrameLayout interstitialAdContainer;
    private View backView;
    private View rightView;
    private View retryView;
    private View compareView;
    private View delete1View;
    private View delete2View;
    /**
     * Captured from the inputs when compare is pressed and read later by messageHandler and
     * highlightDifferences, so edits made while a check is running do not change what gets scored.
     */
    String originalText, compareText;
    int retryCount;
    /**
     * Set to 1 before the first check and to 2 before the second, so codes 3000 and 4000 can say
     * which of the two texts caused the problem.
     */
    int checkStage = 1;// 1.第一段文本检测 2.第二段文本检测

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compare;
    }

    /**
     * Looks up every widget under the given root and sends clicks on the six interactive views to
     * onViewClicked, which branches on the view id; m_right_tv is looked up twice, once into
     * rightTitleText and once into rightView.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        rightTitleText = view.findViewById(R.id.m_right_tv);
        titleText = view.findViewById(R.id.m_title_tv);
        size1Text = view.findViewById(R.id.m_size1_tv);
        input1 = view.findViewById(R.id.m_input1_et);
        size2Text = view.findViewById(R.id.m_size2_tv);
        input2 = view.findViewById(R.id.m_input2_et);
        similarityText = view.findViewById(R.id.m_similarity_tv);
        contentText = view.findViewById(R.id.m_txt_tv);
        resultLayout = view.findViewById(R.id.m_compare_ll);
        bannerAdContainer = view.findViewById(R.id.banner_ad);
        interstitialAdContainer = view.findViewById(R.id.insert_screen_ad);
        backView = view.findViewById(R.id.m_back_iv);
        rightView = view.findViewById(R.id.m_right_tv);
        retryView = view.findViewById(R.id.m_retry_tv);
        compareView = view.findViewById(R.id.m_compare_tv);
        delete1View = view.findViewById(R.id.m_delete1_ll);
        delete2View = view.findViewById(R.id.m_delete2_ll);
        backView.setOnClickListener(v -> onViewClicked(v));
        rightView.setOnClickListener(v -> onViewClicked(v));
        retryView.setOnClickListener(v -> onViewClicked(v));
        compareView.setOnClickListener(v -> onViewClicked(v));
        delete1View.setOnClickListener(v -> onViewClicked(v));
        delete2View.setOnClickListener(v -> onViewClicked(v));
    }

    @Override
    protected void initView() {
        // The decor view is the root of the whole window, so the ids from activity_compare can all
        // be found from it.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        setTitleText("文本比较");

        // 设置EditText的监听器
        input1.setOnEditListener(new ChineseNumberEditText.EditListener() {
            @Override
            public void onLengthChanged(int len) {
                size1Text.setText("字数 " + len);
            }
        });

        // 设置EditText的监听器
        input2.setOnEditListener(new ChineseNumberEditText.EditListener() {
            @Override
            public void onLengthChanged(int len) {
                size2Text.setText("字数 " + len);
            }
        });

        // While a finger is down or moving on the input, the parent is told not to intercept the
        // gesture, so drags scroll the input's own text; ACTION_UP gives control back. Returning
        // false lets the EditText still handle the event normally.
        input1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP)
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });


        input2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP)
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any result codes still queued, so a check that finishes late does not touch views
        // after the screen is gone.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * activity; callbacks from the checks post here instead of touching views directly. Codes:
     * 1000 means both texts passed, 3000 means sensitive words were found, 4000 means the check
     * failed.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The messages can arrive after the user has left, so a finishing activity ignores
            // them.
            if (isFinishing()) return false;

            switch (msg.what) {
                case 1000:
                    // Only reached after both checks return action 0, so originalText and
                    // compareText hold the values captured by the compare click.
                    resultLayout.setVisibility(View.VISIBLE);
                    SimilarityUtils similarityUtils = new SimilarityUtils();
                    similarityText.setText("相似度：" + similarityUtils.getSimilarity(originalText, compareText) + "%");
                    highlightDifferences();
                    break;
                case 3000:
                    if (checkStage == 1) {
                        Utils.showTip(CompareActivity.this, "原文本检测到敏感词，请重新输入!", "取消", "知道了", null);
                    } else {
                        Utils.showTip(CompareActivity.this, "比较文本检测到敏感词，请重新输入!", "取消", "知道了", null);
                    }
                    // Only the sensitive-word case hides the loading indicator here.
                    dismissLoading();
                    break;
                case 4000:
                    if (checkStage == 1) {
                        ToastUtils.show(CompareActivity.this, "原文本检测失败,请重试或者联系客服");
                    } else {
                        ToastUtils.show(CompareActivity.this, "比较文本检测失败,请重试或者联系客服");
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Runs the same two-stage chain as the compare button, but skips the login and trial checks
     * and does not log the usage event.
     */
    public void checkSensitivity() {
        checkStage = 1;
        SensitivityCheckUtils.sensitivityCheck(CompareActivity.this, originalText, new TextCheckCallback() {
            @Override
            public void checkText(int action, List<String> words, String warning) {
                // Action 0 means the text passed, 1 means sensitive words were found, and 2 means
                // the check failed; any other value sends no message.
                if (action == 0) {
                    checkStage = 2;
                    SensitivityCheckUtils.sensitivityCheck(CompareActivity.this, compareText, new TextCheckCallback() {
                        @Override
                        public void checkText(int action, List<String> words, String warning) {
                            if (action == 0) {
                                messageHandler.sendEmptyMessage(1000);
                            } else if (action == 1) {
                                messageHandler.sendEmptyMessage(3000);
                            } else if (action == 2) {
                                messageHandler.sendEmptyMessage(4000);
                            }
                        }
                    });
                } else if (action == 1) {
                    messageHandler.sendEmptyMessage(3000);
                } else if (action == 2) {
                    messageHandler.sendEmptyMessage(4000);
                }
            }
        });
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                Intent intent = new Intent(this, HistoryRecordsActivity.class);
                startActivity(intent);
                break;
            // Clears both inputs and hides the result panel; originalText and compareText keep
            // their last values until the next compare.
            case R.id.m_retry_tv:
                input1.setText("");
                input2.setText("");
                resultLayout.setVisibility(View.GONE);
                UmengUtil.useEvent("", "文本比较,重新输入");
                break;
            case R.id.m_delete1_ll:
                // 清空input1的数据
                input1.setText("");
                // The field is cleared together with the input, and the other field is re-read, so
                // the reset below only runs when both inputs are empty.
                originalText = "";

                // 两个输入都为空时重置
                compareText = input2.getText().toString();
                if (StringUtil.isEmpty(originalText) && StringUtil.isEmpty(compareText)) {
                    input1.setText("");
                    input2.setText("");
                    resultLayout.setVisibility(View.GONE);
                    UmengUtil.useEvent("", "文本比较,重新输入");
                }
                break;
            case R.id.m_delete2_ll:
                // 清空input2的数据
                input2.setText("");
                compareText = "";

                // 两个输入都为空时重置
                originalText = input1.getText().toString();
                if (StringUtil.isEmpty(originalText) && StringUtil.isEmpty(compareText)) {
                    input1.setText("");
                    input2.setText("");
                    resultLayout.setVisibility(View.GONE);
                    UmengUtil.useEvent("", "文本比较,重新输入");
                }
                break;
            case R.id.m_compare_tv:
                // The network check comes first, so with no network nothing else is validated.
                if (!Utils.isHasNet(getApplicationContext())) {
                    Toaster.show("请检查网络");
                    return;
                }

                // Both texts are read before validation, so they are stored even when one of the
                // checks below rejects them.
                originalText = input1.getText().toString();
                compareText = input2.getText().toString();
                if (StringUtil.isEmpty(originalText)) {
                    ToastUtils.show(this, "请输入原文本");
                    return;
                }
                if (!TextValidator.isValid(originalText)) {
                    ToastUtils.show(this, "请输入正确的原文本!");
                    return;
                }
                if (StringUtil.isEmpty(compareText)) {
                    ToastUtils.show(this, "请输入要比较文本");
                    return;
                }
                if (!TextValidator.isValid(compareText)) {
                    ToastUtils.show(this, "请输入正确的比较文本!");
                    return;
                }
                // Validation order is original empty, original invalid, compare empty, compare
                // invalid, then login, and the first failure stops the click; a logged-out user
                // sees a dialog where only the second choice, position 1, opens login.
                if (!UserStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goLogin(CompareActivity.this);
                            }
                        }
                    });
                    return;
                }
                // 判断是否有试用次数或者会员
                boolean isvip = ChargeManager.getInstance(this).isVip();
                // VIP users skip the counter. Other users need a count above zero; at zero or
                // below they are sent to ChargeActivity and no check starts. No use is spent here,
                // because highlightDifferences spends it only after a successful result.
                if (!isvip && ConsumeManager.getInstance().getCount() <= 0) {
                    showToast(R.string.trial_procedure);
                    Intent intentx = new Intent(this, ChargeActivity.class);
                    startActivity(intentx);
                } else {
                    checkStage = 1;
                    // Nested so that the comparison text is checked only after the original
                    // passes; a failure at the first stage sends its code and stops the chain.
                    SensitivityCheckUtils.sensitivityCheck(this, originalText, new TextCheckCallback() {
                        @Override
                        public void checkText(int action, List<String> words, String warning) {
                            if (action == 0) {
                                checkStage = 2;
                                SensitivityCheckUtils.sensitivityCheck(CompareActivity.this,compareText, new TextCheckCallback() {
                                    @Override
                                    public void checkText(int action, List<String> words, String warning) {
                                        if (action == 0) {
                                            // Logged only when both texts pass, just before the
                                            // result is shown.
                                            UmengUtil.useEvent("", "文本比较,文本比较");
                                            messageHandler.sendEmptyMessage(1000);
                                        } else if (action == 1) {
                                            messageHandler.sendEmptyMessage(3000);
                                        } else if (action == 2) {
                                            messageHandler.sendEmptyMessage(4000);
                                        }
                                    }
                                });
                            } else if (action == 1) {
                                messageHandler.sendEmptyMessage(3000);
                            } else if (action == 2) {
                                messageHandler.sendEmptyMessage(4000);
                            }
                        }
                    });
                }
                break;
        }
    }

    // 高亮显示不同的字符
    private void highlightDifferences() {
        // 存储原文中字符及其最大的位置
        Map<String, Integer> map = new HashMap<>();
        // 存储比较文本中每个字符及对应原文中的位置
        Map<Integer, Integer> map1 = new HashMap<>();
        // 用于存储原文中的字符
        List<String> list1 = new ArrayList<>();
        // 用于存储比较文本中的字符
        List<String> list2 = new ArrayList<>();
        // 用于存储最终的位置列表
        List<Integer> result = new ArrayList<>();

        // 遍历原文中的每个字符，并将其存储到list1中
        for (int i = 0; i < originalText.length(); i++) {
            list1.add(originalText.charAt(i) + "");
        }

        // 初始化map1，遍历比较文本中的每个字符
        for (int i = 0; i < compareText.length(); i++) {
            list2.add(compareText.charAt(i) + "");
            // Every comparison position starts as -1, meaning no match, and stays so unless the
            // scan below finds one.
            map1.put(i, -1);
        }

        // 构建原文和比较文本中字符位置的对应关系
        for (int i = 0; i < list2.size(); i++) {
            for (int j = 0; j < list1.size(); j++) {
                // 判断原文中的字符是否等于比较文本中的字符
                if (list2.get(i).equals(list1.get(j))) {
                    if (map.get(list2.get(i)) == null) {
                        // 如果该字符尚未匹配过，则将其存入map和map1
                        map.put(list2.get(i), j);
                        map1.put(i, j);
                        break;
                    } else {
                        // 如果该字符已匹配过，且当前位置在上一次匹配位置之后，则更新map和map1的关系
                        int temp = map.get(list2.get(i));
                        if (temp < j) {
                            map.put(list2.get(i), j);
                            map1.put(i, j);
                            break;
                        }
                    }
                }
            }
        }

        // 将map1中的值存入result列表中
        for (Map.Entry<Integer, Integer> entry : map1.entrySet()) {
            result.add(entry.getValue());
        }

        // 利用SpannableStringBuilder为compareText中的字符设置颜色
        SpannableStringBuilder builder = new SpannableStringBuilder(compareText.toString());
        // Reads result by comparison index i; any entry not equal to -1 gets the dark color on
        // exactly that one character.
        for (int i = 0; i < compareText.length(); i++) {
            // 在原文中有对应位置的字符设为普通颜色
            if (result.get(i) != -1) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), i,
                        i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // LinkMovementMethod lets the TextView handle link and scroll gestures on its spanned
        // text.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(builder);

        // Runs only at the end of a successful comparison, so one use is spent per result shown.
        ConsumeManager.getInstance().consumeOne(true);
    }

    //使用递归方式计算编辑的距离
    private static int editDistanceRecursive(String s,String t){
        if(t.length() != 0 && s.length() == 0){
            return editDistanceRecursive(s,t.substring(1)) + 1;
        } else if (t.length() == 0 && s.length() != 0) {
            return editDistanceRecursive(s.substring(1),t)+1;
        } else if (t.length() != 0 && s.length() != 0) {
            int temp;
            // temp is the cost of this step: 0 when the first characters match, 1 otherwise.
            if (s.charAt(0) == t.charAt(0)){
                temp = 0;
                return editDistanceRecursive(s.substring(1), t.substring(1)) + temp;
            }else {
                temp = 1;
                int num1 = editDistanceRecursive(s.substring(1),t)+temp;
                int num2 = editDistanceRecursive(s,t.substring(1))+temp;
                int num3 = editDistanceRecursive(s.substring(1),t.substring(1))+temp;
                // If min(num1, num2) is greater than min(num2, num3), then min(num2, num3) is the
                // smallest of the three; otherwise min(num1, num2) is, so this returns the minimum
                // of all three.
                return Math.min(num1,num2)>Math.min(num2,num3)?Math.min(num2,num3):Math.min(num1,num2);
            }
        }else {
            return 0;
        }
    }
    //通过动态规划的方式计算编辑距离
    private static int editDistance(String s,String t) {
        char[] s1 = s.toCharArray();
        char[] t1 = t.toCharArray();
        int s_len = s.length();
        int t_len = t.length();
        int[][] res = new int[s_len + 1][t_len + 1];
        //初始化数组（至少得有一个字符串为空串）
        for (int i = 0; i <= s_len; i++) {
            // Turning a prefix of length i into an empty string takes i deletions, which gives the
            // first column; the first row is filled the same way with insertions.
            res[i][0] = i;
        }
        for (int j = 0; j <= t_len; j++) {
            res[0][j] = j;
        }
        //当前宫格的值，根据计算公式
        for (int m = 1; m <= s_len; m++) {
            for (int n = 1; n <= t_len; n++) {
                if (s1[m - 1] == t1[n - 1]) {
                    // Matching characters add no cost, so the cell takes the diagonal value
                    // unchanged.
                    res[m][n] = res[m - 1][n - 1];
                } else {
                    int min1, min2, min3;
                    min1 = res[m][n - 1] + 1;// 插入
                    min2 = res[m - 1][n] + 1;// 删除
                    min3 = res[m - 1][n - 1] + 1;// 替换
                    // As in the recursive version, the ternary works out to the minimum of insert,
                    // delete and replace.
                    res[m][n] = (Math.min(min1, min2) > Math.min(min2, min3)) ? Math.min(min2, min3) : Math.min(min1, min2);
                }
            }
        }
        return res[s_len][t_len];
    }
}
