/*
 * Shows a swipeable pager with one SortFragment page per entry in tabTitles, under a sliding tab
 * strip labelled from the same array. onCreateView inflates the layout, binds the views and
 * registers the fragment on the RxBus. It then runs setupViews, which needs the bound views.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseFragment;
import com.velvabex.aiwyc.ui.adapter.PagerAdapter;

import java.util.ArrayList;

public class CreationFragment extends BaseFragment {
    private View rootView;


    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mSlideTab;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    PagerAdapter pagerAdapter;

    /**
     * Page i gets SortFragment.newInstance(i), so each index here is the category number passed to
     * its page.
     */
    String[] tabTitles = new String[]{"全部", "热门", "媒体写作", "短视频", "教育(论文)", "电商", "营销广告", "网站", "文学"};

    private ArrayList<Fragment> fragments = new ArrayList<>();


    private void setupViews() {
        // Clearing first keeps pages from piling up when the view is created again for the same
        // fragment instance.
        fragments.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(SortFragment.newInstance(i));
        }

        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive instead of rebuilding them
        // on swipe.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0);
        mSlideTab.setViewPager(mViewPager, tabTitles);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_creation, null);
        ButterKnife.bind(this, rootView);
        RxBus.get().register(this);
        setupViews();
        return rootView;
    }
}
