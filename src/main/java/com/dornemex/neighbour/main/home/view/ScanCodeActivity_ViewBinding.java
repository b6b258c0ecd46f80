/*
 * Binds ScanCodeActivity's views: it finds the required light ImageView and barcode view in the
 * given source view, which is the window's decor view by default. Clicks on the light view go
 * through a DebouncingOnClickListener to onViewClicked. lightView keeps the clicked view so that
 * unbind can detach its listener; unbind nulls both activity fields and throws
 * IllegalStateException if called again.
 */
package com.dornemex.neighbour.main.home.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.dornemex.neighbour.R;

public class ScanCodeActivity_ViewBinding implements Unbinder {
  private ScanCodeActivity activity;

  private View lightView;

  @UiThread
  public ScanCodeActivity_ViewBinding(ScanCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanCodeActivity_ViewBinding(final ScanCodeActivity target, View source) {
    this.activity = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_light, "field 'mIvLight' and method 'onViewClicked'");
    target.mIvLight = Utils.castView(view, R.id.iv_light, "field 'mIvLight'", ImageView.class);
    // Kept only so unbind can remove the click listener that refers to the activity.
    lightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mBarcodeView = Utils.findRequiredViewAsType(source, R.id.barcode_view, "field 'mBarcodeView'", CompoundBarcodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCodeActivity target = this.activity;
    // activity is nulled on the first unbind, so a second call fails here before any view is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mIvLight = null;
    target.mBarcodeView = null;

    // The listener is cleared before the reference is dropped, so the view no longer calls back
    // into the activity.
    lightView.setOnClickListener(null);
    lightView = null;
  }
}
