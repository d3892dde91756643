/*
 * Fills three price TextView fields on AdToChargeDialog and routes taps on the confirm view to its
 * onViewClicked. Each lookup fails fast if the id is missing or holds another view type. unbind
 * nulls the injected fields and removes the listener, and a second call throws.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class AdToChargeDialog_ViewBinding implements Unbinder {
  private AdToChargeDialog target;

  private View sureView;

  @UiThread
  public AdToChargeDialog_ViewBinding(AdToChargeDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the dialog's fields still be cleared after this binding drops its own
    // reference.
    AdToChargeDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.oldPriceTv1 = null;
    target.oldPriceTv2 = null;
    target.oldPriceTv3 = null;

    sureView.setOnClickListener(null);
    sureView = null;
  }

  @UiThread
  public AdToChargeDialog_ViewBinding(final AdToChargeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also casts the view, throwing if old_price_tv_1 is not a TextView.
    target.oldPriceTv1 = Utils.findRequiredViewAsType(source, R.id.old_price_tv_1, "field 'oldPriceTv1'", TextView.class);
    target.oldPriceTv2 = Utils.findRequiredViewAsType(source, R.id.old_price_tv_2, "field 'oldPriceTv2'", TextView.class);
    target.oldPriceTv3 = Utils.findRequiredViewAsType(source, R.id.old_price_tv_3, "field 'oldPriceTv3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onViewClicked'");
    sureView = view;
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is still
    // pending on the main thread, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
  }
}
