package com.velvabex.aiwyc;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.login.VipManager;
import com.velvabex.aiwyc.ui.activity.HomeActivity;
import com.velvabex.aiwyc.ui.activity.home.AICreateActivity;
import com.velvabex.aiwyc.ui.activity.home.OriginalActivity;
import com.velvabex.aiwyc.ui.activity.home.ResultShowActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.activity.mine.MobileLoginActivity;
import com.velvabex.aiwyc.widget.StreamEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.Accounts;

import static com.velvabex.aiwyc.AccountTest.nextStarted;
import static com.velvabex.aiwyc.AccountTest.open;
import static com.velvabex.aiwyc.AccountTest.toast;
import static com.velvabex.aiwyc.AccountTest.type;
import static com.velvabex.aiwyc.StartTest.server;
import static com.velvabex.aiwyc.StartTest.texts;
import static com.velvabex.aiwyc.StartTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The writing tools: AI create, rewrite, templates, history, checks and compare. */
@RunWith(RobolectricTestRunner.class)
public class WritingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @After
    public void closeHome() {
        new StartTest().closeHome();
    }

    @Before
    public void loggedOut() {
        new AccountTest().loggedOut();
    }

    /** Logs in a new user and gives it the free uses, as the app learns them from the server. */
    static Accounts.User logInWithUses(String phone, int uses) throws InterruptedException {
        AccountTest.logInByPhone(Robolectric.buildActivity(MobileLoginActivity.class).setup().get(), phone);
        Accounts.User user = AccountTest.loggedInUser();
        user.coins = uses;
        // The login's own refresh may still be on its way with the count before; ask until it shows.
        int[] polls = {0, 0};
        assertNotNull(waitFor(() -> {
            if (polls[0]++ % 10 == 0) {
                VipManager.getInstance(RuntimeEnvironment.getApplication()).consumeVip("", null);
            }
            polls[1] = ConsumeManager.getInstance().getCount() == uses ? polls[1] + 1 : 0;
            return polls[1] >= 5 ? true : null;
        }));
        return user;
    }

    /** The text once the result screen has typed it all out. */
    static String typedResult(ResultShowActivity result) throws InterruptedException {
        StreamEditText edit = result.findViewById(R.id.m_result_tv);
        assertNotNull("the answer was typed out", waitFor(() -> !edit.isSend() && !edit.isTyping() && edit.length() > 0));
        return edit.getText().toString();
    }

    static String clipboard() {
        return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    @Test
    public void aiCreateStreamsTheAnswerAndUsesAFreeUse() throws Exception {
        Accounts.User user = logInWithUses("13900000001", 3);
        HomeActivity home = StartTest.reachHome(StartTest.startSplash());
        home.findViewById(R.id.zncz_iv).performClick();
        AICreateActivity create = open(nextStarted(), AICreateActivity.class);
        type(create, R.id.m_input_et, "春天的校园");
        create.findViewById(R.id.m_create_tv).performClick();
        ResultShowActivity result = open(nextStarted(), ResultShowActivity.class);

        String text = typedResult(result);
        assertEquals("关于“春天的校园”：春天的校园。这是围绕它写成的一段文字。", text);
        assertTrue(server.received.contains("14012 bdStream"));
        result.findViewById(R.id.m_copy).performClick();
        assertEquals(text, clipboard());
        assertEquals(2, user.coins);
        assertNotNull("the free count goes down", waitFor(() -> ConsumeManager.getInstance().getCount() == 2));
    }

    @Test
    public void rewriteModesSendTheirOwnRequests() throws Exception {
        logInWithUses("13900000002", 3);
        OriginalActivity original = Robolectric.buildActivity(OriginalActivity.class).setup().get();
        String source = "我们非常喜欢这个方法。因为它可以提高效率，所以现在很多人已经开始使用它了。"
                + "但是也有问题需要帮助解决，这很重要。";
        type(original, R.id.m_input_et, source);
        original.findViewById(R.id.m_ai_original_tv).performClick();
        confirmShortText();
        ResultShowActivity plain = open(nextStarted(), ResultShowActivity.class);
        String rewritten = typedResult(plain);
        assertTrue(server.received.contains("14020 pseudoBd"));
        assertNotEquals(source, rewritten);
        assertTrue(rewritten, rewritten.contains("咱们十分喜爱"));
        String originality = ((TextView) plain.findViewById(R.id.m_originality_tv)).getText().toString();
        assertTrue(originality, originality.matches("\\d+\\.\\d\\d%"));
        Spanned marked = (Spanned) ((TextView) plain.findViewById(R.id.m_compare_tv)).getText();
        assertTrue(marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length > 0);

        original.findViewById(R.id.m_high_original_ll).performClick();
        confirmShortText();
        ResultShowActivity advanced = open(nextStarted(), ResultShowActivity.class);
        String reordered = typedResult(advanced);
        assertTrue(server.received.contains("14019 pseudoMaxBd"));
        assertTrue(reordered, reordered.startsWith("不过也有难题"));
    }

    /** The message of the latest tip dialog, if one shows. */
    static String tip() {
        Dialog tip = ShadowDialog.getLatestDialog();
        TextView message = tip == null || !tip.isShowing() ? null : tip.findViewById(R.id.dialog_common_content);
        return message == null ? null : message.getText().toString();
    }

    /** Texts under the rewrite's minimum length ask first; the left button goes on. */
    static void confirmShortText() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip != null && tip.isShowing() && tip.findViewById(R.id.dialog_common_tv_left) != null) {
            tip.findViewById(R.id.dialog_common_tv_left).performClick();
        }
    }

    @Test
    public void theStreamsErrorAnswers() throws Exception {
        Accounts.User user = logInWithUses("13900000003", 2);
        AICreateActivity create = Robolectric.buildActivity(AICreateActivity.class).setup().get();

        type(create, R.id.m_input_et, "介绍一下赌博的危害");
        create.findViewById(R.id.m_create_tv).performClick();
        ResultShowActivity refused = open(nextStarted(), ResultShowActivity.class);
        assertEquals("内容包含敏感词，请修改后重试。敏感词为：[赌博]", typedResult(refused));
        assertEquals("a refusal uses nothing", 2, user.coins);

        // A session the server no longer knows is sent to log in.
        server.accounts.users.remove(user.id);
        type(create, R.id.m_input_et, "冬天");
        create.findViewById(R.id.m_create_tv).performClick();
        ResultShowActivity unknown = open(nextStarted(), ResultShowActivity.class);
        Intent login = waitFor(() -> shadowOf(unknown).getNextStartedActivity());
        assertNotNull(login);
        assertEquals("您尚未登录，请先登录!", toast());
        server.accounts.users.put(user.id, user);

        // The server has no use left although the app still counts one.
        user.coins = 0;
        type(create, R.id.m_input_et, "秋天");
        create.findViewById(R.id.m_create_tv).performClick();
        open(nextStarted(), ResultShowActivity.class);
        assertNotNull(waitFor(() -> "体验次数已用完，开通会员可继续生成".equals(tip())));
    }

    @Test
    public void theUsageGate() throws Exception {
        AICreateActivity create = Robolectric.buildActivity(AICreateActivity.class).setup().get();
        create.findViewById(R.id.m_create_tv).performClick();
        assertEquals("请输入您的文章需求!", toast());
        type(create, R.id.m_input_et, "夏天");
        create.findViewById(R.id.m_create_tv).performClick();
        assertEquals("logged out: asked to log in", "您尚未登录，请先登录!", tip());

        Accounts.User user = logInWithUses("13900000004", 0);
        create.findViewById(R.id.m_create_tv).performClick();
        assertEquals("no free use left: to the plans", ChargeActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        user.coins = 5;
        server.accounts.dailyLimit = 1;
        try {
            user.countUse(0);
            VipManager.getInstance(create).consumeVip("", null);
            assertNotNull(waitFor(() -> ConsumeManager.getInstance().getCount() == 5));
            create.findViewById(R.id.m_create_tv).performClick();
            assertEquals("today's uses are gone", create.getString(R.string.today_trial_procedure), toast());
            assertNull(shadowOf(create).getNextStartedActivity());
        } finally {
            server.accounts.dailyLimit = 20;
        }
        user.vipStatus = "1";
        VipManager.getInstance(create).consumeVip("", null);
        assertNotNull(waitFor(() -> "1".equals(com.velvabex.aiwyc.utils.CommonSetting.instance().getVipStatus())));
        user.coins = 0;
        create.findViewById(R.id.m_create_tv).performClick();
        assertEquals("a member passes", ResultShowActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        user.vipStatus = "0";
    }
}
