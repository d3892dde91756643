package com.velvabex.aiwyc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        new StartTest().closeHome();
        for (Activity screen : screens) {
            List<Object> listeners = new ArrayList<>(List.of(screen));
            if (screen instanceof FragmentActivity) {
                listeners.addAll(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
            }
            for (Object listener : listeners) {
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
        SPUtils.put("agree_permission", true);
    }
}
