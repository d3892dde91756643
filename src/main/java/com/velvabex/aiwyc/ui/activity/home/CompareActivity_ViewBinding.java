/*
 * Connects the views of a CompareActivity layout to the activity's fields and sends clicks on six
 * views to its onViewClicked method, and unbind undoes both. The constructor looks up each view by
 * id under a root view and stores it on the activity. For each clickable view it wraps the call in
 * a debouncing listener and keeps the view in a private field. unbind later uses those kept views
 * to remove the listeners, so the constructor must run first, and unbind may run only once.
 */
package com.velvabex.aiwyc.ui.activity.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.widget.ChineseNumberEditText;

public class CompareActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set in the constructor and cleared first in unbind, so a null
   * value means the bindings are already released.
   */
  private CompareActivity target;

  /**
   * This and the following View fields hold each view that got a click listener, kept only so
   * unbind can detach the listener without a second lookup.
   */
  private View rightView;

  private View backView;

  private View retryView;

  private View compareView;

  private View delete1View;

  private View delete2View;

  @UiThread
  public CompareActivity_ViewBinding(CompareActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompareActivity_ViewBinding(final CompareActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with the quoted description in its message, if the id is
    // missing or the view is of another type. A layout change therefore shows up at bind time
    // rather than as a null later.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // The right text view is both a field and a click target. It is found once as a plain View,
    // cast for the field, and the same object is kept for the listener.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightView = view;
    // The debouncing wrapper drops a click that comes before the library re-enables clicks, so a
    // fast double tap reaches onViewClicked once. The handler tells the sources apart by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mSize1Tv = Utils.findRequiredViewAsType(source, R.id.m_size1_tv, "field 'mSize1Tv'", TextView.class);
    target.mInput1Et = Utils.findRequiredViewAsType(source, R.id.m_input1_et, "field 'mInput1Et'", ChineseNumberEditText.class);
    target.mSize2Tv = Utils.findRequiredViewAsType(source, R.id.m_size2_tv, "field 'mSize2Tv'", TextView.class);
    target.mInput2Et = Utils.findRequiredViewAsType(source, R.id.m_input2_et, "field 'mInput2Et'", ChineseNumberEditText.class);
    target.mSimilarityTv = Utils.findRequiredViewAsType(source, R.id.m_similarity_tv, "field 'mSimilarityTv'", TextView.class);
    target.mTxtTv = Utils.findRequiredViewAsType(source, R.id.m_txt_tv, "field 'mTxtTv'", TextView.class);
    target.mCompareLl = Utils.findRequiredViewAsType(source, R.id.m_compare_ll, "field 'mCompareLl'", LinearLayout.class);
    target.bannerAd = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'bannerAd'", FrameLayout.class);
    target.insertScreenAd = Utils.findRequiredViewAsType(source, R.id.insert_screen_ad, "field 'insertScreenAd'", FrameLayout.class);
    // Back, retry, compare and both delete views are click targets only, with no matching field on
    // the activity.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_retry_tv, "method 'onViewClicked'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_compare_tv, "method 'onViewClicked'");
    compareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete1_ll, "method 'onViewClicked'");
    delete1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete2_ll, "method 'onViewClicked'");
    delete2View = view;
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
    CompareActivity target = this.target;
    // A second call fails here because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the activity drop its view references once unbound.
    target.mRootLl = null;
    target.mRightTv = null;
    target.mTitleTv = null;
    target.mSize1Tv = null;
    target.mInput1Et = null;
    target.mSize2Tv = null;
    target.mInput2Et = null;
    target.mSimilarityTv = null;
    target.mTxtTv = null;
    target.mCompareLl = null;
    target.bannerAd = null;
    target.insertScreenAd = null;

    // Removing each listener breaks the link from the view to the activity, which the anonymous
    // listener holds through the captured target.
    rightView.setOnClickListener(null);
    rightView = null;
    backView.setOnClickListener(null);
    backView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    compareView.setOnClickListener(null);
    compareView = null;
    delete1View.setOnClickListener(null);
    delete1View = null;
    delete2View.setOnClickListener(null);
    delete2View = null;
  }
}
