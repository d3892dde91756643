/*
 * Builds a tabbed screen: onCreateView inflates the layout, bindViews looks up the root layout,
 * indicator and pager, and initTabs then fills the pager with one SortListFragment per entry in
 * tabTitles and attaches a MagicIndicator tab strip to it. initTabs reads the fields that
 * bindViews sets, so the two must run in that order.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.adapter.PagerAdapter;
import com.velvabex.aiwyc.ui.adapter.TabTitleAdapter;
import com.velvabex.aiwyc.ui.adapter.IconTabAdapter;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.MyCommonNavigator;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class CreateFragment extends Fragment {
    private View rootView;
    private LinearLayout rootLayout;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * These titles set both the number of pages and the tab labels; adding a title adds a page
     * numbered one higher.
     */
    String[] tabTitles = {"内容创作", "打工必备", "学习必备","生活助理","趣味消遣"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    PagerAdapter pagerAdapter;

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        magicIndicator = view.findViewById(R.id.m_slide_tab);
        viewPager = view.findViewById(R.id.viewpager);
    }


    private void initTabs() {
        Utils.setStatusBar(getActivity(),rootLayout);
        // Pages are numbered from 1 to tabTitles.length, five here, so page i sits under title
        // i-1. The list is cleared first, so calling this again on a recreated view does not
        // append duplicate pages.
        fragments.clear();
        for (int i = 1; i < tabTitles.length+1; i++) {
            fragments.add(SortListFragment.newInstance(i));
        }
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (five) keeps every page's fragment attached, so
        // switching tabs never destroys and rebuilds a list.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        // -----　 magic indicator 代码 ------
        MyCommonNavigator navigator = new MyCommonNavigator(requireContext());
        navigator.setSkimOver(true);
        TabTitleAdapter adapter = new IconTabAdapter();
        adapter.setViewPager(viewPager);
        adapter.addTitlesArray(tabTitles);
        navigator.setAdapter(adapter);
        magicIndicator.setNavigator(navigator);
        // Binding forwards the pager's scroll and page-change events to the indicator, so the tab
        // highlight follows swipes; the tab adapter was also handed the pager above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create,null);
        bindViews(rootView);
        initTabs();
        return rootView;
    }
}
