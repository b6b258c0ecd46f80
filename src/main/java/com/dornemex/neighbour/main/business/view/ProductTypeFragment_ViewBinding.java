/*
 * Looks up ProductTypeFragment's three bound views by id when constructed and sets them to null on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.dornemex.neighbour.main.business.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class ProductTypeFragment_ViewBinding implements Unbinder {
    private ProductTypeFragment target;

    public ProductTypeFragment_ViewBinding(ProductTypeFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the layout lacks the id or the view
        // has another type.
        target.rvType = Utils.findRequiredViewAsType(source, R.id.rvType, "field 'rvType'", RecyclerView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.llTypeEmpty = Utils.findRequiredViewAsType(source, R.id.llTypeEmpty, "field 'llTypeEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ProductTypeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the check above catches any repeated call.
        this.target = null;

        target.rvType = null;
        target.llContent = null;
        target.llTypeEmpty = null;
    }
}
