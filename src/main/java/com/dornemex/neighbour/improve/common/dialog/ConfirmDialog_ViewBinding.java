/*
 * Binds ConfirmDialog's view fields to the views in its layout and routes taps on the confirm and
 * cancel buttons into onViewClicked. The constructor looks up each id under a root view, casting
 * the two buttons, and keeps both clickable views so unbind can later clear the dialog's fields
 * and the click listeners. A binding can be unbound once.
 */
package com.dornemex.neighbour.improve.common.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

/**
 * ButterKnife View Binding
 */
public class ConfirmDialog_ViewBinding implements Unbinder {
    private ConfirmDialog target;

    private View confirmView;
    private View cancelView;

    public ConfirmDialog_ViewBinding(ConfirmDialog target) {
        // With no root given, the dialog window's decor view is searched, so setContentView must
        // already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ConfirmDialog_ViewBinding(final ConfirmDialog target, View source) {
        this.target = target;

        View view;
        // Required lookups throw an exception naming the field when an id is missing from the
        // inflated layout.
        target.mDialogConfirmTitle = Utils.findRequiredViewAsType(source, R.id.dialog_confirm_title, "field 'mDialogConfirmTitle'", TextView.class);
        target.mDialogConfirmContent = Utils.findRequiredViewAsType(source, R.id.dialog_confirm_content, "field 'mDialogConfirmContent'", TextView.class);
        target.mDividerDialogContent = Utils.findRequiredView(source, R.id.divider_dialog_content, "field 'mDividerDialogContent'");
        view = Utils.findRequiredView(source, R.id.btn_dialog_confirm, "field 'mBtnDialogConfirm' and method 'onViewClicked'");
        target.mBtnDialogConfirm = Utils.castView(view, R.id.btn_dialog_confirm, "field 'mBtnDialogConfirm'", Button.class);
        confirmView = view;
        // Debounced listener: repeat taps in quick succession are ignored, which keeps confirm
        // from running twice on a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mDividerBtn = Utils.findRequiredView(source, R.id.divider_btn, "field 'mDividerBtn'");
        view = Utils.findRequiredView(source, R.id.btn_dialog_cancel, "field 'mBtnDialogCancel' and method 'onViewClicked'");
        target.mBtnDialogCancel = Utils.castView(view, R.id.btn_dialog_cancel, "field 'mBtnDialogCancel'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ConfirmDialog target = this.target;
        // Clearing target first makes a second unbind call throw instead of repeating silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDialogConfirmTitle = null;
        target.mDialogConfirmContent = null;
        target.mDividerDialogContent = null;
        target.mBtnDialogConfirm = null;
        target.mDividerBtn = null;
        target.mBtnDialogCancel = null;

        // Removing the listeners stops them from calling onViewClicked on a dialog whose view
        // fields are now null.
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
