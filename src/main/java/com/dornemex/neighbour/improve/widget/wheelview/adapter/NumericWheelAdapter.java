/*
 * Supplies wheel text for each integer from minValue to maxValue inclusive, with optional
 * formatting.
 */
package com.dornemex.neighbour.improve.widget.wheelview.adapter;

import android.content.Context;

/**
 * Numeric wheel adapter.
 */
public class NumericWheelAdapter extends ContextWheelAdapter {

    /**  默认最小值 */
    private static final int DEFAULT_MIN_VALUE = 0;
    /**  默认最大值 */
    public static final int DEFAULT_MAX_VALUE = 9;

    /**  最小值 */
    private int minValue;
    /**  最大值 */
    private int maxValue;
    /** format String. */
    private String format;

    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getCount()) {
            // A position maps to minValue plus index: with range 1..12 and format "%02d", index 2
            // gives 3, shown as "03".
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Both ends are included, so the default 0..9 gives 10 items. When maxValue is below
        // minValue the count is zero or negative, and getItemText returns null for every index.
        return maxValue - minValue + 1;
    }
}
