/*
 * Binds WithdrawalActivity's five view fields and sends tvGoNext clicks to its onClick. unbind
 * clears the fields, removes that listener and can run only once.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class WithdrawalActivity_ViewBinding implements Unbinder {
  private WithdrawalActivity target;

  /**
   * Kept so that unbind can remove the click listener set on tvGoNext.
   */
  private View goNextView;

  public WithdrawalActivity_ViewBinding(WithdrawalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WithdrawalActivity_ViewBinding(final WithdrawalActivity target, View source) {
    this.target = target;

    View view;
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankName, "field 'tvBankName'", TextView.class);
    target.tvBankNo = Utils.findRequiredViewAsType(source, R.id.tvBankNo, "field 'tvBankNo'", TextView.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.tvPoundage = Utils.findRequiredViewAsType(source, R.id.tvPoundage, "field 'tvPoundage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGoNext, "method 'onClick'");
    goNextView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, which keeps a double tap from running
    // the submit checks twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawalActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBankName = null;
    target.tvBankNo = null;
    target.etAmount = null;
    target.tvAmount = null;
    target.tvPoundage = null;

    // Removing the listener drops the anonymous listener's hold on the activity.
    goNextView.setOnClickListener(null);
    goNextView = null;
  }
}
