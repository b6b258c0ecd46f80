/*
 * Wires PhoneCallDialog's accept and refuse buttons to its onViewClicked method through debouncing
 * listeners that pass along the clicked view. unbind removes both listeners again.
 */
package com.dornemex.neighbour.improve.talkback.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class PhoneCallDialog_ViewBinding implements Unbinder {
  private PhoneCallDialog target;

  private View refuseView;

  private View acceptView;

  /**
   * Searches the dialog window's decor view, which holds the content view set before binding.
   */
  public PhoneCallDialog_ViewBinding(PhoneCallDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneCallDialog_ViewBinding(final PhoneCallDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks tv_refuse, so the dialog's layout must contain both button IDs.
    view = Utils.findRequiredView(source, R.id.tv_refuse, "method 'onViewClicked'");
    refuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accept, "method 'onViewClicked'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    refuseView.setOnClickListener(null);
    refuseView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
