/*
 * Connects ProductListFragment's four view fields to their layout ids when constructed, and sets
 * them back to null on unbind so the fragment drops its references to the view tree.
 */
package com.dornemex.neighbour.main.business.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class ProductListFragment_ViewBinding implements Unbinder {
    private ProductListFragment target;

    public ProductListFragment_ViewBinding(ProductListFragment target, View source) {
        this.target = target;

        // The lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.tvAllTpye = Utils.findRequiredViewAsType(source, R.id.tvAllTpye, "field 'tvAllTpye'", TextView.class);
        // The field name differs from the id rvSecondType; the binding follows the @BindView id.
        target.rvSecondHorizoltalType = Utils.findRequiredViewAsType(source, R.id.rvSecondType, "field 'rvSecondHorizoltalType'", RecyclerView.class);
        target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rvProduct, "field 'rvProduct'", RecyclerView.class);
        target.ivMoreSecondType = Utils.findRequiredViewAsType(source, R.id.ivMoreSecondType, "field 'ivMoreSecondType'", ImageView.class);
    }

    @Override
    public void unbind() {
        ProductListFragment target = this.target;
        // A second unbind call fails with this exception instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAllTpye = null;
        target.rvSecondHorizoltalType = null;
        target.rvProduct = null;
        target.ivMoreSecondType = null;
    }
}
