/*
 * Wires the two option views of AdSelectDialog to its onViewClicked handler and detaches them
 * again later. ButterKnife.bind on the dialog builds this binding from the window's decor view.
 * unbind only clears the listeners, since no fields are injected, and it may run only once.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class AdSelectDialog_ViewBinding implements Unbinder {
  private AdSelectDialog target;

  private View chargeView;
  private View adView;

  @UiThread
  public AdSelectDialog_ViewBinding(AdSelectDialog target) {
    // Searches the whole decor view, so the dialog's content view must already be set when binding
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of touching views that were already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    View view;
    view = chargeView;
    view.setOnClickListener(null);
    chargeView = null;
    view = adView;
    view.setOnClickListener(null);
    adView = null;
  }

  @UiThread
  public AdSelectDialog_ViewBinding(final AdSelectDialog target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming this handler if the layout lacks m_charge_tv.
    view = Utils.findRequiredView(source, R.id.m_charge_tv, "method 'onViewClicked'");
    chargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_ad_tv, "method 'onViewClicked'");
    adView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
  }
}
