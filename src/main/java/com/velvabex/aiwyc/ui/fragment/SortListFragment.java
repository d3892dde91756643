/*
 * Shows a grid of templates from the bundled newsort.data JSON, limited to the type given by the
 * index argument, where 0 means all. newInstance stores the index in the arguments, and
 * onCreateView binds the grid and calls loadSorts. A tap opens CreateActivity with the chosen
 * item's title, promptId and creaters.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.SortInfo;
import com.velvabex.aiwyc.ui.activity.creation.CreateActivity;
import com.velvabex.aiwyc.ui.adapter.SortAdapter2;
import com.velvabex.aiwyc.utils.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortListFragment extends Fragment {
    private View gridView;

    SortAdapter2 adapter;
    int sortIndex;
    private GridView sortGrid;

    List<SortInfo> sorts = new ArrayList<>();

    /**
     * The index travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static SortListFragment newInstance(int index) {
        SortListFragment fragment = new SortListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View v) {
        sortGrid = v.findViewById(R.id.m_sort_gv);
        gridView = v.findViewById(R.id.m_sort_gv);
    }

    private void loadSorts() {
        // Without arguments, sortIndex keeps its current value, which is 0 on a new instance, so
        // every template is shown.
        if (getArguments() != null) sortIndex = getArguments().getInt("index");
        String s = FileUtil.readJson(getActivity(), "newsort.data");
        SortInfo sortInfo = new Gson().fromJson(s,SortInfo.class);
        // 0 表示全部，其他值按类型筛选
        if (sortIndex == 0) {
            // The parsed list itself becomes sorts, so the initial empty ArrayList is replaced
            // rather than filled.
            sorts = sortInfo.sorts;
        } else {
            // Clears the sorts list before appending, so a second view creation for the same
            // instance does not add the matches again.
            sorts.clear();
            for (int i = 0; i < sortInfo.sorts.size(); i++) {
                if (sortIndex == sortInfo.sorts.get(i).type) {
                    sorts.add(sortInfo.sorts.get(i));
                }
            }
        }
        adapter = new SortAdapter2(getActivity());
        adapter.setItems(sorts);
        sortGrid.setAdapter(adapter);
        // The click position indexes sorts, the same list that was given to the adapter.
        sortGrid.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openCreate(position);
    }
    public void openCreate(int idx) {
        Intent wantintent = new Intent();
        wantintent.setClass(getActivity(), CreateActivity.class);
        wantintent.putExtra("title", sorts.get(idx).title);
        wantintent.putExtra("promptId", sorts.get(idx).promptId);
        // creaters is cast to Serializable for putExtra, so its runtime type must implement
        // Serializable or the cast throws.
        wantintent.putExtra("creaters", (Serializable)sorts.get(idx).creaters);
        startActivity(wantintent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, null);
        bindViews(view);
        RxBus.get().register(this);
        // loadSorts sets the adapter on sortGrid, so bindViews runs first.
        loadSorts();
        return view;
    }
}
