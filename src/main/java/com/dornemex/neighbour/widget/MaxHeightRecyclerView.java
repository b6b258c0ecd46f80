/*
 * Caps a RecyclerView's measured height at the android:maxHeight value from XML, while still
 * letting it shrink to fit its content below that cap.
 */
package com.dornemex.neighbour.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.maxHeight
        });
        // Defaults to -1 when android:maxHeight is absent, which switches the cap off in
        // onMeasure; 0 is accepted as a cap.
        maxHeight = typedArray.getDimensionPixelSize(0, -1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With maxHeight 300 px, AT_MOST 500 becomes AT_MOST 300, EXACTLY 200 stays EXACTLY 200,
        // and UNSPECIFIED, as inside a ScrollView, becomes AT_MOST 300, so the list can still be
        // shorter than the cap.
        if (maxHeight >= 0) {
            int specMode = MeasureSpec.getMode(heightMeasureSpec);
            int specHeight;
            switch (specMode) {
                case MeasureSpec.AT_MOST:
                    specHeight = Math.min(height, maxHeight);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    specHeight = Math.min(height, maxHeight);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.UNSPECIFIED:
                default:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
