/*
 * Connects the three option views of ThirdLoginDialog to its onViewClicked method and can
 * disconnect them again. The constructor finds each id under the root view and throws if one is
 * missing. It gives each view a debouncing listener that forwards the clicked view, and keeps the
 * view so unbind can clear it. Nothing is stored on the dialog itself, so unbind only has
 * listeners to remove.
 */
package com.dornemex.neighbour.improve.login.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class ThirdLoginDialog_ViewBinding implements Unbinder {
  private ThirdLoginDialog target;

  private View wechatView;

  private View qqView;

  private View cancelView;

  public ThirdLoginDialog_ViewBinding(ThirdLoginDialog target) {
    // Uses the dialog window's decor view as the root, so the dialog's content must already be set
    // when this is built.
    this(target, target.getWindow().getDecorView());
  }

  public ThirdLoginDialog_ViewBinding(final ThirdLoginDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_login_wechat, "method 'onViewClicked'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_qq, "method 'onViewClicked'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_cacel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ThirdLoginDialog target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
