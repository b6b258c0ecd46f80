/*
 * Binds the views of a user settings screen to fields of UserSettingActivity, then releases them.
 * The one-argument constructor searches the activity window's decor view. The two-argument
 * constructor accepts any root view and fills each field by a required lookup on its resource id,
 * with a type check. unbind nulls every field and the stored target, so it can run only once.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.suke.widget.SwitchButton;

public class UserSettingActivity_ViewBinding implements Unbinder {
  private UserSettingActivity target;

  /**
   * Uses the decor view as the root, so any view in the activity's window can be found. The
   * content view must already be set, because a required lookup fails if its view is absent.
   */
  public UserSettingActivity_ViewBinding(UserSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserSettingActivity_ViewBinding(UserSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType raises an error when the id is missing or the view is of another
    // class. The quoted text names the field in that error's message.
    target.rlMyInfo = Utils.findRequiredViewAsType(source, R.id.rlMyInfo, "field 'rlMyInfo'", RelativeLayout.class);
    target.ivDivenLine = Utils.findRequiredViewAsType(source, R.id.ivDivenLine, "field 'ivDivenLine'", ImageView.class);
    target.rlBankCard = Utils.findRequiredViewAsType(source, R.id.rlBankCard, "field 'rlBankCard'", RelativeLayout.class);
    target.tvCertificateStatus = Utils.findRequiredViewAsType(source, R.id.tvCertificateStatus, "field 'tvCertificateStatus'", TextView.class);
    target.ivDivenIntegral = Utils.findRequiredViewAsType(source, R.id.ivDivenIntegral, "field 'ivDivenIntegral'", ImageView.class);
    target.rlIntegral = Utils.findRequiredViewAsType(source, R.id.rlIntegral, "field 'rlIntegral'", RelativeLayout.class);
    target.tvIntegralPwdStatus = Utils.findRequiredViewAsType(source, R.id.tvIntegralPwdStatus, "field 'tvIntegralPwdStatus'", TextView.class);
    target.rlModifyPassword = Utils.findRequiredViewAsType(source, R.id.rlModifyPassword, "field 'rlModifyPassword'", RelativeLayout.class);
    target.rlModifyPhone = Utils.findRequiredViewAsType(source, R.id.rlModifyPhone, "field 'rlModifyPhone'", RelativeLayout.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btnLogout, "field 'btnLogout'", Button.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // The resource id and the field name differ here. R.id.sb_talkback fills sbTalkback, and
    // rl_delete_account below fills rLDeleteAccount.
    target.sbTalkback = Utils.findRequiredViewAsType(source, R.id.sb_talkback, "field 'sbTalkback'", SwitchButton.class);
    target.tvUserAgreement = Utils.findRequiredViewAsType(source, R.id.tvUserAgreement, "field 'tvUserAgreement'", TextView.class);
    target.tvPrivacyAgreement = Utils.findRequiredViewAsType(source, R.id.tvPrivacyAgreement, "field 'tvPrivacyAgreement'", TextView.class);
    target.rLDeleteAccount = Utils.findRequiredViewAsType(source, R.id.rl_delete_account, "field 'rLDeleteAccount'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserSettingActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views. These fields must not be
    // used after unbind.
    target.rlMyInfo = null;
    target.ivDivenLine = null;
    target.rlBankCard = null;
    target.tvCertificateStatus = null;
    target.ivDivenIntegral = null;
    target.rlIntegral = null;
    target.tvIntegralPwdStatus = null;
    target.rlModifyPassword = null;
    target.rlModifyPhone = null;
    target.btnLogout = null;
    target.tvVersion = null;
    target.sbTalkback = null;
    target.tvUserAgreement = null;
    target.tvPrivacyAgreement = null;
    target.rLDeleteAccount = null;
  }
}
