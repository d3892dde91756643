/*
 * A static toolbox with a little state of its own: the last click time, plus preference entries
 * kept through SPUtils (device id, Baidu token, privacy consent, extraction count). Server
 * requests are tagged through getBaseInfo, which reads UserStore and falls back on a stored or
 * newly made device id. Writing functions pass through writeRequestHelp, which checks login, then
 * ChargeManager membership, then the daily quota in CommonSetting, then the ConsumeManager trial
 * count, in that order. Tips go through showTip, which drops the request unless the context is a
 * live Activity.
 */
package com.velvabex.aiwyc.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.commonsdk.UMConfigure;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.api.BaiduAiClient;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StatusCallback;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.ui.activity.mine.LoginActivity;
import com.velvabex.aiwyc.ui.activity.mine.PreLoginActivity;
import com.velvabex.aiwyc.ui.activity.permission.PermissionActivity;
import com.velvabex.aiwyc.ui.dialog.CommonTipsDialog;
import com.velvabex.baseutils.toast.ToastUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * App-wide helpers: screen and status bar, app and device information, network state, the shared
 * two-button tip, navigation to the login / permission / customer service screens, the
 * login-membership-trial gate of the writing functions, SDK start-up and number formatting.
 */
public class Utils {

    /** Request code PermissionActivity is started with; the caller hears of it in onActivityResult. */
    private static final int REQUEST_PERMISSION = 1000;

    /** The SharedPreferences key of the Baidu AI access token (see initAccessToken). */
    static final String BAIDU_TOKEN_KEY = "baidu_access_token";

    /**
     * Preference key read and written only by getDeviceId.
     */
    private static final String DEVICE_ID_KEY = "device_id";

    /** Link / video extractions allowed per day ("RemoveCopyExtraction" counts them, reset daily). */
    private static final int DAILY_EXTRACTION_LIMIT = 20;

    /**
     * Shared by every caller of isFastDoubleClick, so a click on one button also counts against
     * the next click on another.
     */
    private static long lastClickTime;

    private Utils() {
    }

    private static Context appContext() {
        // Used where a method takes no Context; the application object lives as long as the
        // process.
        return BaseApplication.getInstance();
    }

    // Screen and status bar

    public static int getScreenW(Context context) {
        // Read from the current display metrics, so width and height swap after rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen size in pixels: {width, height}.
     */
    public static int[] getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Draws the activity under a transparent status bar with dark status bar icons.
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content run under the status bar, so pair this with setStatusBar
        // to push the root layout down; LIGHT_STATUS_BAR switches the icons to dark.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Moves the screen's root layout below the (transparent) status bar by adding its height to the
     * top padding.
     */
    public static void setStatusBar(Activity activity, View rootLayout) {
        if (activity == null || rootLayout == null) {
            return;
        }
        int statusBarHeight = 0;
        // Looks up the platform dimension by name; when it is missing, resId is 0 and the padding
        // grows by 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        // Adds to the current top padding, so calling this twice on the same view doubles the
        // offset.
        rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop() + statusBarHeight,
                rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
    }

    /**
     * True when the text of the field can still scroll vertically.
     */
    public static boolean canVerticalScroll(EditText editText) {
        // The layout is null until the field has been laid out, so such a field always reports
        // false.
        if (editText.getLayout() == null) {
            return false;
        }
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // How far the text can scroll: 900 px of text in a 600 px field with 20 px padding at the
        // top and bottom gives 900 − 560 = 340.
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        // With 340 the result is true at the top (0 < 339) and at the bottom (340 > 0), so it says
        // whether the text is taller than the field; a negative difference gives false while
        // scrollY is 0.
        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

    /**
     * True when called again within the interval (ms) since the previous call.
     */
    public static boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        // The time is updated even when a click counts as fast, so with interval 500 the first
        // call gives false and calls 400 ms apart after it all give true.
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    // App and device information

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        if (info == null) {
            return 0;
        }
        // getLongVersionCode exists from API 28; the int cast keeps its low 32 bits, which hold
        // versionCode. A failed lookup gives 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // Never null, so baseParams always puts a string under "version".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = appContext();
            // The lookup is for the app's own package; if it still throws, null is returned and
            // the callers fall back to 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The distribution channel: the UMENG_CHANNEL meta-data of the application, "" when absent.
     */
    public static String getAppChannel() {
        try {
            Context context = appContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Read as Object because a numeric meta-data value arrives as a number rather than
                // a String; toString covers both.
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidId() {
        // A null from Settings becomes "".
        String id = Settings.Secure.getString(appContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A stable id of this installation: the Android ID, or a random id when there is none; kept in
     * the preferences once chosen.
     */
    public static String getDeviceId(Context context) {
        // A stored value wins, so the id stays the same even if ANDROID_ID later changes; only
        // clearing the preferences makes a new one.
        String id = (String) SPUtils.get(DEVICE_ID_KEY, "");
        if (StringUtil.isNotEmpty(id)) {
            return id;
        }
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtil.isEmpty(id)) {
            // A random UUID without dashes: 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        // Saved whichever source supplied it, so the next call returns at the check above without
        // reading Settings.
        SPUtils.put(DEVICE_ID_KEY, id);
        return id;
    }

    /**
     * The "base" part of a request to the app's server: who and what is asking.
     */
    public static Map<String, String> getBaseInfo() {
        UserStore user = UserStore.getInstance();
        // A device id held by UserStore comes first; getDeviceId, which may create and save an id,
        // runs only when the store has none.
        String deviceId = user.hasDeviceId() ? user.deviceId : getDeviceId(appContext());
        return baseParams(deviceId);
    }

    /**
     * The same base information as JSON text, with the given device id, for the web pages.
     */
    public static String getBaseInfos(Context context, String deviceId) {
        // Unlike getBaseInfo, the deviceId is used exactly as given, with no fallback; the keys
        // are the same.
        return new JSONObject(baseParams(deviceId)).toString();
    }

    private static Map<String, String> baseParams(String deviceId) {
        Map<String, String> base = new HashMap<>();
        String userId = UserStore.getInstance().userId;
        // A visitor without a user id is sent as "0".
        base.put("userid", StringUtil.isEmpty(userId) ? "0" : userId);
        base.put("deviceid", deviceId);
        base.put("osid", "and");
        base.put("lg", "zh_hans");
        // Channel and version are read from the package manager on every call; either can be ""
        // when unavailable.
        base.put("df", getAppChannel());
        base.put("version", getVersionName());
        base.put("model", StringUtil.isEmpty(Build.MODEL) ? "0" : Build.MODEL);
        base.put("appid", "aiwyc2");
        base.put("pid", "mix");
        return base;
    }

    public static boolean isHasNet(Context context) {
        // Needs the ACCESS_NETWORK_STATE permission; isConnected means a link is up, not that the
        // server can be reached.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Numbers

    /**
     * a / b rounded half up to the given number of decimals; 0 when b is 0 or either is not a
     * number.
     */
    public static float div(String a, String b, int scale) {
        try {
            // Both strings are trimmed and parsed by BigDecimal; null, blank or non-numeric text
            // throws and the catch returns 0.
            BigDecimal divisor = new BigDecimal(b.trim());
            if (divisor.signum() == 0) {
                return 0;
            }
            // Rounds in decimal before the float conversion: div("10", "3", 2) gives 3.33, and
            // div("2", "3", 2) gives 0.67 because 0.666… rounds half up.
            return new BigDecimal(a.trim()).divide(divisor, scale, RoundingMode.HALF_UP).floatValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Formats a decimal number with a DecimalFormat pattern such as "#.##" or "0"; text that is not
     * a number comes back unchanged.
     */
    public static String setFormat(String pattern, String value) {
        try {
            // DecimalFormat rounds HALF_EVEN with the default locale's symbols: ("#.##", "2.345")
            // gives "2.34", and ("0", "12.5") gives "12".
            return new DecimalFormat(pattern).format(new BigDecimal(value.trim()));
        } catch (RuntimeException e) {
            // An invalid pattern lands here as well and returns the value unchanged; a null value
            // comes back as null.
            return value;
        }
    }

    /**
     * Icons of the writing categories by title. No category icons ship with the app, so the map is
     * empty and every category shows the default icon.
     */
    public static Map<String, Integer> getSortMap() {
        return Collections.emptyMap();
    }

    // Files

    /**
     * Creates the app's file folders (needs storage access).
     */
    public static void createDirectory() {
        // Each folder is made only when absent, and the result of mkdirs is not checked here.
        mkdirs(CommonConfig.getConfPath());
        mkdirs(CommonConfig.getMusicPath());
        mkdirs(CommonConfig.getImagePath());
        mkdirs(CommonConfig.getWorksPath());
        mkdirs(CommonConfig.getVoiceDataPath());
        mkdirs(CommonConfig.getSignPath());
    }

    public static void createCacheDirectory() {
        mkdirs(CommonConfig.getTmpPath());
        mkdirs(CommonConfig.getCachePath());
    }

    private static void mkdirs(String path) {
        // mkdirs creates missing parent folders as well; an existing path, whether file or folder,
        // is left as it is.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Storage access was just granted: creates the folders and tells the home screen.
     */
    public static void initSDCard() {
        createDirectory();
        // The folders exist before the event is posted, so subscribers to the "refresh" tag can
        // use them as soon as the "init_sdcard" event arrives.
        RxBus.get().post("refresh", new RxEvent("init_sdcard"));
    }

    // SDKs

    public static void UMInit(Context context) {
        // Umeng gets the same UMENG_CHANNEL meta-data that getAppChannel puts into server
        // requests.
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", getAppChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * The app has no pull-to-refresh list, so there is no refresh header or footer to set up.
     */
    public static void setRefreshHeaderAndFooter() {
    }

    /**
     * Fetches the Baidu AI access token used by the sensitive word check and keeps it.
     */
    public static void initAccessToken() {
        // The fetch is asynchronous: the token reaches the preferences only in onSuccess, so code
        // that reads BAIDU_TOKEN_KEY right after this call may find the old value or none.
        new BaiduAiClient(appContext()).fetchAccessToken(new StringCallback() {
            @Override
            public void onSuccess(String token) {
                // An empty token is ignored and onFailed does nothing, so any token stored earlier
                // stays in place.
                if (StringUtil.isNotEmpty(token)) {
                    SPUtils.put(BAIDU_TOKEN_KEY, token);
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    // Dialogs

    /**
     * A tip with two buttons; the listener (may be null) hears 0 for the left and 1 for the right
     * button.
     */
    public static void showTip(Context context, String msg, String left, String right, ItemClickListener listener) {
        showTip(context, null, msg, left, right, listener);
    }

    /**
     * The same tip with a title.
     */
    public static void showTip(Context context, String title, String msg, String left, String right, final ItemClickListener listener) {
        // A non-Activity context or a finishing Activity makes the call a no-op with no callback,
        // since a dialog can only be shown in a live Activity window.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        CommonTipsDialog dialog = new CommonTipsDialog(context, new CommonTipsDialog.TipsCallback() {
            @Override
            public void onLeftClick() {
                if (listener != null) {
                    listener.onItemsClick(0);
                }
            }

            @Override
            public void onRightClick() {
                if (listener != null) {
                    listener.onItemsClick(1);
                }
            }
        });
        dialog.setTitle(title);
        dialog.showWithButtons(msg, left, right);
    }

    /**
     * Asks the user to confirm a payment through WeChat (1) or Alipay (otherwise); 1 = confirmed.
     */
    public static void showPayTip(Activity activity, int payType, ItemClickListener listener) {
        String channel = payType == 1 ? "微信" : "支付宝";
        showTip(activity, "即将跳转" + channel + "完成支付，是否继续？", "取消", "确定", listener);
    }

    /**
     * The server no longer accepts this version: offers the app store page.
     */
    public static void showUpTip(final Context context) {
        showTip(context, "当前版本过低，请升级到最新版本", "取消", "去升级", new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                if (position == 1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show(context, "未找到应用市场");
                    }
                }
            }
        });
    }

    // Navigation

    /**
     * Opens the login screen: the WeChat quick login once WeChat login has worked on this device,
     * otherwise the screen with every way to log in.
     */
    public static void goLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only the stored flag decides here; whether WeChat is installed now is not checked.
        if ((Boolean) SPUtils.get("isWeixinInstalled", false)) {
            PreLoginActivity.startPreLoginActivity(activity);
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Opens PermissionActivity, which explains and asks for each permission; the caller hears of it
     * in onActivityResult with REQUEST_PERMISSION.
     */
    public static void goPermission(Activity activity, ArrayList<String> reasons, ArrayList<String> permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putStringArrayListExtra("tips", reasons);
        intent.putStringArrayListExtra("permissions", permissions);
        // Started from the Activity, so a Fragment that calls this gets the result in its
        // Activity's onActivityResult, with requestCode 1000.
        activity.startActivityForResult(intent, REQUEST_PERMISSION);
    }

    /**
     * Opens the online customer service (Qiyu). Only type 0, the general service, is used.
     */
    public static void goService(int type, Activity activity) {
        ConsultSource source = new ConsultSource("", activity.getString(com.velvabex.aiwyc.R.string.app_name), "");
        Unicorn.openServiceActivity(activity, "在线客服", source);
    }

    /**
     * Logging in needs the privacy policy to be accepted. When it is not (it was withdrawn), asks for
     * it and returns true: the caller stops; after acceptance the SDKs start and the user can log in.
     */
    public static boolean isShowLoginPermission(Activity activity) {
        // The consent flag is only set in the callback below, so until the right button is tapped
        // this keeps returning true and shows the tip again.
        if ((Boolean) SPUtils.get("agree_permission", false)) {
            return false;
        }
        showTip(activity, "登录需要您先同意《用户协议》和《隐私政策》", "取消", "同意", new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                if (position == 1) {
                    // The version code is stored with the consent, and the flag is set before the
                    // SDKs start, so a later check already sees the consent.
                    SPUtils.put("version", getVersionCode());
                    SPUtils.put("agree_permission", true);
                    BaseApplication.getInstance().initSdks();
                }
            }
        });
        // True is returned even when showTip drops the tip, so the caller stops without the user
        // seeing any prompt.
        return true;
    }

    // Usage gates

    /**
     * The gate in front of a writing function: type 1 = creation / continuation, 2 = high rewrite,
     * 3 = rewrite. Members pass. Others are stopped with state 3 when the function's free uses of
     * the day (limit and count reported by the server) are gone, or with state 5 when no free trial
     * is left; otherwise they pass. Passing calls onSuccess(type).
     */
    public static void writeRequestHelp(Activity activity, int type, StatusCallback callback) {
        // A logged-out user is sent to login and the callback is never called, so the caller must
        // not wait on it.
        if (!UserStore.getInstance().isLoggedIn()) {
            goLogin(activity);
            return;
        }
        // Members skip both the daily quota and the trial count.
        if (ChargeManager.getInstance(activity).isVip()) {
            callback.onSuccess(type);
            return;
        }
        // State 3 comes before state 5: a non-member whose daily limit is used gets 3 even with
        // trials left.
        if (isDailyQuotaUsed(type)) {
            callback.onStateChanged(3);
            return;
        }
        // A count of 0 or less means no trial is left; the count is only read here, never
        // decremented.
        if (ConsumeManager.getInstance().getCount() <= 0) {
            callback.onStateChanged(5);
            return;
        }
        callback.onSuccess(type);
    }

    private static boolean isDailyQuotaUsed(int type) {
        CommonSetting setting = CommonSetting.instance();
        String limit;
        String used;
        // Every type other than 2 and 3, including 1 and unknown values, uses the AI writing
        // limit.
        if (type == 2) {
            limit = setting.getSeniorLimit();
            used = setting.getSeniorNum();
        } else if (type == 3) {
            limit = setting.getOriginalLimit();
            used = setting.getOriginalNum();
        } else {
            limit = setting.getAIWriteLimit();
            used = setting.getAIWriteNum();
        }
        // isNumeric rejects signs and decimals, so values such as "-1" count as unknown and let
        // the user pass this check.
        if (!StringUtil.isNumeric(limit) || !StringUtil.isNumeric(used)) {
            // Not reported by the server (yet): no daily limit known.
            return false;
        }
        int max = Integer.parseInt(limit);
        // A limit of 0 never stops the user; with limit "5", used "5" returns true and used "4"
        // returns false.
        return max > 0 && Integer.parseInt(used) >= max;
    }

    /**
     * The daily limit of link / video text extractions: true (and a toast) when today's are used.
     */
    public static boolean limitToRemoveCopyExtraction(Fragment fragment) {
        // The count is only read here; this method neither increments nor resets it, so the caller
        // must record each extraction.
        int count = (int) SPUtils.get("RemoveCopyExtraction", 0);
        if (count >= DAILY_EXTRACTION_LIMIT) {
            // getContext is null once the fragment is detached; the limit still returns true, just
            // without the toast.
            if (fragment.getContext() != null) {
                ToastUtils.show(fragment.getContext(), "今日提取次数已用完，明天再来吧");
            }
            return true;
        }
        return false;
    }
}
