/*
 * Draws a theme divider between RecyclerView items and reserves room for it. The constructor loads
 * android:listDivider from the context's theme. getItemOffsets adds the divider's intrinsic height
 * below every item, or its intrinsic width to the right, and onDraw paints the drawable into that
 * gap for the chosen orientation.
 */
package com.example.yyj.guosim.untils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    //实现RecycleView的分割线
    //获取#theme

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider
    };
    //分割线
    private Drawable mDivider;
    //方向
    private int mOrientation;
    //横向列表
    public static final int HORIZONTAL_LIST = LinearLayout.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayout.VERTICAL;


    public DividerItemDecoration(Context context, int orientation) {
        //获取#theme
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // This is null if the theme has no listDivider, and every later method dereferences
        // mDivider, so the theme must supply one. The array is recycled only after reading,
        // because a recycled TypedArray must not be used.
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }
    public void setOrientation(int orientation) {
        // Only LinearLayout.HORIZONTAL (0) and VERTICAL (1) are accepted; any other value throws.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }



    /**
     *
     * @param c      画布
     * @param parent recyclerView
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
    /**
     *
     * @param c      画布
     * @param parent recyclerView
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Lines span the parent's width inside its padding, and each starts at the child's bottom
        // plus its bottom margin. Example: bottom 100, margin 4 and divider height 2 give a line
        // from 104 to 106.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView recyclerView = new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     *
     * @param c      画布
     * @param parent recyclerView
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Lines run from the parent's top padding to its bottom padding, each placed right after a
        // child's right margin.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        if (mOrientation == VERTICAL_LIST) {
            // Space is added after every item, including the last one, so the list ends with a gap
            // the size of the divider.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
