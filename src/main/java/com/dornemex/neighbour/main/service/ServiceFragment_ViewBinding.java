/*
 * Connects ServiceFragment's nine @BindView fields to views looked up by id under a root view, and
 * clears them again on unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails
 * if the id is absent or the view has a different type. The instance keeps its target until unbind
 * runs, and it can be unbound once.
 */
package com.dornemex.neighbour.main.service;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.MyListView;

public class ServiceFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses it to tell whether bindings were
   * already cleared.
   */
  private ServiceFragment target;

  /**
   * Every field named in ServiceFragment must appear in the fragment's layout under the matching
   * id with a compatible type.
   */
  public ServiceFragment_ViewBinding(ServiceFragment target, View source) {
    this.target = target;

    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tvProjectName, "field 'tvProjectName'", TextView.class);
    target.rlMessage = Utils.findRequiredViewAsType(source, R.id.rlMessage, "field 'rlMessage'", FrameLayout.class);
    target.ivSeeMore = Utils.findRequiredViewAsType(source, R.id.ivSeeMore, "field 'ivSeeMore'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.llRecentUse = Utils.findRequiredViewAsType(source, R.id.llRecentUse, "field 'llRecentUse'", LinearLayout.class);
    target.llRecomend = Utils.findRequiredViewAsType(source, R.id.llRecomend, "field 'llRecomend'", LinearLayout.class);
    target.recentUseRv = Utils.findRequiredViewAsType(source, R.id.recentUseRv, "field 'recentUseRv'", RecyclerView.class);
    target.recomendServiceRv = Utils.findRequiredViewAsType(source, R.id.recomendServiceRv, "field 'recomendServiceRv'", RecyclerView.class);
    target.serviceGroupLv = Utils.findRequiredViewAsType(source, R.id.serviceGroupLv, "field 'serviceGroupLv'", MyListView.class);
  }

  /**
   * Clears the own reference first, so a second call throws, then nulls each view field so the
   * fragment holds no views afterwards.
   */
  @Override
  public void unbind() {
    ServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProjectName = null;
    target.rlMessage = null;
    target.ivSeeMore = null;
    target.llContent = null;
    target.llRecentUse = null;
    target.llRecomend = null;
    target.recentUseRv = null;
    target.recomendServiceRv = null;
    target.serviceGroupLv = null;
  }
}
