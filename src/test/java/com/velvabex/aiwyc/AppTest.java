/*
 * Base class for the app's Robolectric tests. Once per class it starts the server. Around each
 * test it resets the user store and preferences, then unregisters from RxBus everything the test
 * created. loggedOut hooks activity creation, so every activity is remembered in screens, and
 * closeHome later walks that list together with each activity's fragments. appLearns polls the UI
 * while prompting the app to refetch account state, and tile taps Home's tool grid by adapter
 * position.
 */
package com.velvabex.aiwyc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.VipManager;
import com.velvabex.aiwyc.ui.activity.HomeActivity;
import com.velvabex.aiwyc.ui.activity.SplashActivity;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertNotNull;

/**
 * Where the tests of the app's jobs start: the stand-in server, a user logged out who has accepted
 * the terms, and no screen left listening from the test before.
 */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    /** The screens this test made, which would otherwise go on hearing the bus in the next test. */
    private final List<Activity> screens = new ArrayList<>();

    @After
    public void closeHome() {
        // A new StartTest is made only to call its instance method closeHome, before the bus
        // registrations are removed.
        new StartTest().closeHome();
        for (Activity screen : screens) {
            // The activity and, for a FragmentActivity, the fragments its manager holds now are
            // the candidates; fragments already removed from the manager are not reached.
            List<Object> listeners = new ArrayList<>(List.of(screen));
            if (screen instanceof FragmentActivity) {
                listeners.addAll(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
            }
            for (Object listener : listeners) {
                // Each candidate is unregistered on its own, so one that throws does not stop the
                // rest of the loop.
                try {
                    RxBus.get().unregister(listener);
                } catch (IllegalArgumentException notRegistered) {
                    // It never listened, or has stopped already.
                }
            }
        }
    }

    @Before
    public void loggedOut() {
        // The callback goes on the application of this test, so it collects only this test's
        // activities; being in @Before, it is in place before any activity starts.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                screens.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The store's fields are static, and outlive one test's application.
        UserStore.userId = "";
        UserStore.sessionId = "";
        UserStore.init();
        // These two preferences give the logged-out user who has accepted the terms. VERSION_KEY
        // gets the running build's version code rather than a fixed number, so it stays right
        // across builds.
        SPUtils.put(SplashActivity.VERSION_KEY, Utils.getVersionCode());
        SPUtils.put("agree_permission", true);
    }

    /**
     * Has the app ask the server for the user's VIP state and free uses until what it shows meets the
     * condition and goes on meeting it: refreshes sent before the server's state changed may still be
     * on their way, and would undo what a single answer showed.
     */
    static void appLearns(Supplier<Boolean> shown) throws InterruptedException {
        // turns[0] counts failing polls and turns[1] counts successful polls in a row; arrays are
        // used because the lambda cannot assign captured locals.
        int[] turns = {0, 0};
        assertNotNull("the app shows what the server holds", StartTest.waitFor(() -> {
            boolean now = shown.get();
            // Any failing poll resets the streak to 0, so the condition must hold on 10
            // consecutive polls.
            turns[1] = now ? turns[1] + 1 : 0;
            // A refresh is asked for only on failing polls 1, 11, 21 and so on (turns[0] is 0, 10,
            // 20 before the increment), not on every poll; the consumeVip call is how the app is
            // made to ask the server again.
            if (!now && turns[0]++ % 10 == 0) {
                VipManager.getInstance(RuntimeEnvironment.getApplication()).consumeVip("", null);
            }
            // Until the streak reaches 10, null is returned to keep waitFor polling; the outer
            // assertNotNull fails when waitFor gives up.
            return turns[1] >= 10 ? true : null;
        }));
    }

    /** Taps one of Home's tool tiles (文案提取, 关键词提取, 文本比较, 拍照取字). */
    static void tile(HomeActivity home, int position) {
        // findViewHolderForAdapterPosition returns null for a tile that is not laid out, so
        // position must be a visible tile or the click below throws a NullPointerException.
        RecyclerView tiles = home.findViewById(R.id.recycler_view);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
