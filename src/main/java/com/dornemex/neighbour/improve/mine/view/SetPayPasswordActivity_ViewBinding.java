/*
 * Connects a SetPayPasswordActivity to its three views by id under a root view. unbind nulls those
 * fields again and may run only once.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.PasswordEditText;

public class SetPayPasswordActivity_ViewBinding implements Unbinder {
  private SetPayPasswordActivity target;

  public SetPayPasswordActivity_ViewBinding(SetPayPasswordActivity target) {
    // Searches the window's decor view, which holds these views only after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SetPayPasswordActivity_ViewBinding(SetPayPasswordActivity target, View source) {
    this.target = target;

    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'tvTag'", TextView.class);
    // Throws if the id is missing under source or the view is not a PasswordEditText.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", PasswordEditText.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
  }

  @Override
  public void unbind() {
    SetPayPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTag = null;
    target.etPassword = null;
    target.tvTips = null;
  }
}
