/*
 * Reaches into the framework's ActivityThread by reflection, moves the pending provider list into
 * two static fields, and later hands it to installContentProviders. The calls must come in order:
 * attachContext before the framework installs providers, initProvider after consent; the static
 * fields are the only state linking them. If attachContext found nothing or failed, initProvider
 * does nothing and the framework's own installation stands.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Holds back the app's content providers until the user has accepted the privacy policy.
 * Third-party SDKs start themselves from content providers as the process starts; attachContext
 * (called from Application.attachBaseContext, before the providers are installed) takes them out
 * of the start-up data, and initProvider installs them once the user has agreed.
 */
public class HookUtil {

    private static Object activityThread;
    private static List<ProviderInfo> pendingProviders;

    private HookUtil() {
    }

    /**
     * Takes the providers out of the process start-up data and keeps them.
     */
    @SuppressWarnings("unchecked")
    public static void attachContext() throws Exception {
        // Any reflection failure (class, method or field not found) is thrown to the caller, which
        // must catch Exception; the providers field is changed only after every lookup succeeds,
        // so a failure leaves the providers in place.
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        Method current = threadClass.getDeclaredMethod("currentActivityThread");
        current.setAccessible(true);
        Object thread = current.invoke(null);
        // Either lookup can be null when this runs outside the normal start-up, and then nothing
        // is held back.
        if (thread == null) {
            return;
        }
        Field boundField = threadClass.getDeclaredField("mBoundApplication");
        boundField.setAccessible(true);
        Object boundApplication = boundField.get(thread);
        if (boundApplication == null) {
            return;
        }
        Field providersField = boundApplication.getClass().getDeclaredField("providers");
        providersField.setAccessible(true);
        List<ProviderInfo> providers = (List<ProviderInfo>) providersField.get(boundApplication);
        if (providers == null || providers.isEmpty()) {
            return;
        }
        // The thread and list are kept before the field is cleared, so the providers are not lost;
        // with the field null the framework finds no providers to install when the application is
        // bound.
        activityThread = thread;
        pendingProviders = providers;
        providersField.set(boundApplication, null);
    }

    /**
     * Installs the providers held back by attachContext; does nothing the second time.
     */
    public static synchronized void initProvider(Context context) {
        // Nothing was held back, or it was already installed, so there is nothing to do.
        if (activityThread == null || pendingProviders == null) {
            return;
        }
        try {
            Method install = activityThread.getClass().getDeclaredMethod("installContentProviders", Context.class, List.class);
            install.setAccessible(true);
            install.invoke(activityThread, context, pendingProviders);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing in finally means a failed install is not retried: the held-back providers
            // are dropped either way.
            pendingProviders = null;
            activityThread = null;
        }
    }
}
