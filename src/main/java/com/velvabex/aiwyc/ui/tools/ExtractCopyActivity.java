/*
 * Builds one fragment per source and hands them to PagerAdapter in tab order. NavigationTabStrip
 * then drives the ViewPager. The back icon is the only click handled here.
 */
package com.velvabex.aiwyc.ui.tools;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.PagerAdapter;
import com.velvabex.aiwyc.ui.fragment.ExtractCopyFragment;
import com.velvabex.aiwyc.ui.fragment.ExtractCopyLinkFragment;
import com.velvabex.aiwyc.ui.fragment.ExtractCopyVideoFragment;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.widget.NavigationTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 文案提取: three pages under a tab strip, extracting copy from a video link, from a local video
 * and from a TXT/Word file. The views are bound by ExtractCopyActivity_ViewBinding.
 */
public class ExtractCopyActivity extends BaseActivity {

    LinearLayout mRootLl;
    TextView mTitleTv;
    ViewPager mViewPager;
    NavigationTabStrip tab;
    FrameLayout bannerAd;
    FrameLayout insertScreenAd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_copy;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("文案提取");

        // The order must match the titles given to the tab strip below: link, local video,
        // document.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ExtractCopyLinkFragment());
        fragments.add(new ExtractCopyVideoFragment());
        fragments.add(new ExtractCopyFragment());
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // All pages stay alive, so a result on one page survives a visit to another.
        mViewPager.setOffscreenPageLimit(fragments.size());

        tab.setTitles("视频链接", "本地视频", "TXT/Word");
        // Called after the pager has its adapter; there is one title per page, in the same order.
        tab.setViewPager(mViewPager);
    }

    /**
     * Called by the generated binding; any id other than the back icon is ignored.
     */
    void OnClick(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }
}
