/*
 * Binds the fragment's two views by id: the constructor assigns smartRefresh and recyclerView from
 * the inflated source, failing if a view is missing or has the wrong type. unbind clears both
 * fields and may run once; a second call throws because the target reference is already cleared.
 */
package com.dornemex.neighbour.main.business.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecomendFragmentV2_ViewBinding implements Unbinder {
    private RecomendFragmentV2 target;

    public RecomendFragmentV2_ViewBinding(RecomendFragmentV2 target, View source) {
        this.target = target;

        target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RecomendFragmentV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.smartRefresh = null;
        target.recyclerView = null;
    }
}
