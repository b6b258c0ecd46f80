/*
 * Generated ButterKnife binder that fills the eight bound view fields of CircleDetailActivity by
 * id from a root view, and nulls them all again on unbind.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CircleDetailActivity_ViewBinding implements Unbinder {
  private CircleDetailActivity target;

  public CircleDetailActivity_ViewBinding(CircleDetailActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public CircleDetailActivity_ViewBinding(CircleDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is of another type, so a
    // layout without any of these ids fails here.
    target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layoutRefresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
    target.rvIndex = Utils.findRequiredViewAsType(source, R.id.rvIndex, "field 'rvIndex'", RecyclerView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.llAddComment = Utils.findRequiredViewAsType(source, R.id.llAddComment, "field 'llAddComment'", LinearLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    target.sendIv = Utils.findRequiredViewAsType(source, R.id.sendIv, "field 'sendIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    CircleDetailActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so this binder cannot reach the activity after unbind.
    this.target = null;

    target.layoutRefresh = null;
    target.rvIndex = null;
    target.llTop = null;
    target.llEmpty = null;
    target.tvEmpty = null;
    target.llAddComment = null;
    target.etComment = null;
    target.sendIv = null;
  }
}
