/*
 * Binds SelectDistrictActivity's five @BindView fields to their views by id, and clears them again
 * in unbind. Each lookup names its field, so a missing view or one of the wrong type fails with
 * that field named. A binding can be unbound only once.
 */
package com.dornemex.neighbour.main.home.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class SelectDistrictActivity_ViewBinding implements Unbinder {
    private SelectDistrictActivity target;

    public SelectDistrictActivity_ViewBinding(SelectDistrictActivity target) {
        // Uses the window's decor view as the root, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public SelectDistrictActivity_ViewBinding(SelectDistrictActivity target, View source) {
        this.target = target;

        target.tvCurrentCity = Utils.findRequiredViewAsType(source, R.id.tvCurrentCity, "field 'tvCurrentCity'", TextView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
        target.ivClearEditText = Utils.findRequiredViewAsType(source, R.id.ivClearEditText, "field 'ivClearEditText'", ImageView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
        target.rvSearchMatchList = Utils.findRequiredViewAsType(source, R.id.rvSearchMatchList, "field 'rvSearchMatchList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectDistrictActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first lets the check above catch any repeat call.
        this.target = null;

        target.tvCurrentCity = null;
        target.etSearch = null;
        target.ivClearEditText = null;
        target.tvCancel = null;
        target.rvSearchMatchList = null;
    }
}
