/*
 * Binds HomeFragment2 to its layout: the constructor finds four views by id and stores them in the
 * fragment's fields, and gives three more views debounced click listeners that call the fragment's
 * onViewClicked. The binding keeps those three views so that unbind can detach their listeners and
 * null the fragment's fields; unbind may run only once.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class HomeFragment2_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses its null value to detect a second
   * call.
   */
  private HomeFragment2 target;

  private View znczIvView;

  private View bg2View;

  private View vipIvView;

  @UiThread
  public HomeFragment2_ViewBinding(final HomeFragment2 target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists under source or it is not a LinearLayout; the quoted
    // text names the field in that error.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.bannerAd = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'bannerAd'", FrameLayout.class);
    target.insertScreenAd = Utils.findRequiredViewAsType(source, R.id.insert_screen_ad, "field 'insertScreenAd'", FrameLayout.class);
    target.mToolName = Utils.findRequiredViewAsType(source, R.id.m_tool_name, "field 'mToolName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.zncz_iv, "method 'onViewClicked'");
    znczIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three clickable views call the same method, so the fragment must tell them apart by
        // v's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bg_2, "method 'onViewClicked'");
    bg2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_iv, "method 'onViewClicked'");
    vipIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.bannerAd = null;
    target.insertScreenAd = null;
    target.mToolName = null;

    // Removing the listeners drops the anonymous classes, which hold the fragment, from views that
    // may outlive it.
    znczIvView.setOnClickListener(null);
    znczIvView = null;
    bg2View.setOnClickListener(null);
    bg2View = null;
    vipIvView.setOnClickListener(null);
    vipIvView = null;
  }
}
