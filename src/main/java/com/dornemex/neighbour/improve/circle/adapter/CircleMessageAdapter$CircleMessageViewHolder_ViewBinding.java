/*
 * Binds the views of one circle-message row into its view holder, and clears them again later.
 * ButterKnife.bind in the holder finds this class by the holder's class name plus _ViewBinding.
 * The constructor fills each annotated field from the inflated row, and unbind sets the fields to
 * null so the holder no longer holds the views.
 */
package com.dornemex.neighbour.improve.circle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class CircleMessageAdapter$CircleMessageViewHolder_ViewBinding implements Unbinder {
  private CircleMessageAdapter.CircleMessageViewHolder target;

  public CircleMessageAdapter$CircleMessageViewHolder_ViewBinding(
      CircleMessageAdapter.CircleMessageViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // type, and puts the quoted field name in the message, so every id here must exist in the
    // inflated layout.
    target.ivUserHeader = Utils.findRequiredViewAsType(source, R.id.ivUserHeader, "field 'ivUserHeader'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.ivFavorite, "field 'ivFavorite'", ImageView.class);
    target.tvComentContent = Utils.findRequiredViewAsType(source, R.id.tvComentContent, "field 'tvComentContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.ivcircle = Utils.findRequiredViewAsType(source, R.id.ivcircle, "field 'ivcircle'", ImageView.class);
    target.tvWordPic = Utils.findRequiredViewAsType(source, R.id.tvWordPic, "field 'tvWordPic'", TextView.class);
    target.ivDivenLine = Utils.findRequiredViewAsType(source, R.id.ivDivenLine, "field 'ivDivenLine'", ImageView.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rlItem, "field 'rlItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CircleMessageAdapter.CircleMessageViewHolder target = this.target;
    // A second unbind fails here, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserHeader = null;
    target.tvUserName = null;
    target.ivFavorite = null;
    target.tvComentContent = null;
    target.tvTime = null;
    target.ivcircle = null;
    target.tvWordPic = null;
    target.ivDivenLine = null;
    target.rlItem = null;
  }
}
