/*
 * Lists writing categories as a two-column grid under a row of filter tabs, and opens the chosen
 * category in CreationActivity. onCreateView inflates and binds the views and registers on the
 * RxBus. It then runs setupViews, which wires the tab list, loads every category from the stored
 * sort.data JSON and shows them all first. Picking a tab re-filters the grid by that tab's id.
 * Picking a grid cell starts CreationActivity with the category's title and a page address built
 * from its url.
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

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class CreationFragment2 extends BaseFragment {
    private View rootView;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @BindView(R.id.recycler_view_tab)
    RecyclerView mRecyclerViewTab;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;


    /**
     * Holds the full category list from loadSorts. It stays null until setupViews runs, and
     * filterSorts relies on it being set.
     */
    private List<SortInfo> sorts;
    private GridRecyclerAdapter sortAdapter;

    private TabRecyclerAdapter tabAdapter;

    /**
     * Each tab id is the category type that tab filters on, and it matches the label's index in
     * CreationFragment's tabTitles, so tab order here can differ from id order. The first tab, id
     * 0, starts selected.
     */
    private List<TextBean> createTabs(){
        List<TextBean> items = new ArrayList<>();
        items.add(new TextBean("全部", 0, true));
        items.add(new TextBean("热门", 1));
        items.add(new TextBean("电商", 5));
        items.add(new TextBean("媒体写作", 2));
        items.add(new TextBean("网站", 7));
        items.add(new TextBean("短视频", 3));
        items.add(new TextBean("教育(论文)", 4));
        items.add(new TextBean("营销广告", 6));
        items.add(new TextBean("文学",8));
        return items;
    }

    private void setupViews() {
        Utils.setStatusBar(getActivity(), mRootLl);

        tabAdapter = new TabRecyclerAdapter(requireContext());
        tabAdapter.setData(createTabs());
        tabAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Example: the third tab has id 5, so the grid is refilled with only the sorts
                // whose type is 5. sortAdapter is assigned below, before any click can arrive.
                tabAdapter.selectItem(position);
                sortAdapter.setData(filterSorts(tabAdapter.getItem(position).id));
                sortAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerViewTab.setAdapter(tabAdapter);
        mRecyclerViewTab.setLayoutManager(new WordWrapLayoutManager());


        // Must come before filterSorts(0), which reads sorts.
        loadSorts();
        sortAdapter = new GridRecyclerAdapter(requireContext());
        sortAdapter.setData(filterSorts(0));
        sortAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                SortInfo sortInfo = sortAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), CreationActivity.class);
                intent.putExtra("title", sortInfo.title);
                // The category's url is appended after a fixed base address as the part following
                // '#'.
                intent.putExtra("url", "https://www.creation-site.example/aixzzj/white/index.html#" + sortInfo.url);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(sortAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
    }

    /**
     * One list is reused by every filterSorts call: each call clears and refills it and returns
     * the same object.
     */
    private List<SortInfo> filteredSorts;

    private List<SortInfo> filterSorts(int type) {
        if (filteredSorts == null) {
            filteredSorts = new ArrayList<>();
        } else {
            filteredSorts.clear();
        }

        // type 0 shows every sort
        if (type == 0) {
            filteredSorts.addAll(sorts);
            return filteredSorts;
        }

        for (SortInfo sort : sorts) {
            if (sort.type == type) {
                filteredSorts.add(sort);
            }
        }

        return filteredSorts;
    }

    private void loadSorts() {
        String _json = FileUtil.readJson(getActivity(), "sort.data");
        // The file is parsed as a single SortInfo whose sorts field holds the category list.
        SortInfo info = new Gson().fromJson(_json, SortInfo.class);
        sorts = info.sorts;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_creation2, null);
        ButterKnife.bind(this, rootView);
        RxBus.get().register(this);
        setupViews();
        return rootView;
    }
}
