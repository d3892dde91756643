/*
 * Connects CreateFragment's three view fields to views found by id in an inflated layout, and
 * clears them again. The constructor fills mRootLl, mSlideTab and viewPager in one pass. unbind
 * nulls those fields and drops the target, so it can succeed only once.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CreateFragment_ViewBinding implements Unbinder {
  private CreateFragment target;

  @UiThread
  public CreateFragment_ViewBinding(CreateFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type makes ButterKnife throw here, naming the field in its
    // message.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mSlideTab = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'mSlideTab'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mSlideTab = null;
    target.viewPager = null;
  }
}
