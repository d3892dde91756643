/*
 * Robolectric tests for the Mine tab's screens, run against the test server shared through
 * StartTest.server. Most tests reach Home through the splash screen with mine(), open a screen
 * from one of its lists with row(), and take each newly started screen with nextStarted() and
 * open(). They then click its views, check the toasts, and read what the server's support stub
 * recorded. Tests share state through the server's lists, the SPUtils preferences and the account
 * signed in by logInWithUses. The helpers row, pickPicture, pickThroughPicker and ReflectionCount
 * are static so the tests can share them.
 */
package com.velvabex.aiwyc;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.velvabex.aiwyc.requests.bean.WxQrCodeBean;
import com.velvabex.aiwyc.ui.activity.HomeActivity;
import com.velvabex.aiwyc.ui.activity.mine.AboutActivity;
import com.velvabex.aiwyc.ui.activity.mine.AddGroupActivity;
import com.velvabex.aiwyc.ui.activity.mine.ContactActivity;
import com.velvabex.aiwyc.ui.activity.mine.EvaActivity;
import com.velvabex.aiwyc.ui.activity.mine.FeedBackActivity;
import com.velvabex.aiwyc.ui.activity.mine.FeedBackDetailActivity;
import com.velvabex.aiwyc.ui.activity.mine.FeedBackNewActivity;
import com.velvabex.aiwyc.ui.activity.mine.FeedBackResActivity;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.ui.activity.mine.PublicityActivity;
import com.velvabex.aiwyc.ui.activity.mine.SetActivity;
import com.velvabex.aiwyc.ui.activity.mine.WeChatServiceActivity;
import com.velvabex.aiwyc.ui.activity.permission.PermissionActivity;
import com.velvabex.aiwyc.ui.activity.personal.HistoryActivity;
import com.velvabex.aiwyc.ui.activity.personal.Personal2Activity;
import com.velvabex.aiwyc.ui.activity.personal.PersonalActivity;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.Accounts;
import server.Support;

import static com.velvabex.aiwyc.AccountTest.confirmTip;
import static com.velvabex.aiwyc.AccountTest.nextStarted;
import static com.velvabex.aiwyc.AccountTest.open;
import static com.velvabex.aiwyc.AccountTest.toast;
import static com.velvabex.aiwyc.AccountTest.type;
import static com.velvabex.aiwyc.StartTest.server;
import static com.velvabex.aiwyc.StartTest.texts;
import static com.velvabex.aiwyc.StartTest.waitFor;
import static com.velvabex.aiwyc.WritingTest.logInWithUses;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Mine pages: about, feedback, customer service, settings and the permission screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTest {

    /** Starts the app and opens the Mine tab; with all-files access given before Home starts, when asked. */
    static HomeActivity mine(boolean allFilesAccess) throws InterruptedException {
        // The splash screen starts first so that storageGranted() can run before reachHome(),
        // letting Home see the grant from its first start.
        Activity splash = StartTest.startSplash();
        if (allFilesAccess) {
            storageGranted();
        }
        HomeActivity home = StartTest.reachHome(splash);
        home.findViewById(R.id.m_mine_ll).performClick();
        // Idling the main looper runs the work the tab click posted before the Home screen is
        // handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * getChildAt takes an index among the rows that are laid out, so the position must be a row on
     * screen. The same number is passed as both position and id.
     */
    static void row(Activity screen, int list, int position) {
        ListView rows = screen.findViewById(list);
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    /** The device has given the app all-files access. */
    static void storageGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The mode is set for this app's uid and package name, the pair an AppOpsManager check for
        // all-files access reads.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Reads the whole body as UTF-8, and try-with-resources closes the stream. A failed connection
     * throws and fails the test.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aboutAndItsPages() throws Exception {
        HomeActivity home = mine(false);
        row(home, R.id.m_type_two_lv, 1);
        AboutActivity about = open(nextStarted(), AboutActivity.class);
        // The expected version comes from the package manager, so the check follows whatever
        // version the build carries.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("版本号：" + version, ((TextView) about.findViewById(R.id.m_version_num_tv)).getText().toString());
        // Three clicks in a row, with no pause between them, count as the quick taps that show the
        // channel toast.
        for (int i = 0; i < 3; i++) {
            about.findViewById(R.id.logo).performClick();
        }
        assertEquals("three quick taps show the channel", "official", toast());
        about.findViewById(R.id.m_version_ll).performClick();
        assertEquals("请到应用市场下载最新版!", toast());

        about.findViewById(R.id.m_privacy_ll).performClick();
        HelpActivity privacy = open(nextStarted(), HelpActivity.class);
        // The WebView does not fetch the page under Robolectric, so the test checks that the URL
        // points at the test server and fetches the page itself.
        String url = shadowOf((WebView) privacy.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl()));
        assertTrue(fetch(url).contains("隐私政策"));
        about.findViewById(R.id.icp_tv).performClick();
        HelpActivity record = open(nextStarted(), HelpActivity.class);
        assertTrue(fetch(shadowOf((WebView) record.findViewById(R.id.webView1)).getLastLoadedUrl()).contains("ICP备案"));
        about.findViewById(R.id.m_contact_ll).performClick();
        assertEquals("联系我们", ((TextView) open(nextStarted(), ContactActivity.class).findViewById(R.id.m_title_tv)).getText());
        // The publicity screen is built on its own rather than reached from About.
        assertEquals("算法备案公示", ((TextView) Robolectric.buildActivity(PublicityActivity.class).setup().get()
                .findViewById(R.id.m_title_tv)).getText());

        // The collected-info lists: the phone logins counted, then one entry's records.
        logInWithUses("13600000001", 1);
        // The login just above is why the first entry of the basic list below should count exactly
        // one collection.
        about.findViewById(R.id.lin_personal_msg_list).performClick();
        PersonalActivity personal = open(nextStarted(), PersonalActivity.class);
        row(personal, R.id.m_personal_lv, 0);
        Personal2Activity basics = open(nextStarted(), Personal2Activity.class);
        // infoList and collectNum are the screen's private fields, read through ReflectionCount.
        Object phoneLogins = ((List<?>) ReflectionCount.field(basics, "infoList")).get(0);
        assertEquals("one phone login", "收集情况：1次", ReflectionCount.field(phoneLogins, "collectNum"));
        row(personal, R.id.m_device_lv, 0);
        Personal2Activity device = open(nextStarted(), Personal2Activity.class);
        ListView deviceRows = device.findViewById(R.id.m_personal_lv);
        // The second row's info area is clicked and the looper idled first, so that its update has
        // run before the row's look link is clicked.
        deviceRows.getChildAt(1).findViewById(R.id.m_info_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        deviceRows.getChildAt(1).findViewById(R.id.m_look_tv).performClick();
        HistoryActivity history = open(nextStarted(), HistoryActivity.class);
        ListView versions = history.findViewById(R.id.m_history_lv);
        // The first history entry should show the release of the simulated device, read from
        // Build.VERSION.RELEASE.
        assertEquals("操作系统版本 lists the system version", "收集内容：" + android.os.Build.VERSION.RELEASE,
                ((TextView) versions.getChildAt(0).findViewById(R.id.m_content_tv)).getText().toString());

        about.findViewById(R.id.m_eva_ll).performClick();
        EvaActivity eva = open(nextStarted(), EvaActivity.class);
        // Submitting before any star is set is refused with a toast.
        eva.findViewById(R.id.m_eva_tv).performClick();
        assertEquals("请给满意度打分!", toast());
        SimpleRatingBar stars = eva.findViewById(R.id.m_eva_star);
        // A release at x = width - 1 lands inside the bar at its right edge. The rating that
        // starts with "5" checked below comes from that touch.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        type(eva, R.id.m_input_et, "很好用");
        eva.findViewById(R.id.m_eva_tv).performClick();
        // The submit is asynchronous, so the test waits for the screen to finish before it reads
        // the toast.
        assertNotNull(waitFor(eva::isFinishing));
        assertEquals("满意度测评已提交!", toast());
        // The newest support entry is this rating. Its content begins with the score and ends with
        // "|很好用" after the separator.
        Support.Feedback rating = server.support.feedback.get(server.support.feedback.size() - 1);
        assertEquals("满意度测评", rating.title);
        assertTrue(rating.content, rating.content.startsWith("5") && rating.content.endsWith("|很好用"));
    }

    /** Picks a picture through the media picker stand-in, as the system picker would hand it back. */
    static void pickPicture(Activity form, String name) throws Exception {
        // The screen's own add button (the pictures shown use the same view id).
        ((View) ReflectionCount.field(form, "picImage")).performClick();
        // Writes a real 4×4 PNG into the app's cache directory, so the screen gets a file it can
        // read and upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 900 is the request code this form is expected to use to start the picker.
        // pickThroughPicker fails if no started screen carries it.
        pickThroughPicker(form, 900, picture);
    }

    /** The screen has opened the media picker (with this request code): the system picker hands back the file. */
    static void pickThroughPicker(Activity screen, int requestCode, File file) throws Exception {
        // Each poll takes one started-for-result intent off the queue. The loop stops at the first
        // intent with this request code, or when the queue is empty, and drops the ones it skips.
        Intent toPicker = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
             next != null && toPicker == null; next = shadowOf(screen).getNextStartedActivityForResult()) {
            toPicker = next.requestCode == requestCode ? next.intent : null;
        }
        assertNotNull("the picker was started", toPicker);
        // The picker is built from the screen's own intent, so it sees the same extras the screen
        // sent.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, toPicker).setup().get();
        // The picker starts its own request for the system picker. That request is answered with
        // RESULT_OK and the file's Uri.
        Intent toSystem = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(toSystem, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertNotNull(waitFor(picker::isFinishing));
        // The picker's result code and intent are passed back to the screen as the reply to its
        // picker request, as onActivityResult would get them.
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void feedbackWithPicturesUploaded() throws Exception {
        logInWithUses("13600000002", 1);
        // With charge_num set to 1, the first row of the third list opens the newer feedback
        // screens. With 0, as in theOlderFeedbackScreen, it opens FeedBackActivity.
        SPUtils.put("charge_num", 1);
        HomeActivity home = mine(true);
        row(home, R.id.m_type_three_lv, 0);
        FeedBackNewActivity categories = open(nextStarted(), FeedBackNewActivity.class);
        categories.findViewById(R.id.tv_feedback).performClick();
        FeedBackDetailActivity form = open(nextStarted(), FeedBackDetailActivity.class);

        // The checks run in order: an empty description is refused first, then a missing contact.
        form.findViewById(R.id.m_commit_tv).performClick();
        assertEquals("请输入您的问题描述!", toast());
        type(form, R.id.m_feedback_et, "支付后会员没有到账");
        form.findViewById(R.id.m_commit_tv).performClick();
        assertEquals("请输入您的联系方式!", toast());

        // While refuseUploads is set, the server refuses uploads. The finally block clears it so
        // the uploads below, and later tests, succeed.
        server.support.refuseUploads = true;
        try {
            pickPicture(form, "refused.png");
            // the progress dialog is an AlertDialog too: wait for the one that tells the refusal
            assertNotNull("a failed upload is told", waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                    && "上传失败(503)".equals(String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage()))));
        } finally {
            server.support.refuseUploads = false;
        }
        // The refused picture is not counted, so after the i-th accepted pick uploadUrls holds i
        // URLs. For example, after shot2 it holds 2.
        for (int i = 1; i <= 3; i++) {
            pickPicture(form, "shot" + i + ".png");
            // The loop variable is copied into an effectively final local so the lambda can use
            // it.
            int uploaded = i;
            assertNotNull(waitFor(() -> ReflectionCount.of(form, "uploadUrls") == uploaded));
        }
        // Once three pictures are uploaded, the add button is hidden.
        assertEquals("three pictures at most", View.GONE, ((View) ReflectionCount.field(form, "picImage")).getVisibility());

        type(form, R.id.m_mobile_et, "13600000002");
        int before = server.support.feedback.size();
        form.findViewById(R.id.m_commit_tv).performClick();
        // getNextStartedActivity removes each intent as it polls. The lambda gives null until the
        // result screen appears, so waitFor keeps polling.
        assertNotNull(waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(FeedBackResActivity.class.getName()) ? true : null;
        }));
        // Entries are appended, so the entry at the earlier size is this submission.
        Support.Feedback sent = server.support.feedback.get(before);
        assertEquals(3, sent.pictures.size());
        assertTrue(sent.content.startsWith("支付后会员没有到账"));
        // The file store is shared with other uploads, so only a lower bound is checked.
        assertTrue(server.support.files.size() >= 3);
        // The first picture's URL must give back a non-empty body from the server.
        assertTrue(fetch(sent.pictures.get(0)).length() > 0);
    }

    @Test
    public void theOlderFeedbackScreen() throws Exception {
        logInWithUses("13600000003", 1);
        // charge_num set to 0 routes the same row to the older single-screen form.
        SPUtils.put("charge_num", 0);
        HomeActivity home = mine(false);
        row(home, R.id.m_type_three_lv, 0);
        FeedBackActivity form = open(nextStarted(), FeedBackActivity.class);
        form.findViewById(R.id.m_commit_tv).performClick();
        assertEquals("请填写您要举报的内容!", toast());
        type(form, R.id.m_feedback_et, "有不良内容");
        type(form, R.id.m_mobile_et, "13600000003");
        int before = server.support.feedback.size();
        form.findViewById(R.id.m_commit_tv).performClick();
        assertNotNull(waitFor(() -> server.support.feedback.size() > before));
        // This form stores the description exactly as typed, with nothing appended.
        assertEquals("有不良内容", server.support.feedback.get(before).content);
    }

    @Test
    public void customerServiceQrCodeAndOnlineService() throws Exception {
        logInWithUses("13600000004", 1);
        HomeActivity home = mine(true);
        row(home, R.id.m_type_two_lv, 0);
        WeChatServiceActivity service = open(nextStarted(), WeChatServiceActivity.class);
        // The QR data arrives asynchronously. The test waits until the qrCodeBean field is set.
        assertNotNull("the QR picture came", waitFor(() -> ReflectionCount.field(service, "qrCodeBean")));
        // Exactly one request has been counted under "1186" at this point.
        assertEquals(1, StartTest.received("1186"));

        service.findViewById(R.id.save_tv).performClick();
        assertNotNull(waitFor(() -> "成功保存到相册".equals(ShadowToast.getTextOfLatestToast())));
        service.findViewById(R.id.m_right_tv).performClick();
        assertEquals("the online service is not here", "在线客服暂不可用", toast());

        // Opened again, the cached picture is used, with no question to the server.
        WeChatServiceActivity again = Robolectric.buildActivity(WeChatServiceActivity.class).setup().get();
        // A second screen has qrCodeBean as soon as setup ends. Idling the looper then proves no
        // further "1186" request was counted.
        assertNotNull(ReflectionCount.field(again, "qrCodeBean"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, StartTest.received("1186"));

        // Another account on the same phone gets its own picture.
        Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.m_out_login_tv).performClick();
        // Logging out through the settings screen and logging in again gives a second account on
        // the same device.
        Accounts.User other = logInWithUses("13600000014", 1);
        WeChatServiceActivity theirs = Robolectric.buildActivity(WeChatServiceActivity.class).setup().get();
        assertNotNull(waitFor(() -> ReflectionCount.field(theirs, "qrCodeBean")));
        String theirQr = ((WxQrCodeBean) ReflectionCount.field(theirs, "qrCodeBean")).getQr_code();
        // The QR URL carries the account's id in its path, so each account gets its own picture.
        assertTrue(theirQr, theirQr.contains("/qr/" + other.id + "/"));

        AddGroupActivity group = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        // The page's JavaScript bridge is registered under "GroupHandler". The test calls jointQQ
        // on it by reflection, as the page would.
        Object bridge = shadowOf((WebView) group.findViewById(R.id.webView1)).getJavascriptInterface("GroupHandler");
        bridge.getClass().getMethod("jointQQ", String.class, String.class, String.class).invoke(bridge, "123456", "u", "k9");
        Intent join = nextStarted();
        // The bridge starts a mqqopensdkapi intent that ends with the third argument passed in.
        assertTrue(join.getDataString(), join.getDataString().startsWith("mqqopensdkapi://") && join.getDataString().endsWith("k9"));
    }

    @Test
    public void settingsClearTheCacheAndReset() throws Exception {
        File conf = new File(CommonConfig.getConfPath(), "old.conf");
        conf.getParentFile().mkdirs();
        // createNewFile returns false when the file is already there, so a file left over from an
        // earlier run is also accepted.
        assertTrue(conf.createNewFile() || conf.exists());
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.m_clear_ll).performClick();
        // Clearing only happens after the confirm tip is accepted.
        confirmTip();
        assertEquals("清除缓存成功!", toast());
        assertFalse(conf.exists());
        // Clearing the cache deletes the conf files and then puts back the bundled diamond.mp3 in
        // the music folder.
        assertTrue("the free music is back", new File(CommonConfig.getMusicPath(), "diamond.mp3").exists());

        // The flag is set first so the reset can be seen to clear it.
        SPUtils.put("agree_permission", true);
        File cached = new File(settings.getCacheDir(), "leftover.tmp");
        assertTrue(cached.createNewFile() || cached.exists());
        settings.findViewById(R.id.m_reset_ll).performClick();
        confirmTip();
        assertFalse("the app's own cache is emptied", cached.exists());
        assertFalse((Boolean) SPUtils.get("agree_permission", false));
    }

    @Test
    public void thePermissionScreenNamesEachPermission() {
        // Tips and permissions are matched by index: the first tip goes with storage, the second
        // with the camera.
        ArrayList<String> tips = new ArrayList<>(List.of("用于保存图片", "用于拍照取字"));
        ArrayList<String> permissions = new ArrayList<>(List.of(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putStringArrayListExtra("tips", tips).putStringArrayListExtra("permissions", permissions);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // texts gathers every text under the decor view into the list it is given.
        List<String> shown = texts(screen.getWindow().getDecorView(), new ArrayList<>());
        // Each permission shows its own heading followed by its tip.
        assertTrue(shown.toString(), shown.containsAll(List.of("读取手机存储权限使用说明:", "相机权限使用说明:", "用于保存图片", "用于拍照取字")));
    }

    /** Reads the screens' own fields. */
    static final class ReflectionCount {
        /**
         * Gives the size of a private list field. A field that is not a List throws
         * ClassCastException.
         */
        static int of(Object screen, String list) {
            return ((List<?>) field(screen, list)).size();
        }

        static Object field(Object screen, String name) {
            // ReflectionHelpers reads the field by name even when it is private, and throws if no
            // such field exists.
            return org.robolectric.util.ReflectionHelpers.getField(screen, name);
        }
    }
}
