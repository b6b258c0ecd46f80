/*
 * Binds FileDetailActivity's annotated view fields and routes clicks on the download, open and
 * "more" views to its onViewClicked. The one-argument constructor uses the window's decor view as
 * the root. The two-argument one looks up each id in source and fails if a required view is
 * missing or has the wrong type. It keeps the clickable views so that unbind can detach their
 * listeners. unbind clears the target's fields and those listeners and may be called only once.
 */
package com.dornemex.neighbour.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class FileDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private FileDetailActivity target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View btnDownloadView;
  private View btnOpenView;
  private View tvMoreView;

  public FileDetailActivity_ViewBinding(FileDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileDetailActivity_ViewBinding(final FileDetailActivity target, View source) {
    this.target = target;

    target.mTvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTvFileName'", TextView.class);
    target.mTvDownloadHint = Utils.findRequiredViewAsType(source, R.id.tv_download_hint, "field 'mTvDownloadHint'", TextView.class);
    target.mPbDownloadFile = Utils.findRequiredViewAsType(source, R.id.pb_download_file, "field 'mPbDownloadFile'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'mBtnDownload' and method 'onViewClicked'");
    target.mBtnDownload = Utils.castView(view, R.id.btn_download, "field 'mBtnDownload'", Button.class);
    btnDownloadView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_open and tv_more are bound only for clicks; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.btn_open, "method 'onViewClicked'");
    btnOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onViewClicked'");
    tvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FileDetailActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvFileName = null;
    target.mTvDownloadHint = null;
    target.mPbDownloadFile = null;
    target.mBtnDownload = null;

    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
    btnOpenView.setOnClickListener(null);
    btnOpenView = null;
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
  }
}
