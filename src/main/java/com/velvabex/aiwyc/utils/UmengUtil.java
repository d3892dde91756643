/*
 * Sends three event kinds (enter, use and save) through MobclickAgent.onEventObject with the
 * application context, so any code can call them without a Context. Enter events use the page as
 * the property key; use and save events turn their detail into one property through properties(),
 * and use adds the page when given.
 */
package com.velvabex.aiwyc.utils;

import com.umeng.analytics.MobclickAgent;
import com.velvabex.aiwyc.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the app's usage events to Umeng analytics. An event detail is written "key,value"
 * (e.g. "文本比较,重新输入": in the compare function, the retry button), which becomes one property
 * of the event.
 */
public class UmengUtil {

    private static final String EVENT_ENTER = "enter";
    private static final String EVENT_USE = "use";
    private static final String EVENT_SAVE = "save";

    private UmengUtil() {
    }

    /**
     * A function was opened from a page, e.g. ("首页", "文本比较").
     */
    public static void enterEvent(String page, String function) {
        Map<String, Object> map = new HashMap<>();
        // The page name becomes the key, so each page is its own attribute of the enter event.
        map.put(page, function);
        MobclickAgent.onEventObject(BaseApplication.getInstance(), EVENT_ENTER, map);
    }

    /**
     * A function was used; page may be "".
     */
    public static void useEvent(String page, String detail) {
        Map<String, Object> map = properties(detail);
        if (StringUtil.isNotEmpty(page)) {
            map.put("page", page);
        }
        MobclickAgent.onEventObject(BaseApplication.getInstance(), EVENT_USE, map);
    }

    /**
     * A result was saved.
     */
    public static void saveEvent(String detail) {
        MobclickAgent.onEventObject(BaseApplication.getInstance(), EVENT_SAVE, properties(detail));
    }

    private static Map<String, Object> properties(String detail) {
        Map<String, Object> map = new HashMap<>();
        if (detail == null) {
            return map;
        }
        // Only the first comma splits: "a,b,c" gives key "a" and value "b,c"; a detail with no
        // comma goes under "name".
        int comma = detail.indexOf(',');
        if (comma < 0) {
            map.put("name", detail);
        } else {
            map.put(detail.substring(0, comma), detail.substring(comma + 1));
        }
        return map;
    }
}
