/*
 * Connects CreationFragment2's root layout and its two RecyclerViews, the tab row and the category
 * grid, to views found by id, and clears them on unbind. The constructor must run before
 * setupViews uses these fields. unbind nulls the target first, so a second call throws.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class CreationFragment2_ViewBinding implements Unbinder {
  private CreationFragment2 target;

  @UiThread
  public CreationFragment2_ViewBinding(CreationFragment2 target, View source) {
    this.target = target;

    // Throws with the field name if the id is absent or the view has another type.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mRecyclerViewTab = Utils.findRequiredViewAsType(source, R.id.recycler_view_tab, "field 'mRecyclerViewTab'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreationFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mRecyclerViewTab = null;
    target.mRecyclerView = null;
  }
}
