/*
 * Shows the About screen: it binds the layout's rows, fills in the title and version text, and
 * routes every row tap through one id switch. That switch closes the screen, shows a toast, or
 * starts another activity or the help web page. Tapping the logo three times within a second shows
 * the app channel in a toast, tracked in a small window of timestamps. A helper pair checks which
 * store apps are installed and opens a market details page in the first one found, walking a fixed
 * priority list.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.network.ApiClient;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.personal.PersonalActivity;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {

    /**
     * Number of logo taps that must fall inside the time window; it also sets the size of the
     * timestamp array below.
     */
    final int clickCountLimit = 3;
    /**
     * Holds the uptime of the last three logo taps, oldest at index 0. It starts as all zeros, so
     * no toast fires until three real taps are recorded, unless the device has been up for under a
     * second.
     */
    long[] clickTimestamps = new long[clickCountLimit];
    private LinearLayout m_root_ll;
    private TextView m_version_num_tv;
    private LinearLayout m_version_ll;
    private LinearLayout m_publicity_ll;
    private LinearLayout lin_personal_msg_list;
    private TextView m_title_tv;
    private View logo;
    private View m_back_iv;
    private View m_version_ll1;
    private View m_contact_ll;
    private View m_eva_ll;
    private View m_privacy_ll;
    private View m_user_statement_ll;
    private View icp_tv;
    private View lin_personal_msg_list1;
    private View m_publicity_ll1;
    /**
     * Looks every view up from the given root, which initView passes as the window decor view, so
     * the layout must already be set. Some rows are fetched twice into different fields with the
     * same id; the listeners go on the second field, which holds the same view object.
     */
    private void bindViews(View target) {
    
        m_root_ll = target.findViewById(R.id.m_root_ll);
        m_title_tv = target.findViewById(R.id.m_title_tv);
        m_version_num_tv = target.findViewById(R.id.m_version_num_tv);
        m_version_ll = target.findViewById(R.id.m_version_ll);
        m_publicity_ll = target.findViewById(R.id.m_publicity_ll);
        lin_personal_msg_list = target.findViewById(R.id.lin_personal_msg_list);
        logo = target.findViewById(R.id.logo);
        m_back_iv = target.findViewById(R.id.m_back_iv);
        m_version_ll1 = target.findViewById(R.id.m_version_ll);
        m_contact_ll = target.findViewById(R.id.m_contact_ll);
        m_eva_ll = target.findViewById(R.id.m_eva_ll);
        m_privacy_ll = target.findViewById(R.id.m_privacy_ll);
        m_user_statement_ll = target.findViewById(R.id.m_user_statement_ll);
        icp_tv = target.findViewById(R.id.icp_tv);
        lin_personal_msg_list1 = target.findViewById(R.id.lin_personal_msg_list);
        m_publicity_ll1 = target.findViewById(R.id.m_publicity_ll);
    
        // Each listener only forwards to a per-view handler, and every one of those forwards to
        // onViewClicked, so the behaviour of every row lives in that one switch keyed by view id.
        logo.setOnClickListener(v -> onLogoClick(v));
        m_back_iv.setOnClickListener(v -> onBackClick(v));
        m_version_ll1.setOnClickListener(v -> onVersionClick(v));
        m_contact_ll.setOnClickListener(v -> onContactClick(v));
        m_eva_ll.setOnClickListener(v -> onEvaClick(v));
        m_privacy_ll.setOnClickListener(v -> onPrivacyClick(v));
        m_user_statement_ll.setOnClickListener(v -> onUserStatementClick(v));
        icp_tv.setOnClickListener(v -> onIcpClick(v));
        lin_personal_msg_list1.setOnClickListener(v -> onPersonalMsgClick(v));
        m_publicity_ll1.setOnClickListener(v -> onPublicityClick(v));
    }

    private void onPublicityClick(View v) {
        onViewClicked(v);
    }

    private void onPersonalMsgClick(View v) {
        onViewClicked(v);
    }

    private void onIcpClick(View v) {
        onViewClicked(v);
    }

    private void onUserStatementClick(View v) {
        onViewClicked(v);
    }

    private void onPrivacyClick(View v) {
        onViewClicked(v);
    }

    private void onEvaClick(View v) {
        onViewClicked(v);
    }

    private void onContactClick(View v) {
        onViewClicked(v);
    }

    private void onLogoClick(View v) {
        onViewClicked(v);
    }

    private void onBackClick(View v) {
        onViewClicked(v);
    }

    private void onVersionClick(View v) {
        onViewClicked(v);
    }

    /**
     * Dispatches on the tapped view's id; an id that is not listed matches no case and the tap
     * does nothing.
     */
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.logo : {
                // Passes 3 taps and a 1000 ms window; the first argument only sets the size of the
                // array that replaces the timestamps after a hit.
                checkRapidClicks(3, 1000);
                break;
            }
            case R.id.m_back_iv: {// 返回
                finish();
                break;
            }
            // Tapping the version row only shows a toast telling the user to get the latest
            // version from an app store; no update check happens here.
            case R.id.m_version_ll: { // 版本
                ToastUtils.showToast(AboutActivity.this, "请到应用市场下载最新版!");
                break;
            }


            case R.id.m_contact_ll: {// 联系我们
                startActivity(new Intent(AboutActivity.this, ContactActivity.class));
                break;
            }
            case R.id.m_eva_ll: {// 五星好评
                startActivity(new Intent(AboutActivity.this, EvaActivity.class));
                break;
            }

            // The privacy and user agreement pages both open in HelpActivity, each with a title
            // and a URL taken from AppConfig.
            case R.id.m_privacy_ll: {// 隐私政策
                HelpActivity.startFromActivity(this,
                        getString(R.string.app_name) + "隐私政策",
                        AppConfig.getPrivacyUrl());
                break;
            }
            case R.id.m_user_statement_ll: {// 用户协议
                HelpActivity.startFromActivity(
                        this,
                        "用户服务条款",
                        AppConfig.getUserAgreementUrl());
                break;
            }
            // The ICP address is passed through ApiClient.serverUrl before it is handed to
            // HelpActivity.
            case R.id.icp_tv: {// ICP
                HelpActivity.startFromActivity(
                        this,
                        "ICP备案",
                        ApiClient.serverUrl("https://beian.miit.gov.cn/#"));
                break;
            }
            case R.id.lin_personal_msg_list: { // 个性化处理列表
                startActivity(new Intent(AboutActivity.this, PersonalActivity.class));
                break;
            }

            case R.id.m_publicity_ll: { // 广告宣传
                startActivity(new Intent(AboutActivity.this, PublicityActivity.class));
                break;
            }
        }
    }




    // 按顺序查找已安装的应用市场并打开
    private void openAppStore() {

        // Each store is tried in turn, and the method returns after the first installed one is
        // launched; if none is installed it ends without doing anything. Every check calls
        // isAppInstalled, which rescans the full installed-package list each time.
        boolean isInstalled = isAppInstalled(AboutActivity.this, "com.tencent.android.qqdownloader");
        if (isInstalled) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.tencent.android.qqdownloader");
            return;
        }

        boolean isInstalled2 = isAppInstalled(AboutActivity.this, "com.huawei.appmarket");
        if (isInstalled2) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.huawei.appmarket");
            return;
        }



        boolean isInstalled6 = isAppInstalled(AboutActivity.this, "com.bbk.appstore");
        if (isInstalled6) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.bbk.appstore");
            return;
        }


        boolean isInstalled4 = isAppInstalled(AboutActivity.this, "com.oppo.market");
        if (isInstalled4) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.oppo.market");
            return;
        }


        boolean isInstalled11 = isAppInstalled(AboutActivity.this, "com.sec.android.app.samsungapps");
        if (isInstalled11) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.sec.android.app.samsungapps");
            return;
        }


        boolean isInstalled3 = isAppInstalled(AboutActivity.this, "com.xiaomi.market");
        if (isInstalled3) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.xiaomi.market");
            return;
        }



        boolean isInstalled10 = isAppInstalled(AboutActivity.this, "com.qihoo.appstore");
        if (isInstalled10) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.qihoo.appstore");
            return;
        }




        boolean isInstalled5 = isAppInstalled(AboutActivity.this, "com.wandoujia.phoenix2");
        if (isInstalled5) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.wandoujia.phoenix2");
            return;
        }



        boolean isInstalled9 = isAppInstalled(AboutActivity.this, "com.taobao.appcenter");
        if (isInstalled9) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.taobao.appcenter");
            return;
        }


        boolean isInstalled8 = isAppInstalled(AboutActivity.this, "com.hiapk.marketpho");
        if (isInstalled8) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.hiapk.marketpho");
            return;
        }


        boolean isInstalled7 = isAppInstalled(AboutActivity.this, "cn.goapk.market");
        if (isInstalled7) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "cn.goapk.market");
            return;
        }


        boolean isInstalled12 = isAppInstalled(AboutActivity.this, "com.baidu.appsearch");
        if (isInstalled12) {
            launchMarket(AboutActivity.this, "com.st.aixzjqr", "com.baidu.appsearch");
            return;
        }
    }

    /**
     * Collects the package name of every installed package, then checks whether the given name is
     * among them. A null list from the package manager leaves the collection empty, so the result
     * is false. Matching is exact and case-sensitive, through String.equals.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }


    /**
     * Builds a market details URI and, when targetPackage is non-empty, restricts the intent to
     * that package so that one store handles it. A null or empty target lets the system pick any
     * handler. NEW_TASK is added because the context may not be an activity. Any failure to start,
     * such as no matching activity, is printed and swallowed.
     */
    public static void launchMarket(Context context, String packageName, String targetPackage) {
        try {
            Uri uri = Uri.parse("market://details?id=com.velvabex.aiwyc");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(targetPackage)){
                intent.setPackage(targetPackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
    
        // Binding must come first, because every line below dereferences a field that bindViews
        // sets.
        bindViews(getWindow().getDecorView());
    
        m_title_tv.setText("关于");
        Utils.setStatusBar(this, m_root_ll);

        // The version text is the fixed label prefix followed by Utils.getVersionName().
        m_version_num_tv.setText("版本号：" + Utils.getVersionName());


        // The publicity row is visible only for one specific channel value and hidden for every
        // other value. appChannel must be non-null here, or the equals call throws.
        if (AppConfig.appChannel.equals("oppo")){
            m_publicity_ll.setVisibility(View.VISIBLE);
        }else {
            m_publicity_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps a sliding window of the last tap times: it shifts left to drop the oldest, stores now
     * at the end, then fires if the oldest is still within mill of now. For example, taps at
     * uptime 5000, 5400 and 5900 with mill 1000 give [5000, 5400, 5900], and 5000 >= 4900, so the
     * toast shows. If the third tap comes at 6200 instead, 5000 < 5200 and nothing happens.
     */
    private void checkRapidClicks(int raidCount, long mill) {

        // 将时间戳数组左移一位，丢弃最早的时间戳，同时腾出当前最新快速点击事件的时间戳的位置
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);

        // 记录当前点击的时间戳
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();

        // 是否拥有期望的快速的点击
        if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - mill)) {
            // Replacing the array with zeros means the next toast needs three fresh taps, not just
            // one more tap on top of the last two.
            clickTimestamps = new long[raidCount];
            // The toast text comes from Utils.getAppChannel(), not from the AppConfig.appChannel
            // field read in initView.
            Toast.makeText(this, Utils.getAppChannel(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        // This is the layout that bindViews searches; every id it looks up must exist there, or
        // setting the listeners throws.
        return R.layout.activity_about;
    }
}
