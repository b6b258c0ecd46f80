/*
 * Binds MyDoorKeyActivity's rvKeyGroup field to the required RecyclerView found in the given
 * source view, which is the window's decor view by default. unbind clears that field once and
 * throws IllegalStateException on any later call.
 */
package com.dornemex.neighbour.main.home.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class MyDoorKeyActivity_ViewBinding implements Unbinder {
  private MyDoorKeyActivity target;

  @UiThread
  public MyDoorKeyActivity_ViewBinding(MyDoorKeyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDoorKeyActivity_ViewBinding(MyDoorKeyActivity target, View source) {
    this.target = target;

    target.rvKeyGroup = Utils.findRequiredViewAsType(source, R.id.rvKeyGroup, "field 'rvKeyGroup'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDoorKeyActivity target = this.target;
    // target is nulled on the first unbind, so this check is what makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvKeyGroup = null;
  }
}
