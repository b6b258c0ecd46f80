/*
 * Looks up the four list-screen views by id and assigns them to the activity's fields, failing if
 * any view is missing or has another type; unbind sets those fields back to null.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CircleMessageListActivity_ViewBinding implements Unbinder {
    private CircleMessageListActivity target;

    public CircleMessageListActivity_ViewBinding(CircleMessageListActivity target) {
        // With no root view given, lookups search the activity window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CircleMessageListActivity_ViewBinding(CircleMessageListActivity target, View source) {
        this.target = target;

        target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rvMessage, "field 'rvMessage'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CircleMessageListActivity target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.smartRefresh = null;
        target.llEmpty = null;
        target.tvEmpty = null;
        target.rvMessage = null;
    }
}
