/*
 * Hosts the app's three main pages in a ViewPager with a custom bottom tab bar, and runs start-up
 * work when the screen is built. Tab taps, page swipes, new intents and "home_index" bus events
 * all end in selectTab, which keeps currentIndex, the tab icons and the pager in step. initView
 * builds the fragment list and registers with RxBus. It also resets per-day SharedPreferences
 * flags when the stored day differs from today, and shows a notice dialog once when the config
 * folder is missing and the "active" flag is unset. onDestroy undoes the bus registration and
 * drops the handler's pending delayed login work.
 */
package com.velvabex.aiwyc.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.qiyukf.unicorn.api.Unicorn;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.CoinReporter;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ConversionTracker;
import com.velvabex.aiwyc.login.VipManager;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.fragment.CreateFragment;
import com.velvabex.aiwyc.ui.fragment.HomeFragment2;
import com.velvabex.aiwyc.ui.fragment.MineFragment;
import com.velvabex.aiwyc.ui.adapter.PagerAdapter;
import com.velvabex.aiwyc.ui.dialog.NoticeDialog;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.PermissionUtils;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.baseutils.toast.DateUtils;
import com.velvabex.baseutils.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private ViewPager viewPager;
    private ImageView homeIcon;
    private TextView homeLabel;
    private ImageView creationIcon;
    private TextView creationLabel;
    private ImageView mineIcon;
    private TextView mineLabel;
    private View homeLayout;
    private View creationLayout;
    private View mineLayout;
    PagerAdapter pagerAdapter;
    /**
     * The list order fixes the tab indexes used by selectTab and onViewClicked: 0 is home, 1 is
     * create, 2 is mine.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the selected tab, written by selectTab and onNewIntent; 0 at start opens the home
     * page.
     */
    int currentIndex = 0;
    /**
     * 0 means no back press is waiting for confirmation.
     */
    private long lastBackPressTime = 0L;
    /**
     * Runs the delayed login work on the thread that created the activity; onDestroy clears its
     * queue so that work cannot run after the activity is gone.
     */
    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        this.bindViews(this.getWindow().getDecorView());
        // Registration must come before any "refresh" event is expected, since onRefresh only
        // receives events after this call.
        RxBus.get().register(this);
        this.fragments.add(new HomeFragment2());
        this.fragments.add(new CreateFragment());
        this.fragments.add(new MineFragment());
        this.pagerAdapter = new PagerAdapter(this.getSupportFragmentManager());
        this.pagerAdapter.setFragments(this.fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        // A limit of 4 is above the three pages, so every fragment stays alive once created and
        // switching tabs does not rebuild them.
        this.viewPager.setOffscreenPageLimit(4);
        this.viewPager.setCurrentItem(this.currentIndex);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                HomeActivity.this.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // This check runs before the later block sets "active", so on a fresh install the
        // activation launch and the notice dialog both happen in the same initView call.
        if (!FileUtil.isExistFolder(CommonConfig.getConfPath())) {
            if (!(Boolean)SPUtils.get("active", false)) {
                ConversionTracker.getInstance().launchActivation(this);
            }
        }

        // First launch of the day: reset the daily flags
        String isTodayFirst = CommonSetting.instance().getIsTodayFirst();
        long s = System.currentTimeMillis();
        // Milliseconds divided by 1000 give whole seconds as a string, which DateUtils turns into
        // a yyyy-MM-dd day key; comparing day keys rather than times makes the reset run once per
        // calendar day.
        String day = DateUtils.formatUnixSeconds("" + s / 1000L, "yyyy-MM-dd");
        if (!day.equals(isTodayFirst)) {
            // Storing today first means a second initView on the same day skips the reset below.
            CommonSetting.instance().setIsTodayFirst(day);
            SPUtils.put("SignStatus", false);
            SPUtils.put("ShowCoupou", false);
            SPUtils.put("vip_coupon", "");
            SPUtils.put("RemoveCopyExtraction", Integer.valueOf(0));
        }

        Unicorn.initSdk();
        // A stored value of "0" only records today; any other stored day that differs from today
        // starts the pay flow instead, and this branch does not update the stored day itself.
        String isIsRetainFirst = CommonSetting.instance().getIsRetainFirst();
        if (!day.equals(isIsRetainFirst)) {
            if (!isIsRetainFirst.equals("0")) {
                ConversionTracker.getInstance().launchPay(this);
            } else {
                CommonSetting.instance().setIsRetainFirst(day);
            }
        }

        // Storage is prepared before the notice dialog so the folders exist on the first-run path.
        this.initStorage();
        if (!FileUtil.isExistFolder(CommonConfig.getConfPath())) {
            if (!(Boolean)SPUtils.get("active", false)) {
                // Setting "active" before showing the dialog keeps the dialog and the activation
                // launch from repeating on later launches.
                SPUtils.put("active", true);
                NoticeDialog noticeDialog = new NoticeDialog(this);
                noticeDialog.setMode(1);
                noticeDialog.show();
            }
        }

        Utils.initAccessToken();
    }

    /**
     * Always creates the cache directory, but creates the app directories and touches the
     * UserStore singleton only while MANAGE_EXTERNAL_STORAGE is granted. It is called again on the
     * "init_sdcard" event, so it must tolerate running more than once.
     */
    private void initStorage() {
        Utils.createCacheDirectory();
        if (PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            Utils.createDirectory();
            UserStore.getInstance();
        }

        VipManager.getInstance(this).consumeVip("", null);
    }

    // Exit only on a second back press within two seconds
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at time t stores t and shows the toast; a press at t+1500 finishes the
        // activity; a press at t+2500 instead restarts the two-second window.
        if (this.lastBackPressTime != 0L && currentTime - this.lastBackPressTime <= 2000L) {
            this.finish();
        } else {
            this.lastBackPressTime = currentTime;
            ToastUtils.show(this, "再按一次退出程序");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Cancels the three-second login runnable if the activity dies before it fires.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "index" extra falls back to 0, the home tab.
        this.currentIndex = intent.getIntExtra("index", 0);
        this.selectTab(this.currentIndex);
        this.viewPager.setCurrentItem(this.currentIndex, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Receives "refresh" events on the main thread and picks an action by the event name; names
     * other than the three below are ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RxEvent message) {
        String name = message.name;
        if (name.equals("init_sdcard")) {
            this.initStorage();
        } else if (name.equals("login")) {
            // Waits three seconds before checking the login state, and skips all the work if the
            // user is still not logged in then.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UserStore.getInstance().isLoggedIn()) {
                        ConversionTracker.getInstance().init(HomeActivity.this);
                        (new CoinReporter(HomeActivity.this)).reportCoins(new CoinReporter.Callback() {
                            @Override
                            public void onSuccess(String data) {
                                if (!TextUtils.isEmpty(UserStore.getInstance().userId)) {
                                    VipManager.getInstance(HomeActivity.this).consumeVip("", null);
                                }

                            }

                            @Override
                            public void onFailed(String reson) {
                            }
                        }, RemoteConfig.getInstance(HomeActivity.this).getTrialTimes(), HomeActivity.this.getString(R.string.trial_times));
                    }

                }
            }, 3000L);
        } else if ("home_index".equals(name)) {
            this.selectTab(message.index);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void bindViews(View view) {
        this.rootLayout = view.findViewById(R.id.m_root_ll);
        this.viewPager = view.findViewById(R.id.viewpager);
        this.homeIcon = view.findViewById(R.id.m_home_iv);
        this.homeLabel = view.findViewById(R.id.m_home_tv);
        this.creationIcon = view.findViewById(R.id.creation_iv);
        this.creationLabel = view.findViewById(R.id.creation_tv);
        this.mineIcon = view.findViewById(R.id.m_mine_iv);
        this.mineLabel = view.findViewById(R.id.m_mine_tv);
        this.homeLayout = view.findViewById(R.id.m_home_ll);
        this.creationLayout = view.findViewById(R.id.creation_ll);
        this.mineLayout = view.findViewById(R.id.m_mine_ll);
        this.homeLayout.setOnClickListener((v) -> {
            this.onHomeClick(v);
        });
        this.creationLayout.setOnClickListener((v) -> {
            this.onCreationClick(v);
        });
        this.mineLayout.setOnClickListener((v) -> {
            this.onMineClick(v);
        });
    }

    private void onHomeClick(View view) {
        this.onViewClicked(view);
    }

    private void onCreationClick(View view) {
        this.onViewClicked(view);
    }

    private void onMineClick(View view) {
        this.onViewClicked(view);
    }

    /**
     * Maps each bottom layout id to its tab index. A home tap also posts "click_home_ad" on the
     * "refresh" tag, which this activity's own onRefresh receives but does not act on.
     */
    private void onViewClicked(View v) {
        int id = v.getId();
        if (id != R.id.creation_ll) {
            if (id != R.id.m_home_ll) {
                if (id == R.id.m_mine_ll) {
                    this.selectTab(2);
                }
            } else {
                this.selectTab(0);
                RxBus.get().post("refresh", new RxEvent("click_home_ad"));
            }
        } else {
            this.selectTab(1);
        }

    }

    /**
     * Every label gets the same title_color, so only the icons show which tab is selected; the
     * pager jumps without animation.
     */
    private void selectTab(int index) {
        this.currentIndex = index;
        this.homeLabel.setTextColor(this.getResources().getColor(R.color.title_color));
        this.homeIcon.setImageResource(index == 0 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);
        this.creationLabel.setTextColor(this.getResources().getColor(R.color.title_color));
        this.creationIcon.setImageResource(index == 1 ? R.mipmap.icon_create_checked : R.mipmap.icon_create_unchecked);
        this.mineLabel.setTextColor(this.getResources().getColor(R.color.title_color));
        this.mineIcon.setImageResource(index == 2 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);
        this.viewPager.setCurrentItem(this.currentIndex, false);
    }
}
