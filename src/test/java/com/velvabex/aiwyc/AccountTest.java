/*
 * Robolectric tests that drive the account screens with clicks and typed text. They check both the
 * app's session in UserStore and the records the test server keeps in server.accounts. The static
 * helpers open started intents as activities, read the latest toast after running the main looper,
 * and fetch texted codes from the server. waitFor polls for results of work done off the main
 * thread, and wrapping it in assertNotNull is how every wait fails on timeout. Tests that change
 * shared server or RxJava settings restore them in finally blocks.
 */
package com.velvabex.aiwyc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.umeng.socialize.UMShareAPI;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.login.BanManager;
import com.velvabex.aiwyc.ui.activity.HomeActivity;
import com.velvabex.aiwyc.ui.activity.home.AICreateActivity;
import com.velvabex.aiwyc.ui.activity.home.ResultShowActivity;
import com.velvabex.aiwyc.ui.activity.mine.AddGroupActivity;
import com.velvabex.aiwyc.ui.dialog.NoticeDialog;
import com.velvabex.aiwyc.ui.activity.mine.BindMobileActivity;
import com.velvabex.aiwyc.ui.activity.mine.LoginActivity;
import com.velvabex.aiwyc.ui.activity.mine.MobileLoginActivity;
import com.velvabex.aiwyc.ui.activity.mine.PreLoginActivity;
import com.velvabex.aiwyc.ui.activity.mine.SetActivity;
import com.velvabex.aiwyc.ui.activity.mine.UnregisterActivity;
import com.velvabex.aiwyc.ui.activity.mine.UserInfoActivity;
import com.velvabex.aiwyc.ui.activity.mine.WithDrawLoginActivity;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Accounts;

import static com.velvabex.aiwyc.StartTest.server;
import static com.velvabex.aiwyc.StartTest.texts;
import static com.velvabex.aiwyc.StartTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account: logins, profile, logout, consent, unregister and the VIP state, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Checks that the intent targets the expected class before building it, so a wrong navigation
     * fails here; setup takes the activity through create, start and resume.
     */
    static <T extends Activity> T open(Intent next, Class<T> type) {
        assertNotNull("a screen was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static Intent nextStarted() throws InterruptedException {
        // Polls because screens are often started from callbacks after network work; each intent
        // read is removed from the queue, so successive calls see successive screens.
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static String toast() {
        // Runs pending main-thread work first, since ToastUtils posts toasts made on other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Clicks the right-hand button of the latest tip. */
    static void confirmTip() {
        // Assumes the tip is the most recently created dialog.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.dialog_common_tv_rigth).performClick();
        // Idles so that work posted by the click runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The code the server texted to the phone, read from the server as the phone would show it,
     * once the screen has had the server's answer (kept in its field of that name).
     */
    static String textedCode(Object screen, String field, String phone) throws InterruptedException {
        // The field becoming non-null shows that the send request came back; only then does the
        // server hold a code for that phone.
        assertNotNull("the screen had the answer", waitFor(() -> ReflectionHelpers.getField(screen, field)));
        return server.accounts.sentCodes.get(phone).code;
    }

    /** Gets a code texted to the phone on the phone-login screen and logs in with it. */
    static void logInByPhone(MobileLoginActivity login, String phone) throws InterruptedException {
        type(login, R.id.m_phone_et, phone);
        login.findViewById(R.id.m_code_tv).performClick();
        type(login, R.id.m_code_et, textedCode(login, "sentCode", phone));
        if (!UserStore.getInstance().isLoggedIn()) {
            login.findViewById(R.id.m_choice_iv).performClick();
        }
        login.findViewById(R.id.m_login_tv).performClick();
        assertNotNull("logged in", waitFor(() -> UserStore.getInstance().isLoggedIn()));
    }

    static Accounts.User loggedInUser() {
        // The server's record for the session's user id, which tests both read and change
        // directly.
        return server.accounts.users.get(UserStore.userId);
    }

    @Test
    public void smsLoginFromMineShowsTheUser() throws Exception {
        // Reaches home through the splash screen, as a fresh start does.
        Activity splash = StartTest.startSplash();
        HomeActivity home = StartTest.reachHome(splash);
        // Dismisses the latest dialog so that clicks reach the home screen underneath.
        ShadowDialog.getLatestDialog().dismiss();
        home.findViewById(R.id.m_mine_ll).performClick();
        home.findViewById(R.id.m_userinfo_ll).performClick();
        // Tapping the user info row with no session leads to the login choice screen.
        LoginActivity choice = open(nextStarted(), LoginActivity.class);
        choice.findViewById(R.id.mobile).performClick();
        MobileLoginActivity login = open(nextStarted(), MobileLoginActivity.class);

        logInByPhone(login, "13800000001");
        TextView codeButton = login.findViewById(R.id.m_code_tv);
        // After a send, the code button shows a countdown in brackets.
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().startsWith("获取验证码("));
        // The login screen closes itself after a successful login.
        assertNotNull(waitFor(login::isFinishing));

        Accounts.User user = loggedInUser();
        assertEquals("13800000001", user.telephone);
        // The count reaches Mine asynchronously after login, so the view tree is polled until 3/3
        // appears.
        assertEquals("the trial uses reach Mine", "3/3", waitFor(() -> {
            List<String> shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
            return shown.contains("3/3") ? "3/3" : null;
        }));
        List<String> shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(List.of("13800000001", "ID：" + user.id, "开通会员尊享高级特权")));
        // ConsumeManager's count has to match the number shown.
        assertEquals(3, ConsumeManager.getInstance().getCount());
        assertFalse("a new user has no VIP", ChargeManager.getInstance(home).isVip());
        assertTrue(StartTest.received("1031") > 0);

        // Mine's VIP refresh asks again and shows what the server holds now.
        user.coins = 1;
        // The shown count follows user.coins: moving from 3 to 1 turns 3/3 into 1/3 after the
        // refresh.
        home.findViewById(R.id.refresh_vip_tv).performClick();
        assertNotNull(waitFor(() -> texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("1/3")));
    }

    @Test
    public void phoneLoginRefusesBadInput() throws Exception {
        // Opened directly, without the splash, so that only input checks are exercised.
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        login.findViewById(R.id.m_code_tv).performClick();
        // An empty phone field gives the first message; a 7-digit number then fails the format
        // check.
        assertEquals("请输入手机号!", toast());
        type(login, R.id.m_phone_et, "1380000");
        login.findViewById(R.id.m_code_tv).performClick();
        assertEquals("手机号格式不正确!", toast());

        type(login, R.id.m_phone_et, "13800000002");
        login.findViewById(R.id.m_code_tv).performClick();
        String code = textedCode(login, "sentCode", "13800000002");
        // Picks a wrong code whatever the real one is: 1111 if the code is 0000, otherwise 0000.
        type(login, R.id.m_code_et, code.equals("0000") ? "1111" : "0000");
        // Ticks the consent box so that the refusal comes from the code, not from missing consent.
        login.findViewById(R.id.m_choice_iv).performClick();
        login.findViewById(R.id.m_login_tv).performClick();
        assertEquals("验证码不正确!", toast());
        // The code counts only for the phone it was texted to.
        type(login, R.id.m_phone_et, "13800000003");
        type(login, R.id.m_code_et, code);
        // Clearing toasts ensures the next one read is new, not the message left from the previous
        // attempt.
        ShadowToast.reset();
        login.findViewById(R.id.m_login_tv).performClick();
        assertEquals("验证码不正确!", toast());
        // Back to the phone the code was sent to, so only the code's age can fail the next try.
        type(login, R.id.m_phone_et, "13800000002");

        // A code past its lifetime is refused by the server.
        server.accounts.codeLifetimeMillis = 0;
        try {
            type(login, R.id.m_code_et, code);
            // Sleeps a few milliseconds so the code is already older than its zero lifetime.
            Thread.sleep(5);
            login.findViewById(R.id.m_login_tv).performClick();
            // A refused expired code also closes the login screen.
            assertNotNull(waitFor(login::isFinishing));
            assertEquals("验证码已过期，请重新获取", toast());
            assertFalse(UserStore.getInstance().isLoggedIn());
        } finally {
            // Restores the five-minute lifetime (300000 ms) so later tests can log in.
            server.accounts.codeLifetimeMillis = 5 * 60 * 1000L;
        }
    }

    @Test
    public void oneClickLoginUsesTheSimNumber() throws Exception {
        // The SIM number is readable only with this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.m_choice_iv).performClick();
        // The auth helper fails its next token request with this code, so the first tap shows the
        // fallback message.
        PhoneNumberAuthHelper.failNextToken("600011");
        login.findViewById(R.id.m_one_login_ll).performClick();
        assertEquals("一键登录失败请使用其他登录方式", toast());

        // With a number on the line, the login succeeds; the stored phone shows the +86 prefix
        // dropped.
        shadowOf(telephony).setLine1Number("+8613800000003");
        login.findViewById(R.id.m_one_login_ll).performClick();
        assertNotNull(waitFor(() -> UserStore.getInstance().isLoggedIn()));
        assertEquals("13800000003", UserStore.getInstance().phone);
        assertTrue(StartTest.received("1092") > 0);
    }

    @Test
    public void weChatAndQqSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.m_choice_iv).performClick();
        // The next social sign-in fails with the not-installed message, which the QQ button turns
        // into an install prompt.
        UMShareAPI.failNextSignIn("没有安装应用");
        login.findViewById(R.id.qq).performClick();
        assertEquals("请先安装QQ！", toast());
        assertFalse(UserStore.getInstance().isLoggedIn());

        login.findViewById(R.id.wx).performClick();
        // WeChat then succeeds because only one failure was queued.
        assertNotNull(waitFor(() -> UserStore.getInstance().isLoggedIn()));
        assertEquals("weixin", UserStore.getInstance().authType);
        // A new WeChat user gets a generated name with this prefix, and the server record carries
        // the same name.
        assertTrue(UserStore.userName.startsWith("微信用户"));
        String id = UserStore.userId;
        assertEquals(UserStore.userName, loggedInUser().name);

        // After a WeChat login, "go to login" offers WeChat first; the same account comes back.
        UserStore.userId = "";
        Utils.goLogin(login);
        PreLoginActivity pre = open(nextStarted(), PreLoginActivity.class);
        pre.findViewById(R.id.m_choice_iv).performClick();
        pre.findViewById(R.id.sign_weixin_btn).performClick();
        // Signing in with the same WeChat identity must return the earlier account id rather than
        // create a new one.
        assertNotNull(waitFor(() -> id.equals(UserStore.userId)));
    }

    @Test
    public void profileNameAndBoundPhoneReachTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.m_choice_iv).performClick();
        login.findViewById(R.id.wx).performClick();
        // A WeChat login leaves the account with no phone, which the profile checks below rely on.
        waitFor(() -> UserStore.getInstance().isLoggedIn());
        Accounts.User user = loggedInUser();

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // With no bound phone, the phone field shows the bind prompt as its text.
        assertEquals("绑定手机号", ((TextView) info.findViewById(R.id.m_phone_et)).getText().toString());
        info.findViewById(R.id.m_save_tv).performClick();
        assertEquals("saving needs a phone", "请输入手机号", toast());
        // Tapping the phone field opens the bind screen instead of editing the field.
        info.findViewById(R.id.m_phone_et).performClick();

        BindMobileActivity bind = open(nextStarted(), BindMobileActivity.class);
        type(bind, R.id.m_phone_et, "13800000004");
        bind.findViewById(R.id.m_code_tv).performClick();
        // The bind screen keeps the server's answer in a field with a different name.
        type(bind, R.id.m_code_et, textedCode(bind, "expectedCode", "13800000004"));
        bind.findViewById(R.id.m_bind_tv).performClick();
        // The server record gets the number first, then the app's store agrees.
        assertNotNull(waitFor(() -> "13800000004".equals(user.telephone)));
        assertEquals("13800000004", UserStore.getInstance().phone);

        // A fresh profile screen reads the bound phone back from the store.
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("13800000004", ((TextView) info.findViewById(R.id.m_phone_et)).getText().toString());
        // An empty name is refused with its own message.
        type(info, R.id.m_username_et, "");
        info.findViewById(R.id.m_save_tv).performClick();
        assertEquals("请输入用户名", toast());
        type(info, R.id.m_username_et, "写作达人");
        info.findViewById(R.id.m_save_tv).performClick();
        // A valid name reaches the server's record of the user.
        assertNotNull(waitFor(() -> "写作达人".equals(user.name)));
    }

    @Test
    public void logoutFromSettingsAndFromTheProfile() throws Exception {
        // Requests leave late, as from a busy phone: each carries the session of the moment it was made.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> io.scheduleDirect(task, 300, TimeUnit.MILLISECONDS)));
        try {
            logInByPhone(Robolectric.buildActivity(MobileLoginActivity.class).setup().get(), "13800000005");
            Accounts.User user = loggedInUser();
            SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
            settings.findViewById(R.id.m_out_login_tv).performClick();
            // The local session ends at once, before the delayed request reaches the server.
            assertFalse(UserStore.getInstance().isLoggedIn());
            assertTrue(settings.isFinishing());
            // An empty sid on the server record shows that the request went out with the old
            // session.
            assertNotNull("the server ended the session", waitFor(() -> user.sid.isEmpty()));
            // Reloads the store from saved preferences, so the check covers what was persisted
            // rather than what is in memory.
            UserStore.init();
            assertFalse("the logout was saved", UserStore.getInstance().isLoggedIn());

            // Logging in again with the same phone must find the same account.
            logInByPhone(Robolectric.buildActivity(MobileLoginActivity.class).setup().get(), "13800000005");
            assertEquals("the same user again", user.id, UserStore.userId);
            UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            // The profile's right title button also logs out.
            info.findViewById(R.id.m_right_tv).performClick();
            assertFalse(UserStore.getInstance().isLoggedIn());
            assertNotNull("the server ended the session", waitFor(() -> user.sid.isEmpty()));
            SetActivity after = Robolectric.buildActivity(SetActivity.class).setup().get();
            // With no session, settings hides its logout button.
            assertEquals(View.GONE, after.findViewById(R.id.m_out_login_tv).getVisibility());
        } finally {
            // Null restores RxJava's default io scheduler for the tests that follow.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void withdrawingConsentLogsOutAndAsksAgain() throws Exception {
        logInByPhone(Robolectric.buildActivity(MobileLoginActivity.class).setup().get(), "13800000006");
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.m_withdraw_ll).performClick();
        // Confirms the withdraw tip.
        confirmTip();
        assertFalse(UserStore.getInstance().isLoggedIn());
        // The default of true means a missing key would fail this check, so only a stored false
        // passes.
        assertFalse((Boolean) SPUtils.get("agree_permission", true));
        // Withdrawing opens the consent-login screen.
        WithDrawLoginActivity again = open(nextStarted(), WithDrawLoginActivity.class);

        // Logging in there asks for consent first, then starts the app again.
        type(again, R.id.m_phone_et, "13800000006");
        again.findViewById(R.id.m_code_tv).performClick();
        type(again, R.id.m_code_et, textedCode(again, "sentCode", "13800000006"));
        // The screen's clicks are debounced: one per pass of the main loop.
        again.findViewById(R.id.m_choice_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code counts only for the phone it was texted to.
        type(again, R.id.m_phone_et, "13800000007");
        // Clears earlier toasts so that the next read comes from this attempt.
        ShadowToast.reset();
        again.findViewById(R.id.m_login_tv).performClick();
        assertEquals("验证码不正确!", toast());
        type(again, R.id.m_phone_et, "13800000006");
        // The first tap with the right phone shows the consent tip instead of logging in.
        again.findViewById(R.id.m_login_tv).performClick();
        confirmTip();
        // The default of false means only a stored true passes.
        assertTrue((Boolean) SPUtils.get("agree_permission", false));
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap, after the debounce pass, performs the login itself.
        again.findViewById(R.id.m_login_tv).performClick();
        Intent splash = nextStarted();
        // Logging in here restarts the app from the splash screen.
        assertEquals("com.velvabex.aiwyc.ui.activity.SplashActivity", splash.getComponent().getClassName());
        assertTrue(UserStore.getInstance().isLoggedIn());
    }

    @Test
    public void unregisterRemovesTheAccount() throws Exception {
        logInByPhone(Robolectric.buildActivity(MobileLoginActivity.class).setup().get(), "13800000007");
        String id = UserStore.userId;
        UnregisterActivity unregister = Robolectric.buildActivity(UnregisterActivity.class).setup().get();
        // The notice URL is fetched, so the check covers the text the page really serves.
        String notice = shadowOf((android.webkit.WebView) unregister.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(MineTest.fetch(notice).contains("注销须知"));

        // Credentials that do not match the account are refused.
        UserStore.getInstance().authType = "qq";
        // The auth type is qq for an account made by SMS, so the server refuses.
        unregister.findViewById(R.id.confirm).performClick();
        confirmTip();
        // Waits until the latest dialog is showing and contains the error text; the account must
        // still exist on the server.
        Dialog ack = waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).toString().contains("认证出错") ? ShadowDialog.getLatestDialog() : null);
        assertNotNull(ack);
        assertTrue(server.accounts.users.containsKey(id));

        // With the auth type matching how the account logged in, the same steps succeed.
        UserStore.getInstance().authType = "SMS";
        unregister.findViewById(R.id.confirm).performClick();
        confirmTip();
        assertNotNull(waitFor(unregister::isFinishing));
        assertEquals("注销成功！", toast());
        // The account is gone from the server and the local session has ended.
        assertFalse(server.accounts.users.containsKey(id));
        assertFalse(UserStore.getInstance().isLoggedIn());
    }

    @Test
    public void violationsCountTowardsTheBan() throws Exception {
        // Logs in with 5 uses, the number checked at the end.
        WritingTest.logInWithUses("13800000008", 5);
        server.streams.violationWords.add("违禁词");
        // The ban threshold comes from server settings, so the loop follows whatever the server
        // sets.
        int limit = (Integer) server.settings.get("banNum");
        try {
            AICreateActivity create = Robolectric.buildActivity(AICreateActivity.class).setup().get();
            // Each pass sends text with the flagged word; with banNum 3, passes 1 and 2 warn and
            // pass 3 bans.
            for (int time = 1; time <= limit; time++) {
                type(create, R.id.m_input_et, "写一段带违禁词的文案");
                create.findViewById(R.id.m_create_tv).performClick();
                ResultShowActivity result = open(nextStarted(), ResultShowActivity.class);
                Dialog notice = waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog
                        && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
                assertNotNull("violation " + time + " is told", notice);
                String tip = ((TextView) notice.findViewById(R.id.m_tip_tv)).getText().toString();
                // The countdown warning appears only before the limit is reached.
                assertEquals(time < limit, tip.contains("违规" + limit + "次后账号即将封禁"));
                if (time < limit) {
                    // Closes the notice and the result screen so the next pass starts again from
                    // the create screen.
                    notice.dismiss();
                    result.finish();
                } else {
                    assertEquals("您的账号存在违规，请联系客服解封", tip);
                    // BanManager now holds this user's ban state as 1.
                    assertEquals("1", BanManager.getInstance().getBanInfo(UserStore.userId).state);
                    // The ban notice's button opens the customer service page.
                    notice.findViewById(R.id.m_sure_tv).performClick();
                    AddGroupActivity page = open(nextStarted(), AddGroupActivity.class);
                    assertEquals("智能客服", ((TextView) page.findViewById(R.id.m_title_tv)).getText().toString());
                    String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
                    assertTrue("the service page loads", MineTest.fetch(url).contains("加入QQ群"));
                }
            }
            assertEquals("violations use no coins", 5, loggedInUser().coins);
        } finally {
            // Removes the word so that other tests can write freely.
            server.streams.violationWords.clear();
        }
    }
}
