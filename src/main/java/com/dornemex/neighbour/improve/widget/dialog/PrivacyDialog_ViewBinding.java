/*
 * Binds PrivacyDialog's views and click handlers for ButterKnife. The constructor finds the list
 * and hint views by id, stores them in the dialog's fields and routes both button taps to
 * onViewClicked. unbind reverses all of that. A missing view makes the lookup fail with an error
 * naming the field or method.
 */
package com.dornemex.neighbour.improve.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class PrivacyDialog_ViewBinding implements Unbinder {
  private PrivacyDialog target;

  private View exitButton;

  private View acceptButton;

  @UiThread
  public PrivacyDialog_ViewBinding(PrivacyDialog target) {
    // With no explicit source, the dialog's decor view is searched, so the content view must be
    // set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyDialog_ViewBinding(final PrivacyDialog target, View source) {
    this.target = target;

    View view;
    target.mRvPermission = Utils.findRequiredViewAsType(source, R.id.rv_permission, "field 'mRvPermission'", RecyclerView.class);
    target.mTvPrivacyHint = Utils.findRequiredViewAsType(source, R.id.tv_privacy_hint, "field 'mTvPrivacyHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onViewClicked'");
    exitButton = view;
    // The listener is debounced so that rapid repeated taps do not call onViewClicked again
    // straight away.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accept, "method 'onViewClicked'");
    acceptButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyDialog target = this.target;
    // A second unbind throws because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvPermission = null;
    target.mTvPrivacyHint = null;

    // Removing the listeners keeps the buttons from holding on to the dialog after unbinding.
    exitButton.setOnClickListener(null);
    exitButton = null;
    acceptButton.setOnClickListener(null);
    acceptButton = null;
  }
}
