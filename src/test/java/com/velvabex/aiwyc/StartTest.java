/*
 * Drives the app's first start under Robolectric against a StandInServer that is started once and
 * shared with the other test classes. startSplash prepares storage and the all-files permission,
 * then launches SplashActivity. reachHome waits for Splash to start HomeActivity and builds Home
 * from that intent. waitFor alternates main-looper idling with real sleeps so the server and the
 * worker threads can answer. Each Home controller is kept in homes so closeHome destroys it after
 * the test, and texts collects the visible text of a view tree for assertions.
 */
package com.velvabex.aiwyc;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvabex.aiwyc.network.ApiClient;
import com.velvabex.aiwyc.ui.activity.HomeActivity;
import com.velvabex.aiwyc.ui.activity.SplashActivity;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.ui.dialog.NoticeDialog;
import com.velvabex.aiwyc.ui.dialog.PrivacyDialog;
import com.velvabex.aiwyc.ui.fragment.CreateFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import server.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start: consent, then Home with its three tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Static so the server outlives one test class; VipTest reads this same field.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs once per test class, so the null check keeps a single server for the
        // whole run. The property must be set before any activity is built so ApiClient uses this
        // server's base URL.
        if (server == null) {
            server = StandInServer.start();
            System.setProperty(ApiClient.SERVER_PROPERTY, server.baseUrl());
        }
    }

    /**
     * Runs the main looper, 50 ms of its time a turn, until the supplier gives a value; at most 10 s
     * of real time, which the server and the app's worker threads use.
     */
    static <T> T waitFor(Supplier<T> supplier) throws InterruptedException {
        // The deadline uses System.nanoTime: 10_000_000_000 ns is 10 s of wall time, however far
        // the looper's simulated clock has moved.
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = supplier.get();
            // Both null and Boolean.FALSE mean not ready, so a Supplier<Boolean> comes back as
            // TRUE. On timeout the method returns null, which callers turn into a failure with
            // assertNotNull.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // idleFor only advances the simulated clock, so this real sleep gives the server and
            // the app's threads time to run.
            Thread.sleep(10);
        }
        return null;
    }

    /** How many requests of the command the server has had. */
    static long received(String command) {
        // The trailing space makes the match exact: "1145 ..." counts for command "1145", while
        // "11" matches neither it nor "1145". Counts cover the whole run because the server is
        // shared, so callers compare a count taken before with one taken after.
        return server.received.stream().filter(r -> r.startsWith(command + " ")).count();
    }

    static SplashActivity startSplash() {
        // A device has a primary external storage; Robolectric starts with none.
        ShadowEnvironment.addExternalDir("sdcard");
        // A fresh install has not been given all-files access.
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED for this app's uid and package means the permission is refused, as on a
        // fresh install.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // setup() takes the activity through create, start and resume, so the consent dialog is
        // already showing when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static HomeActivity reachHome(Activity splash) throws InterruptedException {
        // Splash starts Home asynchronously. getNextStartedActivity stays null until then, and it
        // consumes the intent once read.
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertNotNull("Splash starts Home", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Building from the started intent keeps whatever extras Splash passed.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        homes.add(home);
        return home.get();
    }

    /** The Home screens started; each test closes its own, so none hears the next test's events. */
    static final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    @After
    public void closeHome() {
        // Destroying each controller and then clearing the static list keeps one test's Home
        // screens out of the next test.
        homes.forEach(ActivityController::destroy);
        homes.clear();
    }

    static List<String> texts(View view, List<String> into) {
        // A text counts only if its view is shown, lies at least partly on screen and is
        // non-empty. Views in hidden tabs or scrolled out of sight are therefore left out.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // The walk is depth first, in child order, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void firstStartAgreeOpensHomeWithThreeTabs() throws Exception {
        SplashActivity splash = startSplash();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyDialog);
        TextView content = consent.findViewById(R.id.content);
        // The consent text must hold exactly two links. Clicking the second one has to open
        // HelpActivity.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        // The page is started through the application context, so the intent is read from the
        // application's shadow.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), page.getComponent().getClassName());
        consent.findViewById(R.id.agreement).performClick();

        HomeActivity home = reachHome(splash);
        // Reaching Home alone does not prove the config request happened, so the server's log is
        // checked.
        assertTrue("the config was fetched", received("1145") > 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);

        ShadowDialog.getLatestDialog().dismiss();
        List<String> homeTexts = texts(home.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(homeTexts.toString(), homeTexts.containsAll(List.of("智能创作", "智能改写", "文案提取", "文本比较")));

        home.findViewById(R.id.creation_ll).performClick();
        // Idling runs the tab switch's fragment work before the fragments are queried.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager categories = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CreateFragment).findFirst().get().getView().findViewById(R.id.viewpager);
        assertEquals(5, categories.getAdapter().getCount());
        assertTrue(texts(categories, new ArrayList<>()).contains("改写助手"));

        home.findViewById(R.id.m_mine_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("请登录"));

        // The first back only warns and does not finish Home.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue("a second back within 2 s exits", home.isFinishing());
    }

    @Test
    public void refusingShowsTheStatementAndASecondStartSkipsConsent() throws Exception {
        SplashActivity splash = startSplash();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Refusing replaces the consent dialog with a second dialog, so the test waits until the
        // latest dialog is a different one.
        consent.findViewById(R.id.disagreement).performClick();
        Dialog statement = waitFor(() -> ShadowDialog.getLatestDialog() == consent ? null : ShadowDialog.getLatestDialog());
        assertNotNull(statement);
        statement.findViewById(R.id.agreement).performClick();
        reachHome(splash);

        // Clearing the dialog record makes the null check mean that the second start showed no
        // dialog, because the earlier choice was remembered.
        ShadowDialog.reset();
        SplashActivity again = startSplash();
        assertNull(ShadowDialog.getLatestDialog());
        reachHome(again);
    }
}
