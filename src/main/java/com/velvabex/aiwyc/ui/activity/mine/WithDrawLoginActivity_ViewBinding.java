/*
 * Binds WithDrawLoginActivity's phone and code inputs, a code text view and a choice image view
 * into its fields. Clicks from seven views (the code text, the choice image, login, user
 * statement, privacy, the mobile row and wx) are routed into one onViewClicked handler. Unlike the
 * other activities in this package, it binds no root layout or title. Each clickable view is held
 * privately so unbind can remove its listener, and unbind throws on a second call.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.aiwyc.R;

public class WithDrawLoginActivity_ViewBinding implements Unbinder {
  private WithDrawLoginActivity target;

  private View codeView;

  private View choiceView;

  private View loginView;

  private View userStatementView;

  private View privacyView;

  private View mobileView;

  private View wxView;

  @UiThread
  public WithDrawLoginActivity_ViewBinding(WithDrawLoginActivity target) {
    // Uses the decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithDrawLoginActivity_ViewBinding(final WithDrawLoginActivity target, View source) {
    this.target = target;

    View view;
    // The two EditTexts get no listener, so unbind only has to null them.
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.m_phone_et, "field 'mPhoneEt'", EditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.m_code_et, "field 'mCodeEt'", EditText.class);
    // The same View object is cast into mCodeTv and kept in codeView; a wrong widget type fails in
    // castView with the quoted field description.
    view = Utils.findRequiredView(source, R.id.m_code_tv, "field 'mCodeTv' and method 'onViewClicked'");
    target.mCodeTv = Utils.castView(view, R.id.m_code_tv, "field 'mCodeTv'", TextView.class);
    codeView = view;
    // Each listener is a DebouncingOnClickListener forwarding to onViewClicked, so rapid repeat
    // taps are dropped and the handler must switch on the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_choice_iv, "field 'mChoiceIv' and method 'onViewClicked'");
    target.mChoiceIv = Utils.castView(view, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    choiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on, the views are click targets only, with no activity field.
    view = Utils.findRequiredView(source, R.id.m_login_tv, "method 'onViewClicked'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_statement, "method 'onViewClicked'");
    userStatementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onViewClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_mobile_ll, "method 'onViewClicked'");
    mobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx, "method 'onViewClicked'");
    wxView = view;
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
    WithDrawLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns any later unbind into the exception above.
    this.target = null;

    target.mPhoneEt = null;
    target.mCodeEt = null;
    target.mCodeTv = null;
    target.mChoiceIv = null;

    // Each listener is set to null so the anonymous listeners, which capture target, no longer
    // keep the activity reachable from its views.
    codeView.setOnClickListener(null);
    codeView = null;
    choiceView.setOnClickListener(null);
    choiceView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    userStatementView.setOnClickListener(null);
    userStatementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    mobileView.setOnClickListener(null);
    mobileView = null;
    wxView.setOnClickListener(null);
    wxView = null;
  }
}
