/*
 * Connects the cancel, agreement-text and sure views of a ShowVipXieyiDialog so that each click,
 * passed through a debouncing listener, reaches onViewClicked, and tears that wiring down in
 * unbind. The dialog has no field bindings, so the three view fields are kept only for unbind.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class ShowVipXieyiDialog_ViewBinding implements Unbinder {
  private ShowVipXieyiDialog target;

  private View cancelView;

  private View xieyiView;

  private View sureView;

  @UiThread
  public ShowVipXieyiDialog_ViewBinding(ShowVipXieyiDialog target) {
    // Searches from the window's decor view, so binding must follow setContentView for the ids to
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowVipXieyiDialog_ViewBinding(final ShowVipXieyiDialog target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from the inflated layout, and the message names the
    // onViewClicked method that needed it.
    view = Utils.findRequiredView(source, R.id.m_cancle_iv, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_xieyi_tv, "method 'onViewClicked'");
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target marks this binding as spent, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener lets the dialog be released even if a view outlives this binding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
