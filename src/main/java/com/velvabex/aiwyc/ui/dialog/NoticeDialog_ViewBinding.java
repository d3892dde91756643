/*
 * Injects the four views that NoticeDialog fills in onCreate and routes taps on the confirm text
 * and the close icon to its onViewClicked. The confirm view is both a field and a click target, so
 * it is looked up once and then cast. unbind nulls the fields and removes both listeners, and it
 * throws if called a second time.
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

import com.velvabex.aiwyc.R;

public class NoticeDialog_ViewBinding implements Unbinder {
  private NoticeDialog target;

  private View sureView;
  private View closeView;

  @UiThread
  public NoticeDialog_ViewBinding(NoticeDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the dialog's fields be cleared after the binding drops its reference.
    // The null check makes a repeated unbind fail instead of writing to a target that was already
    // cleared.
    NoticeDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mSpeakIv = null;
    target.mNoticeIv = null;
    target.mTipTv = null;
    target.mSureTv = null;

    sureView.setOnClickListener(null);
    sureView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }

  @UiThread
  public NoticeDialog_ViewBinding(final NoticeDialog target, View source) {
    this.target = target;

    View view;
    target.mSpeakIv = Utils.findRequiredViewAsType(source, R.id.m_speak_iv, "field 'mSpeakIv'", ImageView.class);
    target.mNoticeIv = Utils.findRequiredViewAsType(source, R.id.m_notice_iv, "field 'mNoticeIv'", ImageView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "field 'mSureTv' and method 'onViewClicked'");
    // castView throws if m_sure_tv is not a TextView, and the same instance is kept in sureView so
    // that unbind can detach it.
    target.mSureTv = Utils.castView(view, R.id.m_sure_tv, "field 'mSureTv'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_close_iv, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
  }
}
