/*
 * Adds a fixed gap below each RecyclerView item, optionally leaving the item at adapter position 0
 * without one.
 */
package com.dornemex.neighbour.improve.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{

    private int spacing;
    private boolean skipFirst;

    public SpaceItemDecoration(int spacing, boolean skipFirst) {
        this.spacing = spacing;
        this.skipFirst = skipFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Position 0 keeps zero offsets. For example, with spacing 16 every other item gets 16 px
        // below it.
        if (skipFirst && position == 0)
            return;
        outRect.bottom = spacing;
    }
}
