/*
 * Builds a tabbed pager with one SortListFragment page for each entry in titles, and links the
 * sliding tab strip to that pager. onCreateView inflates the layout, looks up the tab strip and
 * pager, registers with RxBus and then fills the pager. initViews has to run before
 * setupViewPager, because setupViewPager uses both views.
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

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseFragment;
import com.velvabex.aiwyc.ui.adapter.PagerAdapter;

import java.util.ArrayList;

public class AiCreationFragment2 extends BaseFragment {


    private View contentView;
    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * The page list is rebuilt from scratch by setupViewPager, so each title index always maps to
     * exactly one page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    PagerAdapter pagerAdapter;

    /**
     * The length of this array sets the page count (nine here). Each index is also passed to
     * SortListFragment.newInstance, so page i belongs to titles[i].
     */
    String[] titles = {"全部", "热门", "媒体写作", "短视频", "教育(论文)", "电商", "营销广告", "网站", "文学"};

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.m_slide_tab);
        viewPager = view.findViewById(R.id.viewpager);
    }

    private void setupViewPager() {
        // Clearing first means a second call, for example when the view is recreated, does not
        // append a duplicate set of pages.
        fragments.clear();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(SortListFragment.newInstance(i));
        }

        // The child fragment manager nests the pages inside this fragment, so their lifecycle
        // follows it rather than the activity.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // Up to four pages on each side of the current one are kept alive, so pages near the
        // current tab are not rebuilt when the user swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);

        // This has to run after setAdapter. The titles array supplies the tab labels and should
        // have as many entries as the adapter has pages.
        tabLayout.setViewPager(viewPager, titles);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_ai_creation, null);
        initViews(contentView);

        RxBus.get().register(this);

        setupViewPager();
        return contentView;
    }

}
