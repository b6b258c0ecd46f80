/*
 * Looks up CircleIndexActivity's view fields by id under a root view, which defaults to the
 * window's decor view, and sends taps on ivTakePhoto to the activity's onClick through a
 * debouncing listener. unbind clears every field and that listener, and it can run only once.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CircleIndexActivity_ViewBinding implements Unbinder {
  private CircleIndexActivity target;

  /**
   * Kept so unbind can detach the click listener set on ivTakePhoto.
   */
  private View clickTarget;

  @UiThread
  public CircleIndexActivity_ViewBinding(CircleIndexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircleIndexActivity_ViewBinding(CircleIndexActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once when the id is missing from the layout, and its message names
    // the field and method.
    view = Utils.findRequiredView(source, R.id.ivTakePhoto, "field 'ivTakePhoto' and method 'onClick'");
    target.ivTakePhoto = Utils.castView(view, R.id.ivTakePhoto, "field 'ivTakePhoto'", ImageView.class);
    clickTarget = view;
    // DebouncingOnClickListener drops a tap that comes too soon after the previous one, so a quick
    // double tap does not open two popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
  @CallSuper
  public void unbind() {
    CircleIndexActivity target = this.target;
    // target is nulled before the fields, so any second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTakePhoto = null;
    target.layoutRefresh = null;
    target.rvIndex = null;
    target.llTop = null;
    target.llEmpty = null;
    target.tvEmpty = null;
    target.llAddComment = null;
    target.etComment = null;
    target.sendIv = null;

    // Removing the listener keeps the view from still pointing at the activity after the fields
    // are cleared.
    clickTarget.setOnClickListener(null);
    clickTarget = null;
  }
}
