/*
 * Binds the coupon purchase dialog's views to its fields and sends clicks on six views to the
 * dialog's one onClick method. The constructor finds each view by id under a root view, casts it
 * to the field's type and stores it on the target. The views that take clicks are also kept here
 * so that unbind can detach their listeners. unbind reverses all of this once, and a second call
 * throws.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.velvabex.aiwyc.R;

public class UseCouponDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private UseCouponDialog target;

  /**
   * The six view fields below exist only so unbind can remove the click listeners. The wechat,
   * alipay, buy and close views have no matching field on the dialog.
   */
  private View choiceView;

  private View xieyiView;

  private View wechatLayout;

  private View alipayLayout;

  private View buyView;

  private View closeView;

  @UiThread
  public UseCouponDialog_ViewBinding(UseCouponDialog target) {
    // Uses the dialog window's decor view as the root, so every bound id must already be in the
    // dialog's content, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseCouponDialog_ViewBinding(final UseCouponDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type. The quoted text names the field in
    // that error message.
    target.mCouponTimeTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mEndtimeTv = Utils.findRequiredViewAsType(source, R.id.m_endtime_tv, "field 'mEndtimeTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
    target.mDiscountTv = Utils.findRequiredViewAsType(source, R.id.m_discount_tv, "field 'mDiscountTv'", TextView.class);
    target.mDiscountPriceTv = Utils.findRequiredViewAsType(source, R.id.m_discount_price_tv, "field 'mDiscountPriceTv'", TextView.class);
    target.mOldPriceTv = Utils.findRequiredViewAsType(source, R.id.m_old_price_tv, "field 'mOldPriceTv'", TextView.class);
    target.mWechatIv = Utils.findRequiredViewAsType(source, R.id.m_wechat_iv, "field 'mWechatIv'", ImageView.class);
    target.mAlipayIv = Utils.findRequiredViewAsType(source, R.id.m_alipay_iv, "field 'mAlipayIv'", ImageView.class);
    // This view is both a field and a click target, so it is looked up once and the same instance
    // is cast and given a listener.
    view = Utils.findRequiredView(source, R.id.m_choice_iv, "field 'mChoiceIv' and method 'onClick'");
    target.mChoiceIv = Utils.castView(view, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    choiceView = view;
    // The debouncing listener ignores a click that comes too soon after one it has already
    // handled. Every listener passes the clicked view, so onClick must tell the six sources apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_xieyi_tv, "field 'mXieyiTv' and method 'onClick'");
    target.mXieyiTv = Utils.castView(view, R.id.m_xieyi_tv, "field 'mXieyiTv'", TextView.class);
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wechat_ll, "method 'onClick'");
    wechatLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onClick'");
    alipayLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_buy_tv, "method 'onClick'");
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_close_iv, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UseCouponDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call fails at the guard above.
    this.target = null;

    target.mCouponTimeTv = null;
    target.mNameTv = null;
    target.mEndtimeTv = null;
    target.mPriceTv = null;
    target.mDiscountTv = null;
    target.mDiscountPriceTv = null;
    target.mOldPriceTv = null;
    target.mWechatIv = null;
    target.mAlipayIv = null;
    target.mChoiceIv = null;
    target.mXieyiTv = null;

    // Removing each listener also drops its anonymous class's reference to the dialog.
    choiceView.setOnClickListener(null);
    choiceView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    wechatLayout.setOnClickListener(null);
    wechatLayout = null;
    alipayLayout.setOnClickListener(null);
    alipayLayout = null;
    buyView.setOnClickListener(null);
    buyView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
