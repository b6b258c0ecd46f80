/*
 * Binds the activity's two RecyclerView fields from the given root view, which defaults to the
 * window's decor view, and clears them again on unbind. findRequiredViewAsType fails if either
 * view is missing from that root.
 */
package com.dornemex.neighbour.main.home.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class Widget13SettingActivity_ViewBinding implements Unbinder {
  private Widget13SettingActivity activity;

  public Widget13SettingActivity_ViewBinding(Widget13SettingActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public Widget13SettingActivity_ViewBinding(Widget13SettingActivity activity, View source) {
    this.activity = activity;

    activity.rvRecentApp = Utils.findRequiredViewAsType(source, R.id.rv_recent_app, "field 'rvRecentApp'", RecyclerView.class);
    activity.rvAllApp = Utils.findRequiredViewAsType(source, R.id.rv_all_app, "field 'rvAllApp'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Widget13SettingActivity target = this.activity;
    // A second unbind finds the activity reference already cleared and throws, so each binding can
    // be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.rvRecentApp = null;
    target.rvAllApp = null;
  }
}
