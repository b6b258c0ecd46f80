/*
 * Binds the rvBank field of a BankListActivity to the RecyclerView with id rvBank, searched for
 * under a given root or, by default, the activity's decor view. unbind nulls the field and the
 * stored target, so a second unbind throws IllegalStateException.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class BankListActivity_ViewBinding implements Unbinder {
  private BankListActivity target;

  public BankListActivity_ViewBinding(BankListActivity target) {
    // Uses the window's decor view as the search root, so the view is looked up anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public BankListActivity_ViewBinding(BankListActivity target, View source) {
    this.target = target;

    target.rvBank = Utils.findRequiredViewAsType(source, R.id.rvBank, "field 'rvBank'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BankListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBank = null;
  }
}
