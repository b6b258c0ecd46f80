/*
 * Connects an OpenBankCardActvity to its layout by looking up twenty-two views by id under a root
 * view and assigning them to the activity's fields. No listeners are attached here, so event
 * handling is left to the activity. unbind reverses this by nulling the same fields and can run
 * only once.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class OpenBankCardActvity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind clears it to mark the bindings as released.
   */
  private OpenBankCardActvity target;

  /**
   * Searches from the window's decor view, so it must run after the activity's content view is
   * set, or every lookup fails.
   */
  public OpenBankCardActvity_ViewBinding(OpenBankCardActvity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenBankCardActvity_ViewBinding(OpenBankCardActvity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing under source.
    // findRequiredViewAsType also throws if the found view is not of the given class, so a layout
    // change that drops or retypes one of these ids fails at bind time rather than later.
    target.rlFront = Utils.findRequiredViewAsType(source, R.id.rlFront, "field 'rlFront'", RelativeLayout.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'rlBack'", RelativeLayout.class);
    target.ivIdentityFront = Utils.findRequiredViewAsType(source, R.id.ivIdentityFront, "field 'ivIdentityFront'", ImageView.class);
    target.ivIdentityBack = Utils.findRequiredViewAsType(source, R.id.ivIdentityBack, "field 'ivIdentityBack'", ImageView.class);
    target.rlDefaultFront = Utils.findRequiredViewAsType(source, R.id.rlDefaultFront, "field 'rlDefaultFront'", RelativeLayout.class);
    target.rlDefaultBack = Utils.findRequiredViewAsType(source, R.id.rlDefaultBack, "field 'rlDefaultBack'", RelativeLayout.class);
    target.ivDeleteFront = Utils.findRequiredViewAsType(source, R.id.ivDeleteFront, "field 'ivDeleteFront'", ImageView.class);
    target.ivDeleteBack = Utils.findRequiredViewAsType(source, R.id.ivDeleteBack, "field 'ivDeleteBack'", ImageView.class);
    // The ids below mix EditText, TextView and CheckBox. Each activity field must be declared with
    // the class passed here, or with a supertype of it.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", EditText.class);
    target.tvProfession = Utils.findRequiredViewAsType(source, R.id.tvProfession, "field 'tvProfession'", TextView.class);
    target.etIdentityNumber = Utils.findRequiredViewAsType(source, R.id.etIdentityNumber, "field 'etIdentityNumber'", EditText.class);
    target.tvExpireDate = Utils.findRequiredViewAsType(source, R.id.tvExpireDate, "field 'tvExpireDate'", TextView.class);
    target.etIdentityAddress = Utils.findRequiredViewAsType(source, R.id.etIdentityAddress, "field 'etIdentityAddress'", EditText.class);
    target.etBankCardNumber = Utils.findRequiredViewAsType(source, R.id.etBankCardNumber, "field 'etBankCardNumber'", EditText.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankName, "field 'tvBankName'", TextView.class);
    target.etPhonenumber = Utils.findRequiredViewAsType(source, R.id.etPhonenumber, "field 'etPhonenumber'", EditText.class);
    target.tvGoNext = Utils.findRequiredViewAsType(source, R.id.tvGoNext, "field 'tvGoNext'", TextView.class);
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cbProtocol, "field 'cbProtocol'", CheckBox.class);
    target.tvProtocolPerson = Utils.findRequiredViewAsType(source, R.id.tvProtocolPerson, "field 'tvProtocolPerson'", TextView.class);
    target.tvProtocolBaiXin = Utils.findRequiredViewAsType(source, R.id.tvProtocolBaiXin, "field 'tvProtocolBaiXin'", TextView.class);
    target.tvProtocolIndustry = Utils.findRequiredViewAsType(source, R.id.tvProtocolIndustry, "field 'tvProtocolIndustry'", TextView.class);
    // findRequiredView does no cast, so llBankProtocol receives a plain View and the activity's
    // field must be typed as View.
    target.llBankProtocol = Utils.findRequiredView(source, R.id.ll_bank_protocol, "field 'llBankProtocol'");
  }

  @Override
  public void unbind() {
    OpenBankCardActvity target = this.target;
    // A second unbind finds target already null and throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These lines null the same fields the constructor filled, one for one. A field added to the
    // constructor must also be cleared here, or the activity keeps a reference to that view.
    target.rlFront = null;
    target.rlBack = null;
    target.ivIdentityFront = null;
    target.ivIdentityBack = null;
    target.rlDefaultFront = null;
    target.rlDefaultBack = null;
    target.ivDeleteFront = null;
    target.ivDeleteBack = null;
    target.etUserName = null;
    target.tvProfession = null;
    target.etIdentityNumber = null;
    target.tvExpireDate = null;
    target.etIdentityAddress = null;
    target.etBankCardNumber = null;
    target.tvBankName = null;
    target.etPhonenumber = null;
    target.tvGoNext = null;
    target.cbProtocol = null;
    target.tvProtocolPerson = null;
    target.tvProtocolBaiXin = null;
    target.tvProtocolIndustry = null;
    target.llBankProtocol = null;
  }
}
