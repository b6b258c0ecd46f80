package com.dornemex.neighbour.improve.widget;

import android.content.Context;

import com.dornemex.neighbour.improve.widget.adapter.BaseListAdapter;
import com.dornemex.neighbour.improve.widget.adapter.ViewHolder;

import java.util.List;

/**
 * A {@link BaseListAdapter} whose rows are bound in convertItem, for the grids and lists of the
 * service tab.
 */
public abstract class BaseItemAdapter<T> extends BaseListAdapter<T> {

    public BaseItemAdapter(Context context, int layoutResId, List<T> items) {
        super(context, layoutResId, items);
    }

    @Override
    protected void convert(ViewHolder helper, T item, int position) {
        convertItem(helper, item, position);
    }

    protected abstract void convertItem(ViewHolder holder, T item, int position);
}
