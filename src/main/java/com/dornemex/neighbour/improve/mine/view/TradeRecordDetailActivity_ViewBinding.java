/*
 * Connects a TradeRecordDetailActivity to six TextViews looked up by id under a root view. unbind
 * nulls them again and throws if called a second time.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class TradeRecordDetailActivity_ViewBinding implements Unbinder {
  private TradeRecordDetailActivity target;

  public TradeRecordDetailActivity_ViewBinding(TradeRecordDetailActivity target) {
    // Searches the window's decor view, so it must run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public TradeRecordDetailActivity_ViewBinding(TradeRecordDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing under source or the view is not a TextView, so
    // layout mismatches fail at bind time.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.tvPayWayTag = Utils.findRequiredViewAsType(source, R.id.tvPayWayTag, "field 'tvPayWayTag'", TextView.class);
    target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tvPayWay, "field 'tvPayWay'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvTradeTime = Utils.findRequiredViewAsType(source, R.id.tvTradeTime, "field 'tvTradeTime'", TextView.class);
    target.tvTradeNo = Utils.findRequiredViewAsType(source, R.id.tvTradeNo, "field 'tvTradeNo'", TextView.class);
  }

  @Override
  public void unbind() {
    TradeRecordDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the activity no longer holds the views.
    target.tvAmount = null;
    target.tvPayWayTag = null;
    target.tvPayWay = null;
    target.tvStatus = null;
    target.tvTradeTime = null;
    target.tvTradeNo = null;
  }
}
