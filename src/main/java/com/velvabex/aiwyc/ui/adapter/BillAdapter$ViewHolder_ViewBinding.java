/*
 * Binds the six views of one BillAdapter.ViewHolder row and releases them again. The constructor
 * finds each view by id in the source view, checks its type and stores it in the holder. unbind
 * drops the holder reference first and then nulls each field. Any change to the row layout ids
 * must be mirrored in these lookups.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class BillAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillAdapter.ViewHolder target;

  @UiThread
  public BillAdapter$ViewHolder_ViewBinding(BillAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    target.mTrade = Utils.findRequiredViewAsType(source, R.id.trade, "field 'mTrade'", TextView.class);
    target.mCoins = Utils.findRequiredViewAsType(source, R.id.coins, "field 'mCoins'", TextView.class);
    // The field mType reads the view with id type_tv, so its field name and layout id differ.
    target.mType = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'mType'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    target.mBill = Utils.findRequiredViewAsType(source, R.id.bill, "field 'mBill'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDesc = null;
    target.mTrade = null;
    target.mCoins = null;
    target.mType = null;
    target.mTipTv = null;
    target.mBill = null;
  }
}
