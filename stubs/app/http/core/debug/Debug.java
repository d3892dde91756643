// Stand-in for the request library's debug switch (RxHttp-like library, not served by any registry).
package app.http.core.debug;

import app.http.HttpDefaults;

/**
 * Whether requests are logged, as set by http.HttpConfig.setLog.
 */
public final class Debug {

    private Debug() {
    }

    public static boolean isEnabled() {
        return HttpDefaults.logEnabled;
    }
}
