/*
 * Binds TextWordActivity's views. The constructor stores five view fields, forwards row taps on
 * the text list to OnItemsClick with only the position, and sends clicks on the next button and
 * back icon to the shared onClick. unbind nulls the fields, removes all three listeners and throws
 * if run again.
 */
package com.velvabex.aiwyc.ui.tools;

import android.view.View;
import android.widget.AdapterView;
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

public class TextWordActivity_ViewBinding implements Unbinder {
  private TextWordActivity target;

  private View txtLvView;
  private View nextTvView;
  private View backIvView;

  @UiThread
  public TextWordActivity_ViewBinding(TextWordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextWordActivity_ViewBinding(final TextWordActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View m_txt_lv = Utils.findRequiredView(source, R.id.m_txt_lv, "field 'mTxtLv' and method 'OnItemsClick'");
    target.mTxtLv = Utils.castView(m_txt_lv, R.id.m_txt_lv, "field 'mTxtLv'", ListView.class);
    txtLvView = m_txt_lv;
    ((AdapterView<?>) m_txt_lv).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemsClick(p2);
      }
    });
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
    // The back icon is bound for its click only; no activity field holds it.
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
    TextWordActivity target = this.target;
    // target is nulled on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mTxtLv = null;
    target.mNextTv = null;
    target.mInputEt = null;

    ((AdapterView<?>) txtLvView).setOnItemClickListener(null);
    txtLvView = null;
    nextTvView.setOnClickListener(null);
    nextTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
