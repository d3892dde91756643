/*
 * Drives the writing screens under Robolectric against the fake server in StartTest.server. Each
 * test checks what the screens show, which requests reach that server through server.received, and
 * how the user's uses change there through Accounts.User.coins. Most tests log in through
 * logInWithUses, which sets the server's count and waits until ConsumeManager reports the same
 * number, so the app's gate and the server agree before any button is pressed. A press that opens
 * a screen is followed by nextStarted and open, and answers are read only after typedResult sees
 * the stream finish. The server and its accounts are shared by every test, so a test that changes
 * a limit or removes a user puts it back.
 */
package com.velvabex.aiwyc;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvabex.aiwyc.db.AppDatabase;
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
import com.velvabex.aiwyc.requests.bean.SortInfo;
import com.velvabex.aiwyc.ui.activity.HistoryRecordsActivity;
import com.velvabex.aiwyc.ui.activity.SearchActivity;
import com.velvabex.aiwyc.ui.activity.ShowHistoryRecordsActivity;
import com.velvabex.aiwyc.ui.activity.StatementActivity;
import com.velvabex.aiwyc.ui.activity.creation.CreateActivity;
import com.velvabex.aiwyc.ui.activity.creation.CreationActivity;
import com.velvabex.aiwyc.ui.activity.home.AIContinueActivity;
import com.velvabex.aiwyc.ui.activity.home.ChangeTextActivity;
import com.velvabex.aiwyc.ui.activity.home.CheckWordsActivity;
import com.velvabex.aiwyc.ui.activity.home.CompareActivity;
import com.velvabex.aiwyc.ui.fragment.CreateFragment;
import com.velvabex.aiwyc.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
public class WritingTest extends AppTest {

    /** Logs in a new user and gives it the free uses, as the app learns them from the server. */
    static Accounts.User logInWithUses(String phone, int uses) throws InterruptedException {
        // Logging in through the real phone-login screen makes the app hold the session that later
        // requests carry; loggedInUser then reads the matching account on the server side.
        AccountTest.logInByPhone(Robolectric.buildActivity(MobileLoginActivity.class).setup().get(), phone);
        Accounts.User user = AccountTest.loggedInUser();
        // Done after login, so the count the app fetches is the one set here rather than the
        // account's starting value.
        serverGives(user, uses);
        return user;
    }

    /** The server now gives the user these free uses, and the app has learnt them. */
    static void serverGives(Accounts.User user, int uses) throws InterruptedException {
        // The server is changed first and the wait below holds until the app's copy matches: uses
        // 3 makes getCount() return 3. A test therefore never presses a button while the app still
        // sees an older count.
        user.coins = uses;
        appLearns(() -> ConsumeManager.getInstance().getCount() == uses);
    }

    /** The text once the result screen has typed it all out. */
    static String typedResult(ResultShowActivity result) throws InterruptedException {
        StreamEditText edit = result.findViewById(R.id.m_result_tv);
        // The field fills over time. Reading it while isSend or isTyping is still true would give
        // a partial answer, and a zero length means nothing has arrived yet, so all three must
        // hold before the text is taken.
        assertNotNull("the answer was typed out", waitFor(() -> !edit.isSend() && !edit.isTyping() && edit.length() > 0));
        return edit.getText().toString();
    }

    static String clipboard() {
        // getPrimaryClip is null until something has been copied, so calling this before a copy
        // ends in a NullPointerException rather than an empty string.
        return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    @Test
    public void aiCreateStreamsTheAnswerAndUsesAFreeUse() throws Exception {
        // Three uses, so after one generation the server count must be 2, as checked at the end.
        Accounts.User user = logInWithUses("13900000001", 3);
        HomeActivity home = StartTest.reachHome(StartTest.startSplash());
        home.findViewById(R.id.zncz_iv).performClick();
        AICreateActivity create = open(nextStarted(), AICreateActivity.class);
        type(create, R.id.m_input_et, "春天的校园");
        create.findViewById(R.id.m_create_tv).performClick();
        ResultShowActivity result = open(nextStarted(), ResultShowActivity.class);

        String text = typedResult(result);
        assertEquals("关于“春天的校园”：春天的校园。这是围绕它写成的一段文字。", text);
        // The request log shows which stream endpoint answered, so a create that went to another
        // endpoint fails here even when the text is right.
        assertTrue(server.received.contains("14012 bdStream"));
        result.findViewById(R.id.m_copy).performClick();
        assertEquals(text, clipboard());
        // The server account is checked at once, while the app's own count is awaited below, since
        // it may update after the server's.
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
        // This is the plain rewrite button; confirmShortText clears the length prompt, if one
        // shows, before the next screen is taken.
        original.findViewById(R.id.m_ai_original_tv).performClick();
        confirmShortText();
        ResultShowActivity plain = open(nextStarted(), ResultShowActivity.class);
        String rewritten = typedResult(plain);
        assertTrue(server.received.contains("14020 pseudoBd"));
        assertNotEquals(source, rewritten);
        assertTrue(rewritten, rewritten.contains("咱们十分喜爱"));
        String originality = ((TextView) plain.findViewById(R.id.m_originality_tv)).getText().toString();
        // Exactly two decimal places are required: "87.50%" matches, "87.5%" does not.
        assertTrue(originality, originality.matches("\\d+\\.\\d\\d%"));
        Spanned marked = (Spanned) ((TextView) plain.findViewById(R.id.m_compare_tv)).getText();
        // At least one coloured span must be set on the comparison text, so an unmarked copy of
        // the answer fails here.
        assertTrue(marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length > 0);

        // The same source goes through the advanced mode of the same OriginalActivity, which must
        // send its own request code rather than repeat the plain one.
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
        // Gives null when no dialog has shown, when the latest one is closed, or when it lacks the
        // common content view, so a caller inside waitFor keeps polling until the wanted message
        // is visible.
        TextView message = tip == null || !tip.isShowing() ? null : tip.findViewById(R.id.dialog_common_content);
        return message == null ? null : message.getText().toString();
    }

    /** Texts under the rewrite's minimum length ask first; the left button goes on. */
    static void confirmShortText() {
        // Idling the main looper first lets a dialog posted by the click appear; without it
        // getLatestDialog could still return an earlier dialog or null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        // When no such dialog is showing, nothing is clicked and the flow goes on, so the same
        // call also serves texts that need no confirmation.
        if (tip != null && tip.isShowing() && tip.findViewById(R.id.dialog_common_tv_left) != null) {
            tip.findViewById(R.id.dialog_common_tv_left).performClick();
        }
    }

    @Test
    public void theStreamsErrorAnswers() throws Exception {
        Accounts.User user = logInWithUses("13900000003", 2);
        AICreateActivity create = Robolectric.buildActivity(AICreateActivity.class).setup().get();

        // The server refuses this input. The refusal comes back as the streamed text itself, and
        // the count stays at 2.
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
        // The result screen itself starts the login screen, so the wait polls that screen's
        // started intents rather than using nextStarted.
        Intent login = waitFor(() -> shadowOf(unknown).getNextStartedActivity());
        assertNotNull(login);
        assertEquals("您尚未登录，请先登录!", toast());
        // The account goes back under the same id, so the last step and later tests find it again.
        server.accounts.users.put(user.id, user);

        // The server has no use left although the app still counts one.
        user.coins = 0;
        // No appLearns follows the zeroing, so the app's gate still lets the press through and the
        // refusal must come from the server, shown as a tip.
        type(create, R.id.m_input_et, "秋天");
        create.findViewById(R.id.m_create_tv).performClick();
        open(nextStarted(), ResultShowActivity.class);
        assertNotNull(waitFor(() -> "体验次数已用完，开通会员可继续生成".equals(tip())));
    }

    @Test
    public void theUsageGate() throws Exception {
        // The screen is built before anyone logs in, so the first two presses check the gate in
        // order: empty input is refused by a toast before the login check is reached.
        AICreateActivity create = Robolectric.buildActivity(AICreateActivity.class).setup().get();
        create.findViewById(R.id.m_create_tv).performClick();
        assertEquals("请输入您的文章需求!", toast());
        type(create, R.id.m_input_et, "夏天");
        create.findViewById(R.id.m_create_tv).performClick();
        assertEquals("logged out: asked to log in", "您尚未登录，请先登录!", tip());

        // Logging in with 0 uses on the same screen turns the next press into a trip to the plans
        // screen.
        Accounts.User user = logInWithUses("13900000004", 0);
        create.findViewById(R.id.m_create_tv).performClick();
        assertEquals("no free use left: to the plans", ChargeActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        // With dailyLimit at 1, the countUse call and 5 free uses, the press must be stopped by
        // today's limit: a toast shows and no new screen opens.
        server.accounts.dailyLimit = 1;
        try {
            user.countUse(0);
            serverGives(user, 5);
            create.findViewById(R.id.m_create_tv).performClick();
            assertEquals("today's uses are gone", create.getString(R.string.today_trial_procedure), toast());
            // The ChargeActivity check above already took the earlier intent, so null here means
            // this press started nothing.
            assertNull(shadowOf(create).getNextStartedActivity());
        } finally {
            // Restored in finally because the server is shared; a failed assertion would otherwise
            // leave later tests capped at one use a day.
            server.accounts.dailyLimit = 20;
        }
        // Membership is set on the server and awaited in the app before the coins drop to 0, so
        // the pass below can only come from the member status.
        user.vipStatus = "1";
        appLearns(() -> "1".equals(com.velvabex.aiwyc.utils.CommonSetting.instance().getVipStatus()));
        user.coins = 0;
        create.findViewById(R.id.m_create_tv).performClick();
        assertEquals("a member passes", ResultShowActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // Put back so the shared account does not stay a member for later tests.
        user.vipStatus = "0";
    }

    @Test
    public void templatesFromHomeAndTheCreateTab() throws Exception {
        logInWithUses("13900000005", 3);
        HomeActivity home = StartTest.reachHome(StartTest.startSplash());
        // Idling lets the tools list lay out its items; findViewHolderForAdapterPosition gives
        // null for a position that is not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tools = home.findViewById(R.id.tool_rv);
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        CreateActivity form = open(nextStarted(), CreateActivity.class);
        assertEquals("改写助手", ((TextView) form.findViewById(R.id.m_title_tv)).getText().toString());
        // Pressed with every row empty, to check the required-field toast before any text is
        // entered.
        form.findViewById(R.id.m_create_tv).performClick();
        assertEquals("the text field is required", "请输入你想输入的内容！", toast());
        LinearLayout rows = form.findViewById(R.id.layout);
        ((TextView) rows.getChildAt(0).findViewById(R.id.m_input_et)).setText("今天天气很好");
        form.findViewById(R.id.m_create_tv).performClick();
        ResultShowActivity result = open(nextStarted(), ResultShowActivity.class);
        String text = typedResult(result);
        assertTrue(text, text.contains("今天天气很好") && text.contains("通顺流畅"));
        assertTrue(server.received.contains("14038 magicChatStream"));

        // Switches to the create tab; the idle lets its fragment attach, so that its view and grid
        // exist.
        home.findViewById(R.id.creation_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView cards = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CreateFragment).findFirst().get().getView().findViewById(R.id.m_sort_gv);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        assertTrue(open(nextStarted(), CreateActivity.class).findViewById(R.id.layout) instanceof LinearLayout);
    }

    @Test
    public void historyIsSavedOnceAndCopied() throws Exception {
        logInWithUses("13900000006", 3);
        // Built directly rather than through home; the history entry point is this screen's
        // right-hand button, used further down.
        AICreateActivity create = Robolectric.buildActivity(AICreateActivity.class).setup().get();
        type(create, R.id.m_input_et, "读书的好处");
        create.findViewById(R.id.m_create_tv).performClick();
        ResultShowActivity result = open(nextStarted(), ResultShowActivity.class);
        String text = typedResult(result);
        // Saving is asynchronous: the toast is awaited first, then the database is polled until
        // exactly one row holds the text.
        result.findViewById(R.id.m_save_tv).performClick();
        assertNotNull(waitFor(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(waitFor(() -> {
            try {
                // The lambda gives null instead of false while the count is not 1, because waitFor
                // keeps polling on null, as the assertNotNull around it relies on. get() blocks on
                // the DAO's future, and a failed query is rethrown as an AssertionError so the
                // test stops at once.
                return AppDatabase.historyRecordDao().countByRecord(text).get() == 1 ? true : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // A second save of the same text must be refused with the duplicate toast, and the row
        // count checked above stays at one.
        result.findViewById(R.id.m_save_tv).performClick();
        assertNotNull(waitFor(() -> "您已保存过该文案，无需再次保存".equals(ShadowToast.getTextOfLatestToast())));

        create.findViewById(R.id.m_right_tv).performClick();
        HistoryRecordsActivity history = open(nextStarted(), HistoryRecordsActivity.class);
        RecyclerView list = history.findViewById(R.id.history_rv);
        // The list fills asynchronously, so the wait needs the adapter, exactly the one saved
        // record, and a bound holder at position 0 before the click.
        assertNotNull(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShowHistoryRecordsActivity shown = open(nextStarted(), ShowHistoryRecordsActivity.class);
        TextView record = shown.findViewById(R.id.show_history_records_text);
        // The button below copies the shown record, so the clipboard must then equal the generated
        // text.
        assertNotNull(waitFor(() -> text.equals(record.getText().toString())));
        shown.findViewById(R.id.show_history_records_btn).performClick();
        assertEquals(text, clipboard());
    }

    @Test
    public void wordCheckMarksTheWordsFound() throws Exception {
        // No login here; the word check is expected to work without one.
        AICreateActivity create = Robolectric.buildActivity(AICreateActivity.class).setup().get();
        type(create, R.id.m_input_et, "远离毒品，拒绝赌博");
        create.findViewById(R.id.m_check_tv).performClick();
        CheckWordsActivity check = open(nextStarted(), CheckWordsActivity.class);
        // Nothing is typed on the check screen, so the words found must come from the text entered
        // on the create screen.
        check.findViewById(R.id.m_check_tv).performClick();
        assertNotNull(waitFor(() -> "检测到敏感词汇!".equals(ShadowToast.getTextOfLatestToast())));
        Spanned marked = (Spanned) ((TextView) check.findViewById(R.id.m_input_et)).getText();
        List<String> words = new ArrayList<>();
        for (UnderlineSpan span : marked.getSpans(0, marked.length(), UnderlineSpan.class)) {
            words.add(marked.subSequence(marked.getSpanStart(span), marked.getSpanEnd(span)).toString());
        }
        // Compared as sets because getSpans promises no order; both words must be underlined, and
        // nothing else.
        assertEquals(Set.of("毒品", "赌博"), new HashSet<>(words));

        // A second press with unchanged text only gives a toast; after new text is typed, a check
        // runs again.
        check.findViewById(R.id.m_check_tv).performClick();
        assertEquals("请修改文本后再检测", toast());
        type(check, R.id.m_input_et, "认真读书");
        check.findViewById(R.id.m_check_tv).performClick();
        assertNotNull(waitFor(() -> "未检测到敏感词汇!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void compareShowsTheSimilarityAndMarksWhatIsShared() throws Exception {
        Accounts.User user = logInWithUses("13900000007", 2);
        HomeActivity home = StartTest.reachHome(StartTest.startSplash());
        shadowOf(Looper.getMainLooper()).idle();
        tile(home, 2);
        CompareActivity compare = open(nextStarted(), CompareActivity.class);
        // The inputs are checked in order: the original first, then the text to compare.
        compare.findViewById(R.id.m_compare_tv).performClick();
        assertEquals("请输入原文本", toast());
        type(compare, R.id.m_input1_et, "今天天气很好");
        compare.findViewById(R.id.m_compare_tv).performClick();
        assertEquals("请输入要比较文本", toast());

        type(compare, R.id.m_input2_et, "今天天气不好");
        compare.findViewById(R.id.m_compare_tv).performClick();
        TextView similarity = compare.findViewById(R.id.m_similarity_tv);
        assertNotNull(waitFor(() -> similarity.getText().toString().endsWith("%")));
        // Both texts have six characters and share five, so 5 / 6 gives 83.33%, and those five
        // characters carry a coloured span below.
        assertEquals("相似度：83.33%", similarity.getText().toString());
        Spanned marked = (Spanned) ((TextView) compare.findViewById(R.id.m_txt_tv)).getText();
        assertEquals("the five shared characters", 5, marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length);
        // The server count goes from 2 to 1 for this comparison; it is awaited since the server
        // may update after the screen shows the result.
        assertNotNull("the use is counted on the server", waitFor(() -> user.coins == 1));

        // A flagged word in the second text alone gives the tip that names the second text.
        type(compare, R.id.m_input2_et, "买枪支");
        compare.findViewById(R.id.m_compare_tv).performClick();
        assertNotNull(waitFor(() -> "比较文本检测到敏感词，请重新输入!".equals(tip())));
    }

    @Test
    public void screensNoScreenOpens() throws Exception {
        logInWithUses("13900000008", 5);
        AIContinueActivity more = Robolectric.buildActivity(AIContinueActivity.class).setup().get();
        type(more, R.id.m_input_et, "从前有座山");
        // 700 is above the 600 cap, so only the toast shows; 300 then passes, and the answer must
        // mention the requested size.
        type(more, R.id.m_size_et, "700");
        more.findViewById(R.id.m_create_tv).performClick();
        assertEquals("续写字数最多600字!", toast());
        type(more, R.id.m_size_et, "300");
        more.findViewById(R.id.m_create_tv).performClick();
        String continued = typedResult(open(nextStarted(), ResultShowActivity.class));
        assertTrue(continued, continued.contains("续写：从前有座山") && continued.contains("300"));

        ChangeTextActivity change = Robolectric.buildActivity(ChangeTextActivity.class).setup().get();
        type(change, R.id.m_input_et, "简体中文的转换");
        // m_complicated_tv converts to traditional characters and m_simple_tv back to simplified.
        // Both write to m_change_tv, which is polled because the conversion lands later.
        change.findViewById(R.id.m_complicated_tv).performClick();
        TextView converted = change.findViewById(R.id.m_change_tv);
        assertNotNull(waitFor(() -> "簡體中文的轉換".equals(converted.getText().toString())));
        type(change, R.id.m_input_et, "繁體中文");
        change.findViewById(R.id.m_simple_tv).performClick();
        assertNotNull(waitFor(() -> "繁体中文".equals(converted.getText().toString())));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView hits = search.findViewById(R.id.m_sort_gv);
        // The unfiltered count is kept so that clearing the box can be checked to restore every
        // item.
        int all = hits.getAdapter().getCount();
        type(search, R.id.search_et, "新闻");
        // The filter result is applied on the main looper, so the looper is idled before the first
        // item is read.
        shadowOf(Looper.getMainLooper()).idle();
        SortInfo first = (SortInfo) hits.getAdapter().getItem(0);
        assertEquals("新闻稿", first.title);
        // A null view is passed and only position 0 picks the item; the intent must carry that
        // item's title and a url on the fake server.
        hits.performItemClick(null, 0, 0);
        Intent page = nextStarted();
        assertEquals(first.title, page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(server.baseUrl()));
        // Clearing the box shows every sort again.
        type(search, R.id.search_et, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(all, hits.getAdapter().getCount());

        // The search result's intent is reused, so the web screen opens that same page.
        CreationActivity creation = Robolectric.buildActivity(CreationActivity.class, page).setup().get();
        WebView web = creation.findViewById(R.id.webView);
        // The bridge's class is not visible to the test, so its methods are found and called by
        // reflection under the name the page uses.
        Object bridge = shadowOf(web).getJavascriptInterface("aixzObj");
        bridge.getClass().getMethod("getUserInfo").invoke(bridge);
        // Idled so that the javascript call posted to the main looper loads before
        // getLastLoadedUrl is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:setUserInfo("));
        // A clean text with id 1 hands control back to the page through getAixzContent(1); a
        // flagged text with id 2 gets a tip naming the word instead.
        bridge.getClass().getMethod("checkWords", String.class, int.class).invoke(bridge, "好好学习", 1);
        assertNotNull(waitFor(() -> "javascript:getAixzContent(1)".equals(shadowOf(web).getLastLoadedUrl())));
        bridge.getClass().getMethod("checkWords", String.class, int.class).invoke(bridge, "网络赌博", 2);
        assertNotNull(waitFor(() -> "检测到敏感词赌博，请重新输入!".equals(tip())));

        // The statement answers the splash's consent.
        UserStore.userId = "";
        // With consent cleared, the splash stops before home. Pressing the statement's confirm
        // button finishes that screen and lets reachHome go on from the same splash.
        SPUtils.put("agree_permission", false);
        Activity splash = StartTest.startSplash();
        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class).setup().get();
        statement.findViewById(R.id.m_sure_tv).performClick();
        assertTrue(statement.isFinishing());
        StartTest.reachHome(splash);
    }
}
