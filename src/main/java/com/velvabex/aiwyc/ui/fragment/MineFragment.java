/*
 * Renders the app's profile tab. bindViews looks up the views and wires three header clicks.
 * setupViews then fills a four-column tool grid and three two-row menu lists, and draws the user
 * state once through refreshUserView. That redraw reads login, name, avatar, ban, free-use and VIP
 * data from shared singletons, and writes the ban result back into AppConfig.isBanned. Menu and
 * header clicks open other screens, and some entries send logged-out users to login instead; login
 * progress arrives as "refresh" bus events that onRefresh turns into one-second-delayed handler
 * messages which show or dismiss a loading dialog and redraw.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.fenvero.common.TrackerManager;
import com.qiyukf.unicorn.api.Unicorn;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.support.PermissionInterceptor;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.BanManager;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.login.VipManager;
import com.velvabex.aiwyc.requests.bean.BanInfo;
import com.velvabex.aiwyc.requests.bean.TextBean;
import com.velvabex.aiwyc.ui.activity.home.AICreateActivity;
import com.velvabex.aiwyc.ui.activity.home.OriginalActivity;
import com.velvabex.aiwyc.ui.activity.mine.AboutActivity;
import com.velvabex.aiwyc.ui.activity.mine.BillsActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.activity.mine.FeedBackActivity;
import com.velvabex.aiwyc.ui.activity.mine.FeedBackNewActivity;
import com.velvabex.aiwyc.ui.activity.mine.SetActivity;
import com.velvabex.aiwyc.ui.activity.mine.UserInfoActivity;
import com.velvabex.aiwyc.ui.activity.mine.WeChatServiceActivity;
import com.velvabex.aiwyc.ui.adapter.ImageTextAdapter;
import com.velvabex.aiwyc.ui.adapter.rv.BaseRecyclerAdapter;
import com.velvabex.aiwyc.ui.adapter.rv.HomeAdapter;
import com.velvabex.aiwyc.ui.dialog.LoadingDialog;
import com.velvabex.aiwyc.ui.tools.CameraActivity;
import com.velvabex.aiwyc.ui.tools.ExtractCopyActivity;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.CountdownTimerWrapper;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.UmengUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.image.ImageLoader;
import com.velvabex.baseutils.toast.DateUtils;
import com.velvabex.baseutils.widget.CircleImageView;
import com.velvabex.baseutils.widget.ListViewForScrollView;
import com.snowplowanalytics.snowplow.Snowplow;

import logging.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment
{
    /**
     * Message codes that the handler switches on. Only their distinctness matters, and onRefresh
     * posts each of them with a one-second delay.
     */
    private static final int MSG_REFRESH = 2;
    private static final int MSG_LOGIN_COMPLETE = 5;
    private static final int MSG_LOGINING = 4;
    /**
     * Copy of the VIP status, read from CommonSetting on each logged-in redraw. An empty status
     * and any value other than "1" are both drawn as non-member.
     */
    String vipStatus;
    /**
     * Created on the first refresh-VIP click and reused after that. Each start counts ten seconds
     * down in one-second steps.
     */
    CountdownTimerWrapper refreshTimer;
    private FrameLayout adContainer;
    private LinearLayout freeLayout;
    private ListViewForScrollView typeOneList, typeTwoList, typeThreeList;
    private LinearLayout rootLayout;
    private View vipBgView, userInfoLayout, typeOneView, typeTwoView, typeThreeView;

    private TextView nameText, userIdText, vipTimeText, refreshVipText, freeTimeText, banText;
    private CircleImageView avatarImage;
    private RecyclerView toolsRecycler;
    private HomeAdapter toolsAdapter;
    /**
     * Set when the login dialog is shown. It is cleared only when MSG_LOGIN_COMPLETE finds that
     * dialog still showing.
     */
    private boolean loggingIn = false;
    /**
     * Built lazily on the first login-in-progress message and set back to null when dismissed, so
     * each login shows a freshly built dialog.
     */
    LoadingDialog loadingDialog;
    ImageTextAdapter chargeAdapter, contactAdapter, feedbackAdapter;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_REFRESH:
                    //先创建文件夹
                    Utils.createDirectory();
                    refreshUserView();
                    break;
                // Shows a progress dialog that outside touches cannot cancel, then calls
                // Unicorn.logout at the start of each login.
                case MSG_LOGINING:
                    loggingIn = true;
                    if (loadingDialog == null)
                    {
                        loadingDialog = new LoadingDialog(getActivity(), "登录中...");
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showDialog();
                    Unicorn.logout();
                    break;
                case MSG_LOGIN_COMPLETE:
                    // Only a dialog that is showing is dismissed. If none was shown, loggingIn and
                    // the dialog reference are left as they are, and only the redraw below runs.
                    if (loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                        loggingIn = false;
                        loadingDialog = null;
                    }
                    refreshUserView();
                    break;
            }
        }
    };

    private void setupViews()
    {
        // Applies the status bar setup to the root layout, so bindViews must already have set
        // rootLayout.
        Utils.setStatusBar(getActivity(), rootLayout);

        toolsAdapter = new HomeAdapter(requireContext());
        // The grid's click handler dispatches on each item's id, not its position. The ids set in
        // buildToolItems must therefore stay 0 to 3 to match the switch cases, and reordering the
        // items moves tiles without changing where they lead.
        toolsAdapter.setData(buildToolItems());

        toolsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position)
            {
                TextBean tool = (TextBean) toolsAdapter.getItem(position);
                Intent intent = new Intent();
                // Ids 0 to 2 open their screen directly and log a UmengUtil entry event with the
                // tab label and the tool label. Id 3 first goes through a camera permission
                // request, and any other id does nothing.
                switch (tool.id)
                {
                    case 0:
                        intent.setClass(requireActivity(), AICreateActivity.class);
                        startActivity(intent);
                        UmengUtil.enterEvent("我的", "智能创作");
                        break;
                    case 1:
                        intent.setClass(requireActivity(), OriginalActivity.class);
                        startActivity(intent);
                        UmengUtil.enterEvent("我的", "AI伪原创");
                        break;
                    case 2:
                        intent.setClass(requireActivity(), ExtractCopyActivity.class);
                        startActivity(intent);
                        UmengUtil.enterEvent("我的", "文案提取");

                        break;
                    case 3:
                        // PermissionInterceptor is attached in front of the request. The capture
                        // screen opens only from onGranted with allGranted true, so a denial or a
                        // partial grant leaves the tap with no visible result.
                        XXPermissions.with(requireActivity()).interceptor(new PermissionInterceptor()).permission("android.permission.CAMERA").request(new OnPermissionCallback()
                        {
                            @Override
                            public void onGranted(@NonNull List<String> permissions, boolean allGranted)
                            {
                                if (allGranted)
                                {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CameraActivity.class);
                                    // The camera screen gets its output path from
                                    // FileUtil.getSaveFile and a fixed "general" content type as
                                    // extras.
                                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtil.getSaveFile(getActivity()).getAbsolutePath());
                                    intent.putExtra("contentType", "general");
                                    startActivity(intent);

                                    UmengUtil.enterEvent("我的", "拍照取字");
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Four columns, so the four tool entries form a single row.
        toolsRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        toolsRecycler.setAdapter(toolsAdapter);
        chargeAdapter = new ImageTextAdapter(getActivity());
        chargeAdapter.setItems(buildChargeItems());
        // Each list's click callback passes the row position to an open* method. Positions follow
        // the order of the matching build* list; for example, position 1 of this first list is the
        // bills row.
        typeOneList.setAdapter(chargeAdapter);
        typeOneList.setOnItemClickListener((parent, view, position, id) -> onTypeOneItemClick(parent, view, position, id));

        contactAdapter = new ImageTextAdapter(getActivity());
        contactAdapter.setItems(buildContactItems());
        typeTwoList.setAdapter(contactAdapter);
        typeTwoList.setOnItemClickListener((parent, view, position, id) -> onTypeTwoItemClick(parent, view, position, id));

        feedbackAdapter = new ImageTextAdapter(getActivity());
        feedbackAdapter.setItems(buildFeedbackItems());
        typeThreeList.setAdapter(feedbackAdapter);
        typeThreeList.setOnItemClickListener((parent, view, position, id) -> onTypeThreeItemClick(parent, view, position, id));
        // Draws the user state once now. Later redraws come only through handler messages.
        refreshUserView();
    }

    private void onTypeTwoItemClick(AdapterView parent, View view, int position, long id)
    {
        openServiceOrAbout(position);
    }

    private void onTypeThreeItemClick(AdapterView parent, View view, int position, long id)
    {
        openSettingOrFeedback(position);
    }

    private void onRefreshVipClick(View view)
    {
        onClick(view);
    }

    /**
     * Must run before setupViews, which uses toolsRecycler, the three lists and the text views
     * assigned here.
     */
    private void bindViews(View view)
    {
        rootLayout = view.findViewById(R.id.m_root_ll);
        avatarImage = view.findViewById(R.id.m_head_iv);
        nameText = view.findViewById(R.id.m_name_tv);
        userIdText = view.findViewById(R.id.m_userinfo_tv);
        vipTimeText = view.findViewById(R.id.m_viptime_tv);
        refreshVipText = view.findViewById(R.id.refresh_vip_tv);
        toolsRecycler = view.findViewById(R.id.recycler_view);
        typeOneList = view.findViewById(R.id.m_type_one_lv);
        typeTwoList = view.findViewById(R.id.m_type_two_lv);
        typeThreeList = view.findViewById(R.id.m_type_three_lv);
        freeLayout = view.findViewById(R.id.m_free_ll);
        freeTimeText = view.findViewById(R.id.m_freetime_tv);
        banText = view.findViewById(R.id.m_ban_iv);
        adContainer = view.findViewById(R.id.insert_screen_ad);
        vipBgView = view.findViewById(R.id.vip_bg);
        userInfoLayout = view.findViewById(R.id.m_userinfo_ll);
        // These three fields refer to the same views as typeOneList, typeTwoList and
        // typeThreeList.
        typeOneView = view.findViewById(R.id.m_type_one_lv);
        typeTwoView = view.findViewById(R.id.m_type_two_lv);
        typeThreeView = view.findViewById(R.id.m_type_three_lv);
        // Each of the three header clicks goes through onClick, which picks its branch by view id.
        vipBgView.setOnClickListener(v -> onVipBgClick(v));
        userInfoLayout.setOnClickListener(v -> onUserInfoClick(v));
        refreshVipText.setOnClickListener(v -> onRefreshVipClick(v));

    }

    /**
     * The order here defines the positions that openServiceOrAbout switches on: support at 0,
     * About at 1.
     */
    private List<TextBean> buildContactItems()
    {
        List<TextBean> items = new ArrayList<>();
        items.add(new TextBean("联系客服", 0, R.mipmap.icon_mine_item_contact));
        items.add(new TextBean("关于我们", 1, R.mipmap.icon_mine_item_about));
        return items;
    }

    @SuppressLint("SetTextI18n")
    private void refreshUserView()
    {
        //有nickName用nickName 其次是手机号 再次微信昵称
        if (UserStore.getInstance().isLoggedIn())
        {
            refreshVipText.setVisibility(View.VISIBLE);
            // Name precedence: a non-empty userName that is not the literal text "null", else
            // phone, else wxName. If all three are empty, nameText keeps whatever it showed
            // before, such as the logged-out prompt.
            if (StringUtil.isNotEmpty(UserStore.getInstance().userName) && !UserStore.getInstance().userName.equals("null"))
            {
                //用户昵称
                nameText.setText(UserStore.getInstance().userName);
            } else
            {
                if (StringUtil.isNotEmpty(UserStore.getInstance().phone))
                {
                    nameText.setText(UserStore.getInstance().phone);
                } else if (StringUtil.isNotEmpty(UserStore.getInstance().wxName))
                {
                    nameText.setText(UserStore.getInstance().wxName);
                }
            }

            userIdText.setVisibility(View.VISIBLE);
            userIdText.setText(String.format("ID：%s", UserStore.getInstance().userId));
            vipTimeText.setVisibility(View.VISIBLE);

            String user_head = UserStore.getInstance().avatar;
            // A null, empty or "null" avatar URL skips loading, so the image view keeps its
            // previous picture.
            if (user_head != null && !user_head.isEmpty() && !user_head.equals("null"))
            {
                ImageLoader.with(getActivity()).setModel(user_head).into(avatarImage);
            }
            // With no ban list loaded, AppConfig.isBanned and the ban badge keep their previous
            // values. With a list, state "1" marks the user banned, and any other state or a
            // missing entry clears the ban.
            if (BanManager.getInstance().hasBanList())
            {
                BanInfo info = BanManager.getInstance().getBanInfo(UserStore.getInstance().userId);
                if (info != null)
                {
                    if (info.state.equals("1"))
                    {
                        AppConfig.isBanned = true;
                        //封号
                        banText.setVisibility(View.VISIBLE);
                    } else
                    {
                        AppConfig.isBanned = false;
                        banText.setVisibility(View.GONE);
                    }
                } else
                {
                    AppConfig.isBanned = false;
                    banText.setVisibility(View.GONE);
                }
            }
            // Negative counts are clamped so the label never shows a value below zero; for
            // example, -2 becomes "0/3". The denominator is always 3.
            int freeCount = ConsumeManager.getInstance().getCount();
            if (freeCount < 0)
            {
                freeCount = 0;
            }
            // An empty status and any status other than "1" both show the join prompt and the
            // free-use count. Only status "1" reads the end time, and that branch leaves
            // freeTimeText untouched.
            vipStatus = CommonSetting.instance().getVipStatus();
            if (StringUtil.isEmpty(vipStatus))
            {
                vipTimeText.setText("开通会员尊享高级特权");
                freeTimeText.setText(freeCount + "/" + 3);
            } else
            {
                if (vipStatus.equals("1"))
                {
                    //会员时间
                    String user_end_time = CommonSetting.instance().getVipEndTime();
                    // The end time needs at least ten characters because its first ten are what
                    // gets displayed. The first four are parsed as the end year and compared with
                    // the current year from the device clock.
                    if (!StringUtil.isEmpty(user_end_time) && user_end_time.length() > 9)
                    {
                        int years = Integer.parseInt(user_end_time.substring(0, 4)) - Integer.parseInt(DateUtils.formatUnixSeconds("" + System.currentTimeMillis() / 1000, "yyyy"));
                        // A gap of more than 30 years is shown as lifetime membership. An end year
                        // 31 years ahead gives 31 and the lifetime label, while one 30 years ahead
                        // shows the first ten characters of the end time. An empty or shorter end
                        // time leaves vipTimeText unchanged.
                        if (years > 30)
                        {
                            vipTimeText.setText("终身会员");
                        } else
                        {
                            vipTimeText.setText("会员到期时间:" + user_end_time.substring(0, 10));
                        }
                    }
                } else
                {
                    vipTimeText.setText("开通会员尊享高级特权");
                    freeTimeText.setText(freeCount + "/" + 3);
                }
            }
        } else
        {
            // The logged-out path hides the ID, VIP time and refresh views, and below resets the
            // ban badge and avatar.
            nameText.setText("请登录");
            userIdText.setVisibility(View.GONE);
            vipTimeText.setVisibility(View.GONE);
            refreshVipText.setVisibility(View.GONE);
            try
            {
                // Clears the tracker user id and session id, then serializes the whole config to
                // JSON and sets it as the app id of the tracker named "appTracker". Any exception
                // is printed and swallowed, so the ban badge and avatar below are still reset.
                TrackerManager.getInstance().getConfig().setUserid("");
                TrackerManager.getInstance().getConfig().setSid("");
                if (Snowplow.getTracker("appTracker") != null)
                {
                    Snowplow.getTracker("appTracker").setAppId(GsonUtils.beanToJson(TrackerManager.getInstance().getConfig()));
                } else
                {
                    Logger.w("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            banText.setVisibility(View.GONE);
            avatarImage.setImageResource(R.mipmap.icon_head_gray);
        }
    }

    /**
     * The ids 0 to 3 are what the grid click switch in setupViews matches on.
     */
    private List<TextBean> buildToolItems()
    {
        List<TextBean> items = new ArrayList<>();
        items.add(new TextBean("智能创作", 0, R.mipmap.icon_mine_tools_zncz));
        items.add(new TextBean("AI伪原创", 1, R.mipmap.icon_mine_tools_wyc));
        items.add(new TextBean("文案提取", 2, R.mipmap.icon_mine_tools_watq));
        items.add(new TextBean("拍照取字", 3, R.mipmap.icon_mine_tools_pzqz));
        return items;
    }

    private void onTypeOneItemClick(AdapterView parent, View view, int position, long id)
    {
        openChargeOrBills(position);
    }

    /**
     * The order here defines the positions that openSettingOrFeedback switches on: feedback at 0,
     * settings at 1.
     */
    private List<TextBean> buildFeedbackItems()
    {
        List<TextBean> items = new ArrayList<>();
        items.add(new TextBean("我要投诉", 0, R.mipmap.icon_mine_item_feedback));
        items.add(new TextBean("账户设置", 1, R.mipmap.icon_mine_item_setting));
        return items;
    }

    /**
     * Shared handler for the three header views, chosen by view id; any other id does nothing. The
     * profile row and the VIP banner open their screens only for logged-in users and otherwise
     * start login.
     */
    private void onClick(View view)
    {
        Intent intent = new Intent();
        switch (view.getId())
        {
            case R.id.m_userinfo_ll:
            {
                if (UserStore.getInstance().isLoggedIn())
                {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else
                {
                    Utils.goLogin(getActivity());
                }
                break;
            }
            case R.id.vip_bg:
            {
                if (UserStore.getInstance().isLoggedIn())
                {
                    intent.setClass(getActivity(), ChargeActivity.class);
                    startActivity(intent);
                } else
                {
                    Utils.goLogin(requireActivity());
                }
                break;
            }
            case R.id.refresh_vip_tv:
            {
                Logger.d("refresh_vip_tv");
                // Disabled at once so the refresh cannot be repeated during the countdown. It is
                // re-enabled only in onCountdownEnd, ten seconds later.
                refreshVipText.setClickable(false);

                if (refreshTimer == null)
                {
                    refreshTimer = new CountdownTimerWrapper(10 * 1000, 1000);
                }
                refreshTimer.startTimer(new CountdownTimerWrapper.CountdownListener()
                {
                    @Override
                    public void onCountdownEnd()
                    {
                        refreshVipText.setText("刷新会员");
                        refreshVipText.setClickable(true);
                    }

                    @Override
                    public void onProgress(long remainingTime)
                    {
                        // Remaining milliseconds are shown in whole seconds by integer division;
                        // for example, 7400 ms reads as 7s.
                        refreshVipText.setText("已刷新(" + remainingTime / 1000 + "s)");
                    }
                }, "refresh_vip");
                // The consume call is made right after the countdown starts, not when it ends.
                VipManager.getInstance(requireActivity()).consumeVip("", null);

                break;
            }
        }
    }

    /**
     * The order here defines the positions that openChargeOrBills switches on: recharge at 0,
     * bills at 1.
     */
    private List<TextBean> buildChargeItems()
    {
        List<TextBean> items = new ArrayList<>();
        items.add(new TextBean("会员充值", 0, R.mipmap.icon_mine_item_charge));
        items.add(new TextBean("消费记录", 1, R.mipmap.icon_mine_item_bills));
        return items;
    }

    private void onUserInfoClick(View view)
    {
        onClick(view);
    }

    private void onVipBgClick(View view)
    {
        onClick(view);
    }

    /**
     * Position 0 opens recharge only for a logged-in user and otherwise starts login. Position 1
     * opens bills with no login check, and any other position does nothing.
     */
    public void openChargeOrBills(int position)
    {
        Intent intent = new Intent();
        switch (position)
        {
            case 0:
                if (UserStore.getInstance().isLoggedIn())
                {
                    intent.setClass(getActivity(), ChargeActivity.class);
                    startActivity(intent);
                } else
                {
                    Utils.goLogin(requireActivity());
                }
                break;
            case 1:
                intent.setClass(getActivity(), BillsActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Positions follow buildContactItems. Support requires login, and
     * remote config chooses the online service or the WeChat screen. The About screen needs no
     * login.
     */
    public void openServiceOrAbout(int position)
    {
        Intent intent = new Intent();
        switch (position)
        {
            case 0:
                if (UserStore.getInstance().isLoggedIn())
                {
                    if (RemoteConfig.getInstance().isCustomerServiceEnabled())
                    {
                        Utils.goService(0, requireActivity());
                    }else {
                        startActivity(new Intent(requireActivity(), WeChatServiceActivity.class));
                    }
                } else
                {
                    Utils.goLogin(requireActivity());
                }
                break;
            case 1:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated without a parent, then bound before anything reads the view fields.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        bindViews(view);
        // Registration must come before setupViews so that no bus event is missed. It is undone
        // when the view is destroyed.
        RxBus.get().register(this);
        setupViews();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a recreated view registers again after
        // each teardown.
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops any delayed messages still queued, so none of them is handled after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives events on the "refresh" tag on the main thread and dispatches on the event name;
     * unknown names are ignored. For "userinfo", the complete message is posted before the refresh
     * message with the same delay, so the dialog is dismissed first and the views are redrawn
     * twice.
     */
    @Subscribe(tags = {
            @Tag(value = "refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RxEvent message)
    {
        String tag = message.name;
        if (tag.equals("userinfo"))
        {
            handler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);

        } else if (tag.equals("logining"))
        {
            handler.sendEmptyMessageDelayed(MSG_LOGINING, 1000);

        } else if (tag.equals("login_complete"))
        {
            handler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
        }
    }

    /**
     * Position 0 opens one of two feedback screens, chosen by ChargeManager.useNewFeedback at each
     * tap. Position 1 opens settings, and any other position does nothing.
     */
    public void openSettingOrFeedback(int position)
    {
        Intent intent = new Intent();
        switch (position)
        {
            case 0:
                if (ChargeManager.getInstance(getContext()).useNewFeedback())
                {
                    intent.setClass(requireContext(), FeedBackNewActivity.class);
                } else
                {
                    intent.setClass(requireContext(), FeedBackActivity.class);
                }
                startActivity(intent);
                break;
            case 1:
                intent.setClass(getActivity(), SetActivity.class);
                startActivity(intent);
                break;
        }
    }


}
