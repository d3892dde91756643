/*
 * Abstract base for CommonNavigator adapters that holds a list of tab titles and an optional
 * ViewPager for subclasses to use when they build tab views. The number of tabs is the size of the
 * title list.
 */
package com.velvabex.aiwyc.ui.adapter;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TabTitleAdapter extends net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {

    protected final List<String> titles = new ArrayList<>();
    /**
     * Stays null until setViewPager is called, so subclasses must allow for it being absent.
     */
    protected ViewPager viewPager = null;

    /**
     * Appends the titles and never replaces them, so calling it twice repeats them; adding titles
     * does not itself notify the navigator.
     */
    public void addTitlesArray(String[] titles) {
        this.titles.addAll(Arrays.asList(titles));
    }

    public void addTitlesList(List<String> titles) {
        this.titles.addAll(titles);
    }

    @Override
    public int getCount() {
        return titles.size();
    }


    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

}
