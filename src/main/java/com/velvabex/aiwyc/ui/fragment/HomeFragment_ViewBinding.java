/*
 * Binds HomeFragment to its layout: the constructor stores the root LinearLayout in the fragment
 * and gives four other views, found by id, debounced click listeners that all call onViewClicked.
 * Those four views are kept in fields for unbind, which must be called once, clears the fragment's
 * field and removes each listener.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View originalLlView;

  private View intelligentWritingLlView;

  private View textContinuationLlView;

  private View searchTvView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // findRequiredView throws if the id is absent from source; the quoted text says which method
    // needed the view in that message.
    view = Utils.findRequiredView(source, R.id.original_ll, "method 'onViewClicked'");
    originalLlView = view;
    // The debouncing listener ignores further clicks until the main thread has finished handling
    // the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.intelligent_writing_ll, "method 'onViewClicked'");
    intelligentWritingLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_continuation_ll, "method 'onViewClicked'");
    textContinuationLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tv, "method 'onViewClicked'");
    searchTvView = view;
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
    HomeFragment target = this.target;
    // A second unbind throws here, because the first set target to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;

    // Each view's listener must be removed before its field is nulled, since the field is the only
    // handle the binding has on that view.
    originalLlView.setOnClickListener(null);
    originalLlView = null;
    intelligentWritingLlView.setOnClickListener(null);
    intelligentWritingLlView = null;
    textContinuationLlView.setOnClickListener(null);
    textContinuationLlView = null;
    searchTvView.setOnClickListener(null);
    searchTvView = null;
  }
}
