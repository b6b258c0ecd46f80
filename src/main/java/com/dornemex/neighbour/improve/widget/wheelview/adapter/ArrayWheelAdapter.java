/*
 * Supplies wheel item text from a fixed array, one position per element.
 */
package com.dornemex.neighbour.improve.widget.wheelview.adapter;

import android.content.Context;

/**
 * Text wheel adapter implementation
 */
public class ArrayWheelAdapter<T> extends ContextWheelAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside the array give null. CharSequence items are returned unchanged and other
        // items through toString.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getCount() {
        return items.length;
    }

}
