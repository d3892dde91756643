/*
 * Connects CreationFragment's tab strip and pager to views found by id, and clears them on unbind.
 * ButterKnife throws, naming the field, if either view is missing or of another type.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.velvabex.aiwyc.R;

public class CreationFragment_ViewBinding implements Unbinder {
  private CreationFragment target;

  @UiThread
  public CreationFragment_ViewBinding(CreationFragment target, View source) {
    this.target = target;

    target.mSlideTab = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'mSlideTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first is what makes a repeated unbind fail at the null check above.
    this.target = null;

    target.mSlideTab = null;
    target.mViewPager = null;
  }
}
