/*
 * Injects the single ImageView of EquityDialog from its decor view and clears it again on unbind,
 * which may be called only once.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class EquityDialog_ViewBinding implements Unbinder {
  private EquityDialog target;

  @UiThread
  public EquityDialog_ViewBinding(EquityDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    EquityDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.showEquityPic = null;
  }

  @UiThread
  public EquityDialog_ViewBinding(EquityDialog target, View source) {
    this.target = target;

    // Throws if show_equity_pic is absent or is not an ImageView, so loadEquityPic can rely on a
    // non-null view.
    target.showEquityPic = Utils.findRequiredViewAsType(source, R.id.show_equity_pic, "field 'showEquityPic'", ImageView.class);
  }
}
