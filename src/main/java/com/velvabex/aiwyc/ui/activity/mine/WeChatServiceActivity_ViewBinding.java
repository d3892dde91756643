/*
 * Binds WeChatServiceActivity's root layout, title, right-hand text, wx, save and contact texts
 * and a QR image view into its fields. Clicks from the right, wx, save, contact and back views go
 * to onViewClicked. Each clickable view is also kept in a private field, so unbind can detach its
 * listener after the activity fields are cleared. The required lookups throw if the layout lacks
 * an id or holds the wrong view type.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class WeChatServiceActivity_ViewBinding implements Unbinder {
  private WeChatServiceActivity target;

  private View rightView;

  private View wxView;

  private View saveView;

  private View contactView;

  private View backView;

  @UiThread
  public WeChatServiceActivity_ViewBinding(WeChatServiceActivity target) {
    // Uses the window's decor view as the root, so binding must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeChatServiceActivity_ViewBinding(final WeChatServiceActivity target, View source) {
    this.target = target;

    View view;
    // The root layout is found under id root rather than m_root_ll as in the other bindings of
    // this package, so the layout must define that id.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The wx and save text views double as buttons, and they share the single onViewClicked
    // handler, which is distinguished by v.
    view = Utils.findRequiredView(source, R.id.wx_tv, "field 'mWxTv' and method 'onViewClicked'");
    target.mWxTv = Utils.castView(view, R.id.wx_tv, "field 'mWxTv'", TextView.class);
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_tv, "field 'mSaveTv' and method 'onViewClicked'");
    target.mSaveTv = Utils.castView(view, R.id.save_tv, "field 'mSaveTv'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_contact_tv, "field 'mContactTv' and method 'onViewClicked'");
    target.mContactTv = Utils.castView(view, R.id.m_contact_tv, "field 'mContactTv'", TextView.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The QR image view is display only and gets no listener.
    target.mQrIv = Utils.findRequiredViewAsType(source, R.id.qr_iv, "field 'mQrIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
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
    WeChatServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target nulled first, repeating unbind throws instead of touching views that were
    // already released.
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mWxTv = null;
    target.mSaveTv = null;
    target.mContactTv = null;
    target.mQrIv = null;

    rightView.setOnClickListener(null);
    rightView = null;
    wxView.setOnClickListener(null);
    wxView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
