/*
 * Shows a row of category tabs above a two-column grid of writing templates read from the bundled
 * sort.data JSON. Tapping a tab selects it and refills the grid with the templates whose type
 * equals that tab's id. Tapping a grid item opens CreationActivity with the item's title and a
 * page address built from its url. onCreateView binds the views and then calls setupViews, which
 * loads allSorts before the first filterSorts call, since filtering walks that list.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.SortInfo;
import com.velvabex.aiwyc.requests.bean.TextBean;
import com.velvabex.aiwyc.ui.BaseFragment;
import com.velvabex.aiwyc.ui.activity.creation.CreationActivity;
import com.velvabex.aiwyc.ui.adapter.rv.BaseRecyclerAdapter;
import com.velvabex.aiwyc.ui.adapter.rv.GridRecyclerAdapter;
import com.velvabex.aiwyc.ui.adapter.rv.TabRecyclerAdapter;
import com.velvabex.aiwyc.ui.adapter.rv.WordWrapLayoutManager;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AiCreationFragment extends BaseFragment {

    private View rootView;

    // 视图控件
    private RecyclerView tabRecycler; // 分类标签列表
    private RecyclerView gridRecycler; // 内容网格列表
    private LinearLayout rootLayout;

    private List<SortInfo> allSorts; // 加载所有排序信息
    private List<SortInfo> filteredSorts; // 过滤筛选后的结果列表
    private TabRecyclerAdapter tabAdapter;
    private GridRecyclerAdapter gridAdapter;

    /**
     * 绑定视图控件（使用findViewById加载）
     */
    private void bindViews(@NonNull View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        tabRecycler = rootView.findViewById(R.id.recycler_view_tab);
        gridRecycler = rootView.findViewById(R.id.recycler_view);
    }


    /**
     * The tab order on screen differs from the id order: the id is the type value matched in
     * filterSorts, so the third tab, 电商, carries id 5 and shows only items whose type is 5.
     */
    private List<TextBean> buildTabs() {
        List<TextBean> tabs = new ArrayList<>();
        tabs.add(new TextBean("全部", 0, true));
        tabs.add(new TextBean("热门", 1));
        tabs.add(new TextBean("电商", 5));
        tabs.add(new TextBean("媒体写作", 2));
        tabs.add(new TextBean("网站", 7));
        tabs.add(new TextBean("短视频", 3));
        tabs.add(new TextBean("教育(论文)", 4));
        tabs.add(new TextBean("营销广告", 6));
        tabs.add(new TextBean("文学", 8));

        return tabs;
    }

    private void setupViews() {
        Utils.setStatusBar(getActivity(), rootLayout);
        // 配置分类Tab
        tabAdapter = new TabRecyclerAdapter(requireContext());
        tabAdapter.setData(buildTabs());
        tabAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                tabAdapter.selectItem(position);
                // Filters by the tab's id rather than by its position, so position 2 passes id 5,
                // then notifies the adapter so the grid redraws from the refilled list.
                gridAdapter.setData(filterSorts(((TextBean) tabAdapter.getItem(position)).id));
                gridAdapter.notifyDataSetChanged();
            }
        });
        tabRecycler.setAdapter(tabAdapter);
        tabRecycler.setLayoutManager(new WordWrapLayoutManager());

        // 配置内容网格
        loadSorts(); // 加载分类数据
        // loadSorts must have run by here, because filterSorts(0) copies allSorts and a null list
        // would throw.
        gridAdapter = new GridRecyclerAdapter(requireContext());
        gridAdapter.setData(filterSorts(0)); // 加载方式展示所有数据

        // 设置列表项点击事件
        gridAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                final SortInfo item = (SortInfo) gridAdapter.getItem(position);// 获取当前分类数据
                Intent wantintent = new Intent();
                wantintent.setClass(getActivity(), CreationActivity.class);
                wantintent.putExtra("title", item.title);
                // The page address is a fixed base followed by '#' and the item's url, so the url
                // value becomes the fragment part of the address.
                wantintent.putExtra("url", "https://writer.example/aixzzj/white/index.html#" + item.url);
                startActivity(wantintent);
            }
        });

        gridRecycler.setAdapter(gridAdapter);
        gridRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 2));
    }



    /**
     * 加载所有分类数据
     */
    private void loadSorts() {
        // Reads the bundled sort.data text and parses it into a SortInfo whose sorts list holds
        // every template.
        String s = FileUtil.readJson(getActivity(), "sort.data");
        SortInfo sortInfo = new Gson().fromJson(s, SortInfo.class);
        allSorts = sortInfo.sorts;
    }

    /**
     * 根据分类ID过滤数据
     *
     * @param index 分类ID（0=全部，其他=特定分类）
     * @return 过滤后的分类列表
     */
    private List<SortInfo> filterSorts(int index) {
        // 初始化或清空已过滤列表
        if (filteredSorts == null) {
            // The list is created on the first call only; later calls empty and refill the same
            // list object, so every caller of filterSorts gets this one shared instance.
            filteredSorts = new ArrayList<>();
        } else {
            filteredSorts.clear();
        }
        // 分类映射表：0=全部, 1=热门, 2=媒体写作, 3=短视频,4=教育，5=电商，6=营销，7=网站，8=文学
        if (index == 0) {
            // 全部分类
            filteredSorts.addAll(allSorts);
        } else {
            // 过滤指定分类
            for (SortInfo item : allSorts) {
                // The item's type must match the requested id exactly; an id with no matching
                // items yields an empty list.
                if (item.type == index) {
                    filteredSorts.add(item);
                }
            }
        }
        return filteredSorts;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; bindViews must run before setupViews because setupViews uses
        // the bound fields.
        rootView = inflater.inflate(R.layout.fragment_ai_creation2, null);
        bindViews(rootView);
        RxBus.get().register(this);
        setupViews();
        return rootView;
    }
}
