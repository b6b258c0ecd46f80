/*
 * Binds the account-info form's views to fields of the target activity from a view hierarchy.
 * These cover the front and back identity image areas with their default and delete views, the
 * name, profession, statement, identity number, expiry date and address entries, the next button,
 * the protocol checkbox and links, and the bank protocol row. unbind clears every one of these
 * fields, and it may run only once.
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

public class ModifyAccountInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Its null state marks the binding as released.
   */
  private ModifyAccountInfoActivity target;

  public ModifyAccountInfoActivity_ViewBinding(ModifyAccountInfoActivity target) {
    // Uses the window's decor view, so every id is looked up across the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyAccountInfoActivity_ViewBinding(ModifyAccountInfoActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing or has the wrong type. The quoted field
    // name appears in that error message.
    target.rlFront = Utils.findRequiredViewAsType(source, R.id.rlFront, "field 'rlFront'", RelativeLayout.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'rlBack'", RelativeLayout.class);
    target.ivIdentityFront = Utils.findRequiredViewAsType(source, R.id.ivIdentityFront, "field 'ivIdentityFront'", ImageView.class);
    target.ivIdentityBack = Utils.findRequiredViewAsType(source, R.id.ivIdentityBack, "field 'ivIdentityBack'", ImageView.class);
    target.rlDefaultFront = Utils.findRequiredViewAsType(source, R.id.rlDefaultFront, "field 'rlDefaultFront'", RelativeLayout.class);
    target.rlDefaultBack = Utils.findRequiredViewAsType(source, R.id.rlDefaultBack, "field 'rlDefaultBack'", RelativeLayout.class);
    target.ivDeleteFront = Utils.findRequiredViewAsType(source, R.id.ivDeleteFront, "field 'ivDeleteFront'", ImageView.class);
    target.ivDeleteBack = Utils.findRequiredViewAsType(source, R.id.ivDeleteBack, "field 'ivDeleteBack'", ImageView.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", EditText.class);
    target.tvProfession = Utils.findRequiredViewAsType(source, R.id.tvProfession, "field 'tvProfession'", TextView.class);
    // The layout id uses snake case while the field is camel case. The message names the field,
    // not the id.
    target.tvStatement = Utils.findRequiredViewAsType(source, R.id.tv_statement, "field 'tvStatement'", TextView.class);
    target.etIdentityNumber = Utils.findRequiredViewAsType(source, R.id.etIdentityNumber, "field 'etIdentityNumber'", EditText.class);
    target.tvExpireDate = Utils.findRequiredViewAsType(source, R.id.tvExpireDate, "field 'tvExpireDate'", TextView.class);
    target.etIdentityAddress = Utils.findRequiredViewAsType(source, R.id.etIdentityAddress, "field 'etIdentityAddress'", EditText.class);
    target.tvGoNext = Utils.findRequiredViewAsType(source, R.id.tvGoNext, "field 'tvGoNext'", TextView.class);
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cbProtocol, "field 'cbProtocol'", CheckBox.class);
    target.tvProtocolPerson = Utils.findRequiredViewAsType(source, R.id.tvProtocolPerson, "field 'tvProtocolPerson'", TextView.class);
    target.tvProtocolBaiXin = Utils.findRequiredViewAsType(source, R.id.tvProtocolBaiXin, "field 'tvProtocolBaiXin'", TextView.class);
    target.tvProtocolIndustry = Utils.findRequiredViewAsType(source, R.id.tvProtocolIndustry, "field 'tvProtocolIndustry'", TextView.class);
    // Bound as a plain View, so the activity can use only View methods on this row without a cast.
    target.llBankProtocol = Utils.findRequiredView(source, R.id.ll_bank_protocol, "field 'llBankProtocol'");
  }

  @Override
  public void unbind() {
    ModifyAccountInfoActivity target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to the views, so none of them can be
    // used after unbind.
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
    target.tvStatement = null;
    target.etIdentityNumber = null;
    target.tvExpireDate = null;
    target.etIdentityAddress = null;
    target.tvGoNext = null;
    target.cbProtocol = null;
    target.tvProtocolPerson = null;
    target.tvProtocolBaiXin = null;
    target.tvProtocolIndustry = null;
    target.llBankProtocol = null;
  }
}
