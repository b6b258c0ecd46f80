/*
 * Fills TradeRecordListActivity's four @BindView fields with views looked up by id, and sets them
 * to null again on unbind.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TradeRecordListActivity_ViewBinding implements Unbinder {
  private TradeRecordListActivity activity;

  public TradeRecordListActivity_ViewBinding(TradeRecordListActivity activity) {
    // With no explicit root, the lookups search the activity's whole decor view.
    this(activity, activity.getWindow().getDecorView());
  }

  public TradeRecordListActivity_ViewBinding(TradeRecordListActivity activity, View source) {
    this.activity = activity;
    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    activity.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    activity.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    activity.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layoutRefresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
    activity.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TradeRecordListActivity activity = this.activity;
    // A second unbind throws, because the first call clears the activity reference.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.tvDate = null;
    activity.tvType = null;
    activity.layoutRefresh = null;
    activity.rv = null;
  }
}
