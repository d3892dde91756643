/*
 * Drives the app through a first run under Robolectric with native graphics, so views really draw.
 * start shows the splash screen with its consent dialog, accepts it, reaches Home, captures any
 * notice dialog and then opens each tab. show turns one window into a console line of its texts
 * plus a PNG. Each capture runs only after the main looper has handled the click, because tab
 * content is built there.
 */
package com.velvabex.aiwyc;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velvabex.aiwyc.ui.activity.HomeActivity;
import com.velvabex.aiwyc.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, points the app at it, starts the launcher
 * activity, agrees to the consent dialog and goes through Home's three tabs, printing each screen's
 * class and visible texts and writing a PNG of it under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StartTest.startServer();
        SplashActivity splash = StartTest.startSplash();
        // The consent dialog is the latest dialog Robolectric has recorded; startSplash must have
        // shown it, since getWindow is called on it at once.
        Dialog consent = ShadowDialog.getLatestDialog();
        show("splash", splash, consent.getWindow().getDecorView());
        consent.findViewById(R.id.agreement).performClick();
        HomeActivity home = StartTest.reachHome(splash);
        // getLatestDialog can return a dialog that is no longer showing, so isShowing decides
        // whether Home put up a notice worth capturing.
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            show("home-notice", home, notice.getWindow().getDecorView());
            notice.dismiss();
        }
        // tabs and names are parallel arrays: round i clicks tabs[i] and writes names[i].png, so
        // both must keep the same length and order.
        int[] tabs = {R.id.m_home_ll, R.id.creation_ll, R.id.m_mine_ll};
        String[] names = {"home", "create", "mine"};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Lets 200 ms of main-looper time pass, so posted and delayed work from the tab switch
            // runs before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            show(names[i], home, home.getWindow().getDecorView());
        }
    }

    static void show(String name, Activity activity, View view) throws Exception {
        System.out.println("== " + activity.getClass().getName() + " (" + name + ")");
        System.out.println("   " + StartTest.texts(view, new ArrayList<>()));
        View root = view.getRootView();
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is raised to at least 1 pixel; such a screen yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The same name overwrites the previous run's file; the quality value 100 has no effect on
        // lossless PNG.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
