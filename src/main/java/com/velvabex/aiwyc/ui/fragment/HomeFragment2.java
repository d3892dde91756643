/*
 * Builds a home screen with two grids: four main features in a four-column grid and ten writing
 * tools in a two-column grid. onCreateView first binds views and click handlers in initViews, then
 * fills content in initContent, which depends on fields set by initViews. Clicks in the main grid
 * branch on each item's id; the photo-text item is gated on login, on VIP or remaining uses, and
 * on camera permission. Each tool item maps its id to a type number that startCreate looks up in
 * SortInfoCache to fill the CreateActivity intent. Three header views open the AI-create, rewrite
 * and VIP-purchase screens.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.login.SortInfoCache;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.support.PermissionInterceptor;
import com.velvabex.aiwyc.requests.bean.SortInfo;
import com.velvabex.aiwyc.requests.bean.TextBean;
import com.velvabex.aiwyc.ui.activity.ExtractWordActivity;
import com.velvabex.aiwyc.ui.activity.creation.CreateActivity;
import com.velvabex.aiwyc.ui.activity.home.AICreateActivity;
import com.velvabex.aiwyc.ui.activity.home.CompareActivity;
import com.velvabex.aiwyc.ui.activity.home.OriginalActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.adapter.rv.BaseRecyclerAdapter;
import com.velvabex.aiwyc.ui.adapter.rv.HomeAdapter;
import com.velvabex.aiwyc.ui.adapter.rv.ToolAdapter;
import com.velvabex.aiwyc.ui.tools.CameraActivity;
import com.velvabex.aiwyc.ui.tools.ExtractCopyActivity;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.UmengUtil;
import com.velvabex.aiwyc.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页   基本功能
 */
public class HomeFragment2 extends Fragment {
    private HomeAdapter homeAdapter;
    private ToolAdapter toolAdapter;
    private RecyclerView recyclerView, toolRecyclerView;
    private TextView toolNameText;
    private View aiCreateView, bgView, vipView;
    private LinearLayout rootLayout;
    private FrameLayout bannerAdLayout, insertAdLayout;

    private void initContent(View view) {
        // rootLayout must already be set by initViews; if this ran first, a null layout would be
        // passed to the status-bar helper.
        Utils.setStatusBar(getActivity(), rootLayout);
        // The section heading text depends only on whether the build channel equals one specific
        // value; every other channel gets the second label.
        if ("huawei".equals(AppConfig.appChannel))
            toolNameText.setText("热门工具");
        else
            toolNameText.setText("推荐工具");

        recyclerView = view.findViewById(R.id.recycler_view);
        homeAdapter = new HomeAdapter(requireContext());
        homeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position) {
                TextBean textBean = homeAdapter.getItem(position);
                Intent intent = new Intent();
                // The switch uses the TextBean id set in buildHomeList, not the list position, so
                // reordering that list keeps each item's action.
                switch (textBean.id) {
                    case 0:
                        intent.setClass(requireActivity(), ExtractCopyActivity.class);
                        startActivity(intent);
                        UmengUtil.enterEvent("首页", "文案提取");
                        break;
                    case 1:
                        intent.setClass(requireActivity(), ExtractWordActivity.class);
                        startActivity(intent);
                        UmengUtil.enterEvent("首页", "关键词提取");
                        break;
                    case 2:
                        intent.setClass(requireActivity(), CompareActivity.class);
                        startActivity(intent);
                        UmengUtil.enterEvent("首页", "文本比较");
                        break;
                    case 3:
                        // A user who is not logged in gets a tip dialog whose second button (which
                        // == 1) opens login; the first button does nothing.
                        if (!UserStore.getInstance().isLoggedIn()) {
                            Utils.showTip(getActivity(), "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                                @Override
                                public void onItemsClick(int which) {
                                    if (which == 1) {
                                        Utils.goLogin(getActivity());
                                    }
                                }
                            });
                        } else {
                            // Access needs VIP or a remaining-use count above zero, the same rule
                            // the copy-extraction screen applies before opening its picker.
                            if (ChargeManager.getInstance(getActivity()).isVip() || ConsumeManager.getInstance().getCount() > 0) {
                                XXPermissions.with(requireActivity())
                                        .interceptor(new PermissionInterceptor())// 设置权限申请拦截器（局部设置）
                                        .permission(Permission.CAMERA)
                                        .request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(@NonNull List<String> permissions, boolean all) {
                                                // The camera screen opens only when every requested
                                                // permission is granted; a partial grant does
                                                // nothing here, and denial handling is left to the
                                                // interceptor and the library.
                                                if (all) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(getActivity(), CameraActivity.class);
                                                    // The camera screen receives a save-file path from
                                                    // FileUtil and a fixed content type of "general".
                                                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtil.getSaveFile(getActivity()).getAbsolutePath());
                                                    intent.putExtra("contentType", "general");
                                                    startActivity(intent);
                                                    UmengUtil.enterEvent("首页", "拍照取字");
                                                }
                                            }
                                        });
                            } else {
                                // Unlike the login case, a user without access gets a toast and is
                                // sent straight to the charge screen, with no confirmation dialog.
                                Toaster.show(R.string.trial_procedure);
                                Intent intent2 = new Intent();
                                intent2.setClass(getActivity(), ChargeActivity.class);
                                startActivity(intent2);
                            }
                        }
                        break;
                }
            }
        });
        homeAdapter.setData(buildHomeList());
        // Reads the span count from the grid layout manager at layout time. With the four columns
        // set below, position 4 gives 4 % 4 = 0, so its left offset is 0; position 7 gives 3, the
        // last column, so its right offset is 0; positions 5 and 6 are left unchanged.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 获取当前位置的index
                int position = parent.getChildAdapterPosition(view);
                // 判断是否为一行的第一个item
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int childPosition = position % spanCount;
                if (childPosition == 0) {
                    // 是第一个，左分割线为0
                    outRect.left = 0;
                } else if (childPosition == spanCount - 1) {
                    // 最后一个，右分割线为0
                    outRect.right = 0;
                }
            }
        };
        recyclerView.addItemDecoration(decoration);
        // The decoration casts the layout manager to GridLayoutManager, so the manager on this
        // list must stay a grid.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        recyclerView.setAdapter(homeAdapter);

        toolRecyclerView = view.findViewById(R.id.tool_rv);
        toolAdapter = new ToolAdapter(requireContext());
        toolAdapter.setData(buildToolList());
        toolAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position) {
                TextBean textBean = toolAdapter.getItem(position);
                Intent intent = new Intent();
                // Each tool id is paired with a fixed type number; startCreate needs SortInfoCache
                // to hold an entry for every one of these numbers.
                switch (textBean.id) {
                    case 0:
                        startCreate(intent, "11201");//改写助手
                        break;
                    case 1:
                        startCreate(intent, "11202");//文本润色
                        break;
                    case 2:
                        startCreate(intent, "11203");//扩写助手
                        break;
                    case 3:
                        startCreate(intent, "11204");//PPT大纲
                        break;
                    case 4:
                        startCreate(intent, "11211");//朋友圈
                        break;
                    case 5:
                        startCreate(intent, "11217");//周报助手
                        break;
                    case 6:
                        startCreate(intent, "11219");//工作计划
                        break;
                    case 7:
                        startCreate(intent, "11230");//学习规划
                        break;
                    case 8:
                        startCreate(intent, "11240");//今天吃什么
                        break;
                    case 9:
                        startCreate(intent, "11241");//选择困难助手
                        break;
                }
            }
        });
        toolRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        toolRecyclerView.setAdapter(toolAdapter);
    }

    /**
     * Ids 0 to 3 here are the cases handled by the main-grid click listener; an item with any
     * other id would do nothing when tapped.
     */
    private List<TextBean> buildHomeList() {
        List<TextBean> beans = new ArrayList<>();
        beans.add(new TextBean("文案提取", 0, R.mipmap.icon_home_1));
        beans.add(new TextBean("关键词提取", 1, R.mipmap.icon_home_2));
        beans.add(new TextBean("文本比较", 2, R.mipmap.icon_home_3));
        beans.add(new TextBean("拍照取字", 3, R.mipmap.icon_home_4));
        return beans;
    }

    /**
     * Ids 0 to 9 match the tool click switch, where each id selects the type number passed to
     * startCreate.
     */
    private List<TextBean> buildToolList() {
        List<TextBean> beans = new ArrayList<>();
        beans.add(new TextBean("改写助手", 0, R.mipmap.icon_home_tool_1));
        beans.add(new TextBean("文本润色", 1, R.mipmap.icon_home_tool_2));
        beans.add(new TextBean("扩写助手", 2, R.mipmap.icon_home_tool_3));
        beans.add(new TextBean("PPT大纲", 3, R.mipmap.icon_home_tool_4));
        beans.add(new TextBean("朋友圈文案", 4, R.mipmap.icon_home_tool_5));
        beans.add(new TextBean("周报助手", 5, R.mipmap.icon_home_tool_6));
        beans.add(new TextBean("工作计划", 6, R.mipmap.icon_home_tool_7));
        beans.add(new TextBean("学习规划", 7, R.mipmap.icon_home_tool_8));
        beans.add(new TextBean("今天吃什么", 8, R.mipmap.icon_home_tool_9));
        beans.add(new TextBean("选择困难助手", 9, R.mipmap.icon_home_tool_10));
        return beans;
    }

    /**
     * The looked-up SortInfo is read without a null check, so the cache must already hold typeNo;
     * a missing entry throws a NullPointerException when title is read. The creaters list is cast
     * to Serializable to fit it into the intent extras.
     */
    private void startCreate(Intent intent, String typeNo) {
        SortInfo sortInfo = SortInfoCache.getInstance().findSortById(typeNo);
        intent.setClass(getActivity(), CreateActivity.class);
        intent.putExtra("title", sortInfo.title);
        intent.putExtra("promptId", sortInfo.promptId);
        intent.putExtra("creaters", (Serializable) sortInfo.creaters);
        startActivity(intent);
    }

    /**
     * Sets the fields that initContent uses, so it has to run before initContent.
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        bannerAdLayout = view.findViewById(R.id.banner_ad);
        insertAdLayout = view.findViewById(R.id.insert_screen_ad);
        toolNameText = view.findViewById(R.id.m_tool_name);
        aiCreateView = view.findViewById(R.id.zncz_iv);
        bgView = view.findViewById(R.id.bg_2);
        vipView = view.findViewById(R.id.vip_iv);

        aiCreateView.setOnClickListener(v -> onAiCreateClick(v));
        bgView.setOnClickListener(v -> onOriginalClick(v));
        vipView.setOnClickListener(v -> onVipClick(v));
    }

    private void onAiCreateClick(View v) {
        onNavClick(v);
    }

    private void onOriginalClick(View v) {
        onNavClick(v);
    }

    private void onVipClick(View v) {
        onNavClick(v);
    }

    /**
     * All three header wrappers dispatch here by view id, the same pattern the main and tool grids
     * follow with item ids.
     */
    private void onNavClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.zncz_iv:
                intent.setClass(requireActivity(), AICreateActivity.class);
                startActivity(intent);
                break;
            case R.id.bg_2:
                intent.setClass(requireActivity(), OriginalActivity.class);
                startActivity(intent);
                UmengUtil.enterEvent("首页", "伪原创");
                break;
            case R.id.vip_iv:
                // Here an unlogged user goes straight to login with no tip dialog; a logged-in
                // user opens the charge screen whether or not they are already VIP.
                if (!UserStore.getInstance().isLoggedIn()) {
                    Utils.goLogin(requireActivity());
                } else {
                    intent.setClass(requireActivity(), ChargeActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the root of the XML layout are not
        // applied against the container.
        View v = inflater.inflate(R.layout.fragment_home2, null);
        // The order matters: initViews sets rootLayout and toolNameText, and initContent uses them
        // right away.
        initViews(v);
        initContent(v);
        return v;
    }

    int index = 0;

}
