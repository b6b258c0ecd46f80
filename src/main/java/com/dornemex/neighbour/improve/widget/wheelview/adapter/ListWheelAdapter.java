/*
 * Supplies wheel item text from a List, using each element's toString.
 */
package com.dornemex.neighbour.improve.widget.wheelview.adapter;

import android.content.Context;

import java.util.List;

/**
 * List wheel adapter
 */
public class ListWheelAdapter<T> extends ContextWheelAdapter {
    //记录总项数
    private int size;

    private List<T> mList;

    public ListWheelAdapter(Context context, List<T> list) {
        super(context);
        this.mList = list;
        // The size is read once here, so adding to or removing from the list later does not change
        // getCount or the range that getItemText accepts.
        this.size = list.size();
    }

    @Override
    public int getCount() {
        return this.size;
    }

    public T getItem(int i) {
        return this.mList.get(i);
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index >= 0 && index < this.size) {
            return this.mList.get(index).toString();
        }
        return null;
    }
}
