/*
 * Wires UnionPayActivity's two pay buttons to onViewClicked and undoes that wiring in unbind. The
 * constructor keeps each button in a field so that unbind can later remove its listener.
 */
package com.dornemex.neighbour.improve.unionpay.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class UnionPayActivity_ViewBinding implements Unbinder {
  private UnionPayActivity target;

  private View wxPayView;

  private View aliPayView;

  public UnionPayActivity_ViewBinding(UnionPayActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public UnionPayActivity_ViewBinding(final UnionPayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_wx_pay, "method 'onViewClicked'");
    wxPayView = view;
    // The debouncing listener drops taps in quick succession, so a double tap does not start two
    // order tasks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ali_pay, "method 'onViewClicked'");
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    wxPayView.setOnClickListener(null);
    wxPayView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
  }
}
