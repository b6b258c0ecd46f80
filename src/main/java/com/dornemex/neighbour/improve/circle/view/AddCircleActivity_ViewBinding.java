/*
 * Binds AddCircleActivity's ten annotated view fields to views found by id under the given root,
 * and clears them again on unbind. The one-argument constructor uses the window's decor view as
 * that root. Each lookup goes through findRequiredViewAsType, which fails with the quoted field
 * description when the view is missing or has the wrong type.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class AddCircleActivity_ViewBinding implements Unbinder {
  private AddCircleActivity activity;

  public AddCircleActivity_ViewBinding(AddCircleActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public AddCircleActivity_ViewBinding(AddCircleActivity target, View source) {
    this.activity = target;

    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_add_wb, "field 'etContent'", EditText.class);
    target.rlVideoFrame = Utils.findRequiredViewAsType(source, R.id.rlVideoFrame, "field 'rlVideoFrame'", RelativeLayout.class);
    target.ivVideoFrame = Utils.findRequiredViewAsType(source, R.id.ivVideoFrame, "field 'ivVideoFrame'", ImageView.class);
    target.llLink = Utils.findRequiredViewAsType(source, R.id.llLink, "field 'llLink'", LinearLayout.class);
    target.ivLinkImage = Utils.findRequiredViewAsType(source, R.id.ivLinkImage, "field 'ivLinkImage'", ImageView.class);
    target.tvLinkTitle = Utils.findRequiredViewAsType(source, R.id.tvLinkTitle, "field 'tvLinkTitle'", TextView.class);
    target.switchSee = Utils.findRequiredViewAsType(source, R.id.switchSee, "field 'switchSee'", Switch.class);
    target.rlLocation = Utils.findRequiredViewAsType(source, R.id.rlLocation, "field 'rlLocation'", RelativeLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    AddCircleActivity target = this.activity;
    // unbind works only once: the activity reference is cleared here, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling every field stops the activity from holding on to its views after unbind.
    target.llContainer = null;
    target.etContent = null;
    target.rlVideoFrame = null;
    target.ivVideoFrame = null;
    target.llLink = null;
    target.ivLinkImage = null;
    target.tvLinkTitle = null;
    target.switchSee = null;
    target.rlLocation = null;
    target.tvLocation = null;
  }
}
