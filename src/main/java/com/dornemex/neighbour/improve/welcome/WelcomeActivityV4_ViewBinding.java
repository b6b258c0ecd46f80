/*
 * Binds the activity's three view fields by resource id. The one-argument constructor searches the
 * window's decor view, the two-argument one searches a given view, and unbind sets the fields back
 * to null. findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package com.dornemex.neighbour.improve.welcome;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class WelcomeActivityV4_ViewBinding implements Unbinder {
  private WelcomeActivityV4 target;

  public WelcomeActivityV4_ViewBinding(WelcomeActivityV4 target) {
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivityV4_ViewBinding(WelcomeActivityV4 target, View source) {
    this.target = target;

    target.llSkip = Utils.findRequiredViewAsType(source, R.id.llSkip, "field 'llSkip'", LinearLayout.class);
    target.tvSeconds = Utils.findRequiredViewAsType(source, R.id.tvSeconds, "field 'tvSeconds'", TextView.class);
    target.ivWelcome = Utils.findRequiredViewAsType(source, R.id.ivWelcome, "field 'ivWelcome'", ImageView.class);
  }

  @Override
  public void unbind() {
    WelcomeActivityV4 target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSkip = null;
    target.tvSeconds = null;
    target.ivWelcome = null;
  }
}
