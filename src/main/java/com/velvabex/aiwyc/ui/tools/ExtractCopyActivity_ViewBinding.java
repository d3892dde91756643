/*
 * Binds ExtractCopyActivity's layout: the constructor fills six view fields, including the pager,
 * the tab strip and two ad containers, and routes back-icon clicks to the activity's OnClick.
 * unbind clears the fields and that one listener and rejects a repeated call.
 */
package com.velvabex.aiwyc.ui.tools;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;
import com.velvabex.baseutils.widget.NavigationTabStrip;

public class ExtractCopyActivity_ViewBinding implements Unbinder {
  private ExtractCopyActivity target;

  private View backIvView;

  @UiThread
  public ExtractCopyActivity_ViewBinding(ExtractCopyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExtractCopyActivity_ViewBinding(final ExtractCopyActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // A missing id or a view of the wrong class throws IllegalStateException naming the quoted
    // field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
    target.bannerAd = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'bannerAd'", FrameLayout.class);
    target.insertScreenAd = Utils.findRequiredViewAsType(source, R.id.insert_screen_ad, "field 'insertScreenAd'", FrameLayout.class);
    // Only the click is bound for the back icon; backIvView keeps the reference unbind needs to
    // remove the listener.
    View m_back_iv = Utils.findRequiredView(source, R.id.m_back_iv, "method 'OnClick'");
    backIvView = m_back_iv;
    m_back_iv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtractCopyActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mViewPager = null;
    target.tab = null;
    target.bannerAd = null;
    target.insertScreenAd = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
