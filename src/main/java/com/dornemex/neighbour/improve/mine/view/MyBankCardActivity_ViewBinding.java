/*
 * Butter Knife binding for MyBankCardActivity: it looks up each annotated view by id in a source
 * view, casts it into the activity's field, and gives the add-card, unbind and forgot-password
 * views debounced click listeners that forward to onViewClicked. unbind() reverses this by
 * clearing the fields and detaching the listeners, and it may run only once per binding.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class MyBankCardActivity_ViewBinding implements Unbinder {
  private MyBankCardActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields have been cleared.
   */
  private View viewAddBankCard;

  private View viewUnbindCard;

  private View viewForgetPassword;

  public MyBankCardActivity_ViewBinding(MyBankCardActivity target) {
    // Binding against an activity searches its whole window by using the decor view as the source.
    this(target, target.getWindow().getDecorView());
  }

  public MyBankCardActivity_ViewBinding(final MyBankCardActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the field when the id is missing from
    // the layout or the view has the wrong type.
    target.rlBankCard = Utils.findRequiredViewAsType(source, R.id.rlBankCard, "field 'rlBankCard'", RelativeLayout.class);
    target.ivBankLogo = Utils.findRequiredViewAsType(source, R.id.ivBankLogo, "field 'ivBankLogo'", ImageView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankName, "field 'tvBankName'", TextView.class);
    target.tvBankNo = Utils.findRequiredViewAsType(source, R.id.tvBankNo, "field 'tvBankNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_bank_card, "field 'ivAddBankCard' and method 'onViewClicked'");
    target.ivAddBankCard = Utils.castView(view, R.id.iv_add_bank_card, "field 'ivAddBankCard'", ImageView.class);
    viewAddBankCard = view;
    // The debouncing listener filters rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAddBankCard = Utils.findRequiredViewAsType(source, R.id.tv_add_bank_card, "field 'tvAddBankCard'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_unbind_card, "field 'tvUnbindCard' and method 'onViewClicked'");
    target.tvUnbindCard = Utils.castView(view, R.id.tv_unbind_card, "field 'tvUnbindCard'", TextView.class);
    viewUnbindCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvModifyPayPassword = Utils.findRequiredViewAsType(source, R.id.tvModifyPayPassword, "field 'tvModifyPayPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "field 'tvForgetPassword' and method 'onViewClicked'");
    target.tvForgetPassword = Utils.castView(view, R.id.tvForgetPassword, "field 'tvForgetPassword'", TextView.class);
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyBankCardActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBankCard = null;
    target.ivBankLogo = null;
    target.tvBankName = null;
    target.tvBankNo = null;
    target.ivAddBankCard = null;
    target.tvAddBankCard = null;
    target.tvUnbindCard = null;
    target.tvModifyPayPassword = null;
    target.tvForgetPassword = null;

    // Detaching the listeners drops their references to the activity, whose fields were already
    // cleared above.
    viewAddBankCard.setOnClickListener(null);
    viewAddBankCard = null;
    viewUnbindCard.setOnClickListener(null);
    viewUnbindCard = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
  }
}
