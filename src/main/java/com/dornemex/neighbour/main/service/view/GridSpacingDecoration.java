/*
 * Adds horizontal gaps to a four-column grid so that every item gets the same total padding.
 */
package com.dornemex.neighbour.main.service.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration{

    public int spacing;
    int spanCount = 4;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view
            , @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {//这个方法用来设置边距
        int position = parent.getChildAdapterPosition(view);//获取itemView的position
        int column = position % spanCount;//获取在第几列
        //设置左右边距
        int tSpacing =  spacing * (spanCount + 1) / spanCount;
        // With spacing 10, tSpacing is 12 by integer division; column 0 gets left 10, right 2,
        // column 1 left 8, right 4, column 3 left 4, right 8.
        outRect.left = (column + 1) * spacing - column * tSpacing;
        outRect.right = (column + 1) * tSpacing - (column + 1) * spacing;
    }
}
