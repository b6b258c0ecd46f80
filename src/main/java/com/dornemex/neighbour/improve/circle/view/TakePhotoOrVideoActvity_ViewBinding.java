/*
 * Assigns the camera view field of TakePhotoOrVideoActvity from the given root, which defaults to
 * the window's decor view, and clears it on unbind; a second unbind throws IllegalStateException.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;
import com.dornemex.neighbour.R;

public class TakePhotoOrVideoActvity_ViewBinding implements Unbinder {
  private TakePhotoOrVideoActvity target;

  public TakePhotoOrVideoActvity_ViewBinding(TakePhotoOrVideoActvity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TakePhotoOrVideoActvity_ViewBinding(TakePhotoOrVideoActvity target, View source) {
    this.target = target;

    // Lookup fails with a message naming the field if the id is missing or not a JCameraView.
    target.jCameraView = Utils.findRequiredViewAsType(source, R.id.jcameraview, "field 'jCameraView'", JCameraView.class);
  }

  @Override
  public void unbind() {
    TakePhotoOrVideoActvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jCameraView = null;
  }
}
