/*
 * Fills UpdateDialog's view fields, routes its four clickable views to onViewClicked, and reverses
 * both in unbind. The constructor assigns every field from the layout under source and throws if
 * any id is missing. Views that also get a click listener are kept in private fields. unbind nulls
 * the dialog's fields, removes those listeners, and may run only once.
 */
package com.dornemex.neighbour.improve.update.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.widget.NumberProgressBar;

public class UpdateDialog_ViewBinding implements Unbinder {
  private UpdateDialog target;

  private View closeView;

  private View okView;

  private View browserView;

  private View ignoreView;

  public UpdateDialog_ViewBinding(UpdateDialog target) {
    // Uses the dialog window's decor view as root, so the content view must be set first, as
    // UpdateDialog's constructor does before it binds.
    this(target, target.getWindow().getDecorView());
  }

  public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType checks both that the id exists and that the view has the field's
    // type, and throws if either check fails.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvUpdateInfo = Utils.findRequiredViewAsType(source, R.id.tv_update_info, "field 'mTvUpdateInfo'", TextView.class);
    target.mNpb = Utils.findRequiredViewAsType(source, R.id.npb, "field 'mNpb'", NumberProgressBar.class);
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    // A view that has both a field and a click handler is looked up once and then cast, so the
    // same view serves the field and the listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    closeView = view;
    // Debouncing drops a repeat tap that comes too soon, which keeps the update button from
    // starting two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlClose = Utils.findRequiredViewAsType(source, R.id.ll_close, "field 'mLlClose'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnUpdate' and method 'onViewClicked'");
    target.mBtnUpdate = Utils.castView(view, R.id.btn_ok, "field 'mBtnUpdate'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_browser, "field 'mTvBrowser' and method 'onViewClicked'");
    target.mTvBrowser = Utils.castView(view, R.id.tv_browser, "field 'mTvBrowser'", TextView.class);
    browserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ignore, "field 'mTvIgnore' and method 'onViewClicked'");
    target.mTvIgnore = Utils.castView(view, R.id.tv_ignore, "field 'mTvIgnore'", TextView.class);
    ignoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mLlOptions is a plain View field, so no cast is needed.
    target.mLlOptions = Utils.findRequiredView(source, R.id.ll_options, "field 'mLlOptions'");
  }

  @Override
  public void unbind() {
    // A local copy lets the dialog's fields be cleared after this.target is nulled, which marks
    // the binding as spent.
    UpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvUpdateInfo = null;
    target.mNpb = null;
    target.mLine = null;
    target.mIvClose = null;
    target.mLlClose = null;
    target.mBtnUpdate = null;
    target.mTvBrowser = null;
    target.mTvIgnore = null;
    target.mLlOptions = null;

    // Removing the listeners means the views no longer reach the dialog through their click
    // handlers.
    closeView.setOnClickListener(null);
    closeView = null;
    okView.setOnClickListener(null);
    okView = null;
    browserView.setOnClickListener(null);
    browserView = null;
    ignoreView.setOnClickListener(null);
    ignoreView = null;
  }
}
