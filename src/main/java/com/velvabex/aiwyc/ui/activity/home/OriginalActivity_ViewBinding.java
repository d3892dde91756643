/*
 * Binds an OriginalActivity layout: seventeen view fields on the activity are filled from a root
 * view, and six views send clicks to onViewClicked. The constructor does all lookups and listener
 * setup in one pass. It keeps the clickable views in private fields so unbind can later null the
 * activity's fields and detach every listener. Any missing or mistyped view stops binding with an
 * exception, so the layout and these ids must change together. unbind may be called only once per
 * binding.
 */
package com.velvabex.aiwyc.ui.activity.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.widget.ChineseNumberEditText;

public class OriginalActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null in unbind, which is how a repeated unbind is detected.
   */
  private OriginalActivity target;

  /**
   * This and the following View fields are kept only for the six click targets, so unbind can
   * clear their listeners.
   */
  private View rightView;

  private View highOriginalView;

  private View backView;

  private View deleteView;

  private View aiOriginalView;

  private View copyView;

  @UiThread
  public OriginalActivity_ViewBinding(OriginalActivity target) {
    // Searches the decor view, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OriginalActivity_ViewBinding(final OriginalActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field description when the id is absent or its view
    // is not of the requested class.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // Found once as a View so that the same object serves both the mRightTv field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightView = view;
    // A debounced listener ignores a click that arrives before the library re-enables clicks, so
    // repeated taps do not run onViewClicked twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", ChineseNumberEditText.class);
    target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.m_bottom_ll, "field 'mBottomLl'", LinearLayout.class);
    target.mOriginalityTv = Utils.findRequiredViewAsType(source, R.id.m_originality_tv, "field 'mOriginalityTv'", TextView.class);
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.m_result_tv, "field 'mResultTv'", TextView.class);
    target.mCompareTv = Utils.findRequiredViewAsType(source, R.id.m_compare_tv, "field 'mCompareTv'", TextView.class);
    // The high-original container is a FrameLayout field and also a click target. The cast fails
    // if the layout gives that id another type.
    view = Utils.findRequiredView(source, R.id.m_high_original_ll, "field 'mHignOriginalLl' and method 'onViewClicked'");
    target.mHignOriginalLl = Utils.castView(view, R.id.m_high_original_ll, "field 'mHignOriginalLl'", FrameLayout.class);
    highOriginalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    target.mIllegalTipTv = Utils.findRequiredViewAsType(source, R.id.m_illegal_tip_tv, "field 'mIllegalTipTv'", TextView.class);
    // The result_size_tv id feeds the mResultSizeTv field.
    target.mResultSizeTv = Utils.findRequiredViewAsType(source, R.id.result_size_tv, "field 'mResultSizeTv'", TextView.class);
    target.insertScreenAd = Utils.findRequiredViewAsType(source, R.id.insert_screen_ad, "field 'insertScreenAd'", FrameLayout.class);
    target.bannerAd = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'bannerAd'", FrameLayout.class);
    // The rewrite-intensity bar must be an AppCompatSeekBar in the layout, or this lookup throws.
    target.rewriteIntensitySeekBar = Utils.findRequiredViewAsType(source, R.id.rewrite_intensity_seek_bar, "field 'rewriteIntensitySeekBar'", AppCompatSeekBar.class);
    target.showRewriteIntensity = Utils.findRequiredViewAsType(source, R.id.show_rewrite_intensity, "field 'showRewriteIntensity'", TextView.class);
    // Back, delete, AI-original and copy views only get listeners and are not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete_ll, "method 'onViewClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_ai_original_tv, "method 'onViewClicked'");
    aiOriginalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_copy_tv, "method 'onViewClicked'");
    copyView = view;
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
    OriginalActivity target = this.target;
    // Throws if unbind already ran, because the target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set on the activity, in the same order.
    target.mRootLl = null;
    target.mRightTv = null;
    target.mTitleTv = null;
    target.mSizeTv = null;
    target.mInputEt = null;
    target.mBottomLl = null;
    target.mOriginalityTv = null;
    target.mResultTv = null;
    target.mCompareTv = null;
    target.mHignOriginalLl = null;
    target.mTipTv = null;
    target.mIllegalTipTv = null;
    target.mResultSizeTv = null;
    target.insertScreenAd = null;
    target.bannerAd = null;
    target.rewriteIntensitySeekBar = null;
    target.showRewriteIntensity = null;

    // Clearing the listeners removes the captured reference to the activity held by each anonymous
    // listener.
    rightView.setOnClickListener(null);
    rightView = null;
    highOriginalView.setOnClickListener(null);
    highOriginalView = null;
    backView.setOnClickListener(null);
    backView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    aiOriginalView.setOnClickListener(null);
    aiOriginalView = null;
    copyView.setOnClickListener(null);
    copyView = null;
  }
}
