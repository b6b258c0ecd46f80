/*
 * Binds the five form views of ChangeBindBankCardActivity to its fields by resource id, searching
 * the decor view by default or a given root. unbind nulls every field and the stored target, so
 * calling it twice throws IllegalStateException.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class ChangeBindBankCardActivity_ViewBinding implements Unbinder {
  private ChangeBindBankCardActivity target;

  public ChangeBindBankCardActivity_ViewBinding(ChangeBindBankCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeBindBankCardActivity_ViewBinding(ChangeBindBankCardActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent from the layout, naming the
    // field from the description string. A layout missing any of these five views therefore fails
    // at bind time.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.etBankNo = Utils.findRequiredViewAsType(source, R.id.etBankNo, "field 'etBankNo'", EditText.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankName, "field 'tvBankName'", TextView.class);
    target.etPhonenumber = Utils.findRequiredViewAsType(source, R.id.etPhonenumber, "field 'etPhonenumber'", EditText.class);
    target.tvGoNext = Utils.findRequiredViewAsType(source, R.id.tvGoNext, "field 'tvGoNext'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeBindBankCardActivity target = this.target;
    // The target is cleared before the fields are, so this check is what turns a repeated unbind
    // into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserName = null;
    target.etBankNo = null;
    target.tvBankName = null;
    target.etPhonenumber = null;
    target.tvGoNext = null;
  }
}
