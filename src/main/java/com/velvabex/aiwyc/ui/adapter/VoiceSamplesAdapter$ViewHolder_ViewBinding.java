/*
 * Finds the five views of one VoiceSamplesAdapter row by id, each checked against its expected
 * type, and stores them in the holder; unbind drops them together with the stored target so the
 * row's views are no longer referenced.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;
import com.velvabex.baseutils.widget.GradientView;

public class VoiceSamplesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VoiceSamplesAdapter.ViewHolder target;

  @UiThread
  public VoiceSamplesAdapter$ViewHolder_ViewBinding(VoiceSamplesAdapter.ViewHolder target,
                                                     View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the inflated row or the view has another type,
    // and the message names the field.
    target.mMakeTv = Utils.findRequiredViewAsType(source, R.id.m_make_tv, "field 'mMakeTv'", GradientView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.m_arrow_iv, "field 'mArrowIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_rl, "field 'mRootRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceSamplesAdapter.ViewHolder target = this.target;
    // Clearing twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMakeTv = null;
    target.mArrowIv = null;
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mRootRl = null;
  }
}
