/*
 * Binds a ResultShowActivity layout: twelve views are stored on the activity, and four views
 * (show-compare, copy, back and save) route clicks through debouncing listeners to onViewClicked.
 * The constructor performs every lookup against one root view and throws as soon as any required
 * view is missing or of the wrong type. unbind nulls the activity fields and removes the four
 * listeners. It works only once because it clears the target first.
 */
package com.velvabex.aiwyc.ui.activity.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.widget.StreamEditText;

public class ResultShowActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are written. It is nulled by unbind, which makes a second unbind
   * throw.
   */
  private ResultShowActivity target;

  /**
   * This and the following View fields are the four click targets, held only so unbind can remove
   * their listeners.
   */
  private View showCompareView;

  private View copyView;

  private View backView;

  private View saveView;

  @UiThread
  public ResultShowActivity_ViewBinding(ResultShowActivity target) {
    // Uses the window decor view as the root, which requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultShowActivity_ViewBinding(final ResultShowActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The result view is bound as a StreamEditText, so the layout must declare that widget type at
    // this id.
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.m_result_tv, "field 'mResultTv'", StreamEditText.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.size_tv, "field 'mSizeTv'", TextView.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollview, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mCompareLl = Utils.findRequiredViewAsType(source, R.id.m_compare_ll, "field 'mCompareLl'", LinearLayout.class);
    target.mCompareTv = Utils.findRequiredViewAsType(source, R.id.m_compare_tv, "field 'mCompareTv'", TextView.class);
    target.mOriginalityTv = Utils.findRequiredViewAsType(source, R.id.m_originality_tv, "field 'mOriginalityTv'", TextView.class);
    // One lookup gives both the showCompareTv field and the click target, so the listener and the
    // field refer to the same view.
    view = Utils.findRequiredView(source, R.id.show_compare_tv, "field 'showCompareTv' and method 'onViewClicked'");
    target.showCompareTv = Utils.castView(view, R.id.show_compare_tv, "field 'showCompareTv'", TextView.class);
    showCompareView = view;
    // Debouncing drops a repeated tap that comes before clicks are re-enabled, so onViewClicked
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mResultLl = Utils.findRequiredViewAsType(source, R.id.m_result_ll, "field 'mResultLl'", LinearLayout.class);
    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'mLottieAnimationView'", LottieAnimationView.class);
    // The copy view is likewise stored as the mCopy field and also wired for clicks.
    view = Utils.findRequiredView(source, R.id.m_copy, "field 'mCopy' and method 'onViewClicked'");
    target.mCopy = Utils.castView(view, R.id.m_copy, "field 'mCopy'", TextView.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back and save views have no activity field and exist here only as click targets.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_save_tv, "method 'onViewClicked'");
    saveView = view;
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
    ResultShowActivity target = this.target;
    // Rejects a second unbind, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mResultTv = null;
    target.mSizeTv = null;
    target.mNestedScrollView = null;
    target.mCompareLl = null;
    target.mCompareTv = null;
    target.mOriginalityTv = null;
    target.showCompareTv = null;
    target.mResultLl = null;
    target.mLottieAnimationView = null;
    target.mCopy = null;

    // Detaching listeners stops the views from holding the activity through the captured target.
    showCompareView.setOnClickListener(null);
    showCompareView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
