/*
 * Looks up the three views of a TypeAdapter2 row by id and stores them in the holder's fields,
 * then clears them again in unbind; the constructor must run first, and unbind may run only once
 * per binding.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class TypeAdapter2$ViewHolder_ViewBinding implements Unbinder {
  private TypeAdapter2.ViewHolder target;

  @UiThread
  public TypeAdapter2$ViewHolder_ViewBinding(TypeAdapter2.ViewHolder target, View source) {
    this.target = target;

    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightIv = Utils.findRequiredViewAsType(source, R.id.m_right_iv, "field 'mRightIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeAdapter2.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so bindings must not be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicIv = null;
    target.mTitleTv = null;
    target.mRightIv = null;
  }
}
