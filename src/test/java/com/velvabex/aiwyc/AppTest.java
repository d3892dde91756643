package com.velvabex.aiwyc;

import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Where the tests of the app's jobs start: the stand-in server, a user logged out who has accepted
 * the terms, and no Home screen left from the test before.
 */
public abstract class AppTest {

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
        // The store's fields are static, and outlive one test's application.
        UserStore.userId = "";
        UserStore.sessionId = "";
        UserStore.init();
        SPUtils.put("agree_permission", true);
    }
}
