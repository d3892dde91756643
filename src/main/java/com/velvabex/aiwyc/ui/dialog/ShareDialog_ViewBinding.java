/*
 * Connects three views of a ShareDialog, found by id under a root view, so that each click passes
 * through a debouncing listener into the dialog's onViewClicked. The stored view fields exist only
 * so unbind can reach them again and undo the wiring.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  private View posterView;

  private View closeView;

  private View wxView;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target) {
    // Uses the dialog window's decor view as the search root, so the ids are looked up across the
    // whole content that the dialog has inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, so a layout without
    // m_close_iv fails at bind time rather than on a click.
    view = Utils.findRequiredView(source, R.id.m_close_iv, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_poster_ll, "method 'onViewClicked'");
    posterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wx_ll, "method 'onViewClicked'");
    wxView = view;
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
    // target doubles as the already-unbound flag, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the anonymous classes' hold on the dialog, and nulling the
    // fields releases the views.
    closeView.setOnClickListener(null);
    closeView = null;
    posterView.setOnClickListener(null);
    posterView = null;
    wxView.setOnClickListener(null);
    wxView = null;
  }
}
