/*
 * Connects the nine @BindView fields of PersonCircleActivity to views in its layout. The
 * one-argument constructor searches the window's decor view; the two-argument one looks up each id
 * under the given root and casts it to the field's type, failing when a view is missing. unbind
 * nulls every field and the target reference, so a second call throws IllegalStateException.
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

public class PersonCircleActivity_ViewBinding implements Unbinder {
  private PersonCircleActivity target;

  public PersonCircleActivity_ViewBinding(PersonCircleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonCircleActivity_ViewBinding(PersonCircleActivity target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a missing or wrongly typed view can be traced
    // back to that field.
    target.ivTakePhoto = Utils.findRequiredViewAsType(source, R.id.ivTakePhoto, "field 'ivTakePhoto'", ImageView.class);
    target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layoutRefresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
    target.rvIndex = Utils.findRequiredViewAsType(source, R.id.rvIndex, "field 'rvIndex'", RecyclerView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
    target.llAddComment = Utils.findRequiredViewAsType(source, R.id.llAddComment, "field 'llAddComment'", LinearLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    target.sendIv = Utils.findRequiredViewAsType(source, R.id.sendIv, "field 'sendIv'", ImageView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    PersonCircleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes unbind a one-time call.
    this.target = null;

    target.ivTakePhoto = null;
    target.layoutRefresh = null;
    target.rvIndex = null;
    target.llTop = null;
    target.llAddComment = null;
    target.etComment = null;
    target.sendIv = null;
    target.llEmpty = null;
    target.tvEmpty = null;
  }
}
