/*
 * Routes taps on three PayDialog views, m_alipay_ll, m_wx_ll and m_cancle_tv, to the dialog's
 * single onViewClicked(View). No fields are injected, so the binding keeps references only to
 * these views until unbind detaches their listeners. A second unbind throws.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class PayDialog_ViewBinding implements Unbinder {
  private PayDialog target;

  private View alipayView;
  private View wxView;
  private View cancelView;

  @UiThread
  public PayDialog_ViewBinding(PayDialog target) {
    // Binds against the whole decor view, so the layout must already be set when ButterKnife.bind
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    View view;
    view = alipayView;
    view.setOnClickListener(null);
    alipayView = null;
    view = wxView;
    view.setOnClickListener(null);
    wxView = null;
    view = cancelView;
    view.setOnClickListener(null);
    cancelView = null;
  }

  @UiThread
  public PayDialog_ViewBinding(final PayDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming onViewClicked when its id is
    // missing, so all three views must exist in the layout.
    view = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onViewClicked'");
    alipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wx_ll, "method 'onViewClicked'");
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cancle_tv, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
  }
}
