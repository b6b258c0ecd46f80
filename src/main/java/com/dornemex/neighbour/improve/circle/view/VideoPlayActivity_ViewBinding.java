/*
 * Finds the activity's four bound views under a root view (the window's decor view by default) and
 * writes them into its fields; findRequiredViewAsType fails if an id is missing or has another
 * view type. unbind sets those fields and the stored target to null, so a second unbind throws
 * IllegalStateException.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.LoadingCircleView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    this.target = target;

    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.ivFirstFrame = Utils.findRequiredViewAsType(source, R.id.ivFirstFrame, "field 'ivFirstFrame'", ImageView.class);
    target.vProgress = Utils.findRequiredViewAsType(source, R.id.vProgress, "field 'vProgress'", LoadingCircleView.class);
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    target.llTop = null;
    target.videoView = null;
    target.ivFirstFrame = null;
    target.vProgress = null;
  }
}
