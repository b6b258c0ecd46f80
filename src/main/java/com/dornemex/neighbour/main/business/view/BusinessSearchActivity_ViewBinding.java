/*
 * Connects BusinessSearchActivity's annotated fields to views in a root view and disconnects them
 * again. The constructor looks up each view by id and assigns it to the matching field; unbind
 * sets every field to null. A second call to unbind throws.
 */
package com.dornemex.neighbour.main.business.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.MultipleTextView;
import com.dornemex.neighbour.improve.widget.MyGridView;
import com.dornemex.neighbour.improve.widget.MyListView;

public class BusinessSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; this null value is how a repeated unbind is detected.
   */
  private BusinessSearchActivity target;

  public BusinessSearchActivity_ViewBinding(BusinessSearchActivity target) {
    // With no root given, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public BusinessSearchActivity_ViewBinding(BusinessSearchActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of the wrong class, fails here; the field
    // name in quotes is used in that error message.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.ivClearEditText = Utils.findRequiredViewAsType(source, R.id.ivClearEditText, "field 'ivClearEditText'", ImageView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.llHistoryAndHot = Utils.findRequiredViewAsType(source, R.id.llHistoryAndHot, "field 'llHistoryAndHot'", LinearLayout.class);
    target.ivDeleteHistory = Utils.findRequiredViewAsType(source, R.id.ivDeleteHistory, "field 'ivDeleteHistory'", ImageView.class);
    target.mtvSearchHistory = Utils.findRequiredViewAsType(source, R.id.mtvSearchHistory, "field 'mtvSearchHistory'", MultipleTextView.class);
    target.mtvSearchHot = Utils.findRequiredViewAsType(source, R.id.mtvSearchHot, "field 'mtvSearchHot'", MultipleTextView.class);
    target.rvSearchMatchList = Utils.findRequiredViewAsType(source, R.id.rvSearchMatchList, "field 'rvSearchMatchList'", RecyclerView.class);
    target.svProduct = Utils.findRequiredViewAsType(source, R.id.svProduct, "field 'svProduct'", ScrollView.class);
    target.lvSearchProductResult = Utils.findRequiredViewAsType(source, R.id.lvSearchProductResult, "field 'lvSearchProductResult'", MyListView.class);
    target.rlHotSaleRecomendTag = Utils.findRequiredViewAsType(source, R.id.rlHotSaleRecomendTag, "field 'rlHotSaleRecomendTag'", RelativeLayout.class);
    target.gvProductHot = Utils.findRequiredViewAsType(source, R.id.gvProductHot, "field 'gvProductHot'", MyGridView.class);
  }

  @Override
  public void unbind() {
    BusinessSearchActivity target = this.target;
    // Unbinding twice throws an IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binder no longer holds the activity.
    this.target = null;

    // Nulling the fields lets the views be released while the activity object still exists.
    target.etSearch = null;
    target.ivClearEditText = null;
    target.tvCancel = null;
    target.llHistoryAndHot = null;
    target.ivDeleteHistory = null;
    target.mtvSearchHistory = null;
    target.mtvSearchHot = null;
    target.rvSearchMatchList = null;
    target.svProduct = null;
    target.lvSearchProductResult = null;
    target.rlHotSaleRecomendTag = null;
    target.gvProductHot = null;
  }
}
