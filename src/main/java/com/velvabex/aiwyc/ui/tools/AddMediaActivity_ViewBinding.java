/*
 * Binds AddMediaActivity's views. The constructor looks up the required views, stores six of them
 * in the activity's fields and sends clicks on the right title button, the next button and the
 * back icon to the shared onClick, which must tell them apart by view. unbind nulls those fields
 * and detaches the three listeners, throwing if called twice.
 */
package com.velvabex.aiwyc.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class AddMediaActivity_ViewBinding implements Unbinder {
  private AddMediaActivity target;

  private View rightTvView;
  private View nextTvView;
  private View backIvView;

  /**
   * Searches from the window's decor view, so it must run after the activity's content view is
   * set; otherwise the required lookups throw.
   */
  @UiThread
  public AddMediaActivity_ViewBinding(AddMediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMediaActivity_ViewBinding(final AddMediaActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The same view serves as the mRightTv field and as a click source; the string only labels the
    // error thrown if the id is missing or the cast fails.
    View m_right_tv = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(m_right_tv, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = m_right_tv;
    m_right_tv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAudioLv = Utils.findRequiredViewAsType(source, R.id.m_audio_lv, "field 'mAudioLv'", ListView.class);
    View m_next_tv = Utils.findRequiredView(source, R.id.m_next_tv, "field 'mNextTv' and method 'onClick'");
    target.mNextTv = Utils.castView(m_next_tv, R.id.m_next_tv, "field 'mNextTv'", TextView.class);
    nextTvView = m_next_tv;
    m_next_tv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    // The back icon has no field, so backIvView is the only reference kept for clearing its
    // listener.
    View m_back_iv = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIvView = m_back_iv;
    m_back_iv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMediaActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mAudioLv = null;
    target.mNextTv = null;
    target.mInputEt = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;
    nextTvView.setOnClickListener(null);
    nextTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
