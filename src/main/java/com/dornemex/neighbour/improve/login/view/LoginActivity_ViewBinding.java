/*
 * Wires LoginActivity's views to its fields and sends their clicks to its onViewClicked method,
 * and can undo that wiring later. The constructor looks up each required id under a root view,
 * casts it to the field's widget type and stores it on the activity. Views that also take clicks
 * are kept in this object so unbind can detach their listeners later. Every listener forwards the
 * clicked view to target.onViewClicked, which has to tell the views apart by id. unbind may run
 * only once, and afterwards the activity's view fields are null.
 */
package com.dornemex.neighbour.improve.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; the constructor sets it and unbind clears it, and unbind uses the
   * null state to refuse a second call.
   */
  private LoginActivity target;

  /**
   * Clicked views are held in fields of this class, apart from the activity's fields, so unbind
   * can remove their listeners even for views the activity keeps no field for.
   */
  private View getVerifyCodeView;

  private View countryCodeView;

  private View pwdVisibleView;

  private View forgetPasswordView;

  private View verifyCodeLoginView;

  private View loginView;

  private View envTestView;

  private View envAlphaView;

  private View envReleaseView;

  private View thirdLoginView;

  private View envGrayView;

  private View envNewView;

  private View envTagView;

  /**
   * Binds against the activity window's decor view, so every id below must already be somewhere in
   * the window's hierarchy when this runs.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView and findRequiredViewAsType throw an IllegalStateException that names the
   * field or method from the description string when an id is absent. A layout change that drops
   * one of these ids therefore fails here, not later with a null field.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused holder for each view that gets both a field and a click listener: it is found once,
    // cast for the field, remembered for unbind and then given the listener.
    View view;
    target.mTvLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'mTvLoginTitle'", TextView.class);
    target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_verify_code, "field 'mTvGetVerifyCode' and method 'onViewClicked'");
    target.mTvGetVerifyCode = Utils.castView(view, R.id.tv_get_verify_code, "field 'mTvGetVerifyCode'", TextView.class);
    getVerifyCodeView = view;
    // The debouncing listener ignores a click that comes before the main thread has re-enabled it
    // after the previous one, so a quick double tap reaches onViewClicked once. Every clickable
    // view below gets the same forwarding listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_country_code, "field 'mTvCountryCode' and method 'onViewClicked'");
    target.mTvCountryCode = Utils.castView(view, R.id.label_country_code, "field 'mTvCountryCode'", TextView.class);
    countryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a listener go through findRequiredViewAsType, which does the lookup and the
    // cast in one call.
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    // A ConstraintLayout Group passes visibility changes on to the views it references, so this
    // one field can show or hide that whole set.
    target.mGroupVerifyCode = Utils.findRequiredViewAsType(source, R.id.group_verify_code, "field 'mGroupVerifyCode'", Group.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_pwd_visible, "field 'mIvPwdVisible' and method 'onViewClicked'");
    target.mIvPwdVisible = Utils.castView(view, R.id.iv_pwd_visible, "field 'mIvPwdVisible'", ImageView.class);
    pwdVisibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_psw, "field 'mTvForgetPassword' and method 'onViewClicked'");
    target.mTvForgetPassword = Utils.castView(view, R.id.tv_forget_psw, "field 'mTvForgetPassword'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify_code_login, "field 'mTvVerifyCodeLogin' and method 'onViewClicked'");
    target.mTvVerifyCodeLogin = Utils.castView(view, R.id.tv_verify_code_login, "field 'mTvVerifyCodeLogin'", TextView.class);
    verifyCodeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mGroupPassword = Utils.findRequiredViewAsType(source, R.id.group_password, "field 'mGroupPassword'", Group.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llSwitchEnv = Utils.findRequiredViewAsType(source, R.id.llSwitchEnv, "field 'llSwitchEnv'", LinearLayout.class);
    target.mRgSwitch = Utils.findRequiredViewAsType(source, R.id.rg_switch_env, "field 'mRgSwitch'", RadioGroup.class);
    // The field btnEnvTest is bound to the view with id btnAlpha, and btnEnvAlpha below to
    // btnEnvReleaseAlpha. Code that reads these fields gets the views with those ids.
    view = Utils.findRequiredView(source, R.id.btnAlpha, "field 'btnEnvTest' and method 'onViewClicked'");
    target.btnEnvTest = Utils.castView(view, R.id.btnAlpha, "field 'btnEnvTest'", Button.class);
    envTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEnvReleaseAlpha, "field 'btnEnvAlpha' and method 'onViewClicked'");
    target.btnEnvAlpha = Utils.castView(view, R.id.btnEnvReleaseAlpha, "field 'btnEnvAlpha'", Button.class);
    envAlphaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEnvRelease, "field 'btnEnvRelease' and method 'onViewClicked'");
    target.btnEnvRelease = Utils.castView(view, R.id.btnEnvRelease, "field 'btnEnvRelease'", Button.class);
    envReleaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCurrentEnv = Utils.findRequiredViewAsType(source, R.id.tvCurrentEnv, "field 'tvCurrentEnv'", TextView.class);
    target.tvCurrentIP = Utils.findRequiredViewAsType(source, R.id.tvCurrentIp, "field 'tvCurrentIP'", TextView.class);
    target.mCbPrivacy = Utils.findRequiredViewAsType(source, R.id.cb_privacy, "field 'mCbPrivacy'", CheckBox.class);
    // From here on the views only get click listeners and no field on the activity, so
    // onViewClicked is their only hook. unbind still reaches them through this class's fields.
    view = Utils.findRequiredView(source, R.id.tv_third_login, "method 'onViewClicked'");
    thirdLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEnvGray, "method 'onViewClicked'");
    envGrayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEnvNew, "method 'onViewClicked'");
    envNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEnvTAG, "method 'onViewClicked'");
    envTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes target into a local and clears the field first, so any repeat call is refused from
    // this point on.
    LoginActivity target = this.target;
    // A second unbind finds target null and throws instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor set, so the activity stops holding its view hierarchy
    // through them.
    target.mTvLoginTitle = null;
    target.mEtPhoneNum = null;
    target.mTvGetVerifyCode = null;
    target.mTvCountryCode = null;
    target.mEtVerifyCode = null;
    target.mGroupVerifyCode = null;
    target.mEtPassword = null;
    target.mIvPwdVisible = null;
    target.mTvForgetPassword = null;
    target.mTvVerifyCodeLogin = null;
    target.mGroupPassword = null;
    target.mBtnLogin = null;
    target.llSwitchEnv = null;
    target.mRgSwitch = null;
    target.btnEnvTest = null;
    target.btnEnvAlpha = null;
    target.btnEnvRelease = null;
    target.tvCurrentEnv = null;
    target.tvCurrentIP = null;
    target.mCbPrivacy = null;

    // Removes each listener before dropping the view reference. The listeners captured the
    // activity, so a view that outlived it would otherwise still call into it.
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    countryCodeView.setOnClickListener(null);
    countryCodeView = null;
    pwdVisibleView.setOnClickListener(null);
    pwdVisibleView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    verifyCodeLoginView.setOnClickListener(null);
    verifyCodeLoginView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    envTestView.setOnClickListener(null);
    envTestView = null;
    envAlphaView.setOnClickListener(null);
    envAlphaView = null;
    envReleaseView.setOnClickListener(null);
    envReleaseView = null;
    thirdLoginView.setOnClickListener(null);
    thirdLoginView = null;
    envGrayView.setOnClickListener(null);
    envGrayView = null;
    envNewView.setOnClickListener(null);
    envNewView = null;
    envTagView.setOnClickListener(null);
    envTagView = null;
  }
}
