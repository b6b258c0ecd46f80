/*
 * ButterKnife binding for FindPswActivity. It finds nine views under the given root, writes them
 * into the activity's package-private fields, and routes clicks on the code link, the country-code
 * label, the eye icon and the submit button to onViewClicked through debouncing listeners. The
 * four clickable views are kept in fields because the activity does not hold the submit button.
 * unbind nulls every field and detaches each listener. It throws if called twice.
 */
package com.dornemex.neighbour.improve.login.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class FindPswActivity_ViewBinding implements Unbinder {
  private FindPswActivity target;

  private View viewGetVerifyCode;

  private View viewCountryCode;

  private View viewPwdVisible;

  private View viewLogin;

  /**
   * Binds against the activity window's decor view.
   */
  public FindPswActivity_ViewBinding(FindPswActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an error quoting its description if the id is missing or has another
   * type.
   */
  public FindPswActivity_ViewBinding(final FindPswActivity target, View source) {
    this.target = target;

    View view;
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitleTv, "field 'mTvToolbarTitle'", TextView.class);
    target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
    // This view is both a bound field and a click target, so it is found once, cast and then given
    // a listener.
    view = Utils.findRequiredView(source, R.id.tv_get_verify_code, "field 'mTvGetVerifyCode' and method 'onViewClicked'");
    target.mTvGetVerifyCode = Utils.castView(view, R.id.tv_get_verify_code, "field 'mTvGetVerifyCode'", TextView.class);
    viewGetVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The country-code label is both a field and a click target and is wired the same way.
    view = Utils.findRequiredView(source, R.id.label_country_code, "field 'mTvCountryCode' and method 'onViewClicked'");
    target.mTvCountryCode = Utils.castView(view, R.id.label_country_code, "field 'mTvCountryCode'", TextView.class);
    viewCountryCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mGroupVerifyCode = Utils.findRequiredViewAsType(source, R.id.group_verify_code, "field 'mGroupVerifyCode'", Group.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    // The password eye icon is also both field and click target.
    view = Utils.findRequiredView(source, R.id.iv_pwd_visible, "field 'mIvPwdVisible' and method 'onViewClicked'");
    target.mIvPwdVisible = Utils.castView(view, R.id.iv_pwd_visible, "field 'mIvPwdVisible'", ImageView.class);
    viewPwdVisible = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mGroupPassword = Utils.findRequiredViewAsType(source, R.id.group_password, "field 'mGroupPassword'", Group.class);
    // The submit button is only a click target and gets no activity field.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FindPswActivity target = this.target;
    // target is nulled first, so a repeated unbind fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvToolbarTitle = null;
    target.mEtPhoneNum = null;
    target.mTvGetVerifyCode = null;
    target.mTvCountryCode = null;
    target.mEtVerifyCode = null;
    target.mGroupVerifyCode = null;
    target.mEtPassword = null;
    target.mIvPwdVisible = null;
    target.mGroupPassword = null;

    // Listeners are detached before the views are released, so the debouncing listeners no longer
    // reference the activity.
    viewGetVerifyCode.setOnClickListener(null);
    viewGetVerifyCode = null;
    viewCountryCode.setOnClickListener(null);
    viewCountryCode = null;
    viewPwdVisible.setOnClickListener(null);
    viewPwdVisible = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
