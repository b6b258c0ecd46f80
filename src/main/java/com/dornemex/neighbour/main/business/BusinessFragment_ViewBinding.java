/*
 * Butter Knife binding for BusinessFragment. The constructor finds five views in the inflated
 * layout and assigns them to the fragment's fields, and unbind sets them back to null.
 */
package com.dornemex.neighbour.main.business;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.neighbour.R;

public class BusinessFragment_ViewBinding implements Unbinder {
    private BusinessFragment target;

    public BusinessFragment_ViewBinding(BusinessFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another class. The quoted field name is used
        // in that error message.
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tvSearch, "field 'tvSearch'", TextView.class);
        target.ivCart = Utils.findRequiredViewAsType(source, R.id.ivCart, "field 'ivCart'", ImageView.class);
        target.tvCartCount = Utils.findRequiredViewAsType(source, R.id.tvCartCount, "field 'tvCartCount'", TextView.class);
        target.rvTopType = Utils.findRequiredViewAsType(source, R.id.rvTopType, "field 'rvTopType'", RecyclerView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        BusinessFragment target = this.target;
        // The target is cleared first, so a second unbind call throws instead of nulling the
        // fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvSearch = null;
        target.ivCart = null;
        target.tvCartCount = null;
        target.rvTopType = null;
        target.viewPager = null;
    }
}
