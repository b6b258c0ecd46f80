/*
 * Connects a HomeFragment to views inside its root view. The constructor looks up seven views by
 * id and stores them in the fragment's fields, and unbind sets those same seven fields back to
 * null. The binding holds the fragment in target between the two calls, and unbind can run only
 * once.
 */
package com.dornemex.neighbour.main.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mRvIndex = Utils.findRequiredViewAsType(source, R.id.rv_index, "field 'mRvIndex'", RecyclerView.class);
    target.mRefreshIndex = Utils.findRequiredViewAsType(source, R.id.refresh_index, "field 'mRefreshIndex'", SmartRefreshLayout.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tvProjectName, "field 'tvProjectName'", TextView.class);
    target.rlMessage = Utils.findRequiredViewAsType(source, R.id.rlMessage, "field 'rlMessage'", FrameLayout.class);
    target.mIvUnreadMessage = Utils.findRequiredViewAsType(source, R.id.iv_unread_message, "field 'mIvUnreadMessage'", ImageView.class);
    target.ivSeeMore = Utils.findRequiredViewAsType(source, R.id.ivSeeMore, "field 'ivSeeMore'", ImageView.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvIndex = null;
    target.mRefreshIndex = null;
    target.tvProjectName = null;
    target.rlMessage = null;
    target.mIvUnreadMessage = null;
    target.ivSeeMore = null;
    target.ivSetting = null;
  }
}
