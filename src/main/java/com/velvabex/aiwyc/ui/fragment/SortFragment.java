/*
 * Shows a grid of creation categories read from a bundled JSON file and opens CreateActivity for
 * the tapped one. newInstance stores a type index in the arguments; onCreateView binds the grid,
 * registers with RxBus and calls loadSorts, which parses the file and either keeps every entry
 * (index 0) or only those whose type equals the index. OnItemClick looks up the tapped position in
 * that same sorts list.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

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

public class SortFragment extends Fragment {

    @BindView(R.id.m_sort_gv)
    GridView mSortGv;

    int index;
    SortAdapter2 adapter;
    List<SortInfo> sorts = new ArrayList<>();

    /**
     * The type travels in the arguments bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static SortFragment newInstance(int type){
        SortFragment mFragment=new SortFragment();
        Bundle mBundle=new Bundle();
        mBundle.putInt("index",type);
        mFragment.setArguments(mBundle);
        return mFragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, null);
        // Binding must come before loadSorts, which sets the adapter on mSortGv.
        ButterKnife.bind(this, view);

        RxBus.get().register(this);

        loadSorts();

        return view;
    }

    private void loadSorts() {
        // With no arguments, index keeps its default of 0 and every category is shown.
        if (getArguments() != null){
            index = getArguments().getInt("index");
        }
        String json = FileUtil.readJson(getActivity(),"newsort.data");
        SortInfo sortInfo = new Gson().fromJson(json,SortInfo.class);
        //所有类型
        if(index==0){
            sorts = sortInfo.sorts;
        }else{
            // The list is emptied first, so repeated calls to loadSorts do not duplicate entries.
            sorts.clear();
            // Example: index 2 over entries of types 1, 2, 2 leaves the two type-2 entries in
            // sorts.
            for(int i = 0;i<sortInfo.sorts.size();i++){
                //判断是否符合当前类型
                if(index==sortInfo.sorts.get(i).type){
                    sorts.add(sortInfo.sorts.get(i));
                }
            }
        }


        // A new adapter is created on each call and handed the filtered list.
        adapter = new SortAdapter2(getActivity());
        adapter.setItems(sorts);
        mSortGv.setAdapter(adapter);

    }

    @OnItemClick(R.id.m_sort_gv)
    public void OnItemClick(int position) {
        // position comes from the grid and indexes sorts directly, so sorts must hold the same
        // entries in the same order as the adapter shows.
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreateActivity.class);
        intent.putExtra("title", sorts.get(position).title);
        intent.putExtra("promptId", sorts.get(position).promptId);
        // The cast needs the parsed creaters list to be Serializable at runtime, or building the
        // intent throws ClassCastException.
        intent.putExtra("creaters", (Serializable) sorts.get(position).creaters);
        startActivity(intent);
    }

}
