/*
 * Binds the pay-password screen's charge-amount text, password field and forgot-password link to
 * fields of the target activity, and sends clicks on the link to the activity's onClick. unbind
 * reverses this binding and may run only once.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.PasswordEditText;

public class CheckPayPasswordActivity_ViewBinding implements Unbinder {
  private CheckPayPasswordActivity target;

  /**
   * Kept after binding so that unbind can detach its click listener.
   */
  private View forgetPasswordView;

  public CheckPayPasswordActivity_ViewBinding(CheckPayPasswordActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public CheckPayPasswordActivity_ViewBinding(final CheckPayPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.tvChargeAmount = Utils.findRequiredViewAsType(source, R.id.tvChargeAmount, "field 'tvChargeAmount'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", PasswordEditText.class);
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "method 'onClick'");
    forgetPasswordView = view;
    // The debouncing listener ignores rapid repeat taps before calling the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CheckPayPasswordActivity target = this.target;
    // A second unbind call fails here because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChargeAmount = null;
    target.etPassword = null;

    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
