/*
 * Stand-in for pagerlayout (com.abelhu.pagerlayout), not served here: small working replacement
 * with the members this app calls.
 */
package com.abelhu.pagerlayout;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Lays items out in pages that scroll sideways. A page is spanCount columns wide and as many rows
 * high as rowsOfPage answers for the item count; items fill a page row by row and each takes one
 * equal cell of it.
 */
public class PagerLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    private final int spanCount;
    private final Function1<? super Integer, ? extends Integer> rowsOfPage;
    private final Rect decorInsets = new Rect();
    private int offset;

    public PagerLayoutManager(int spanCount, Function1<? super Integer, ? extends Integer> rowsOfPage) {
        this.spanCount = Math.max(1, spanCount);
        this.rowsOfPage = rowsOfPage;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int getRows() {
        return Math.max(1, rowsOfPage.invoke(getItemCount()));
    }

    int getPageSize() {
        return spanCount * getRows();
    }

    int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    int getOffset() {
        return offset;
    }

    int getPageCount() {
        return (getItemCount() + getPageSize() - 1) / getPageSize();
    }

    private int getMaxOffset() {
        return Math.max(0, (getPageCount() - 1) * getPageWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || getPageWidth() <= 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        offset = Math.min(offset, getMaxOffset());
        fill(recycler);
    }

    /**
     * Lays out the items of the pages that the current offset shows, then recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = getPageWidth();
        int pageSize = getPageSize();
        int cellWidth = pageWidth / spanCount;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / getRows();
        int firstPage = offset / pageWidth;
        int lastPage = Math.min(getPageCount() - 1, (offset + pageWidth - 1) / pageWidth);
        for (int page = firstPage; page <= lastPage; page++) {
            for (int i = 0; i < pageSize && page * pageSize + i < getItemCount(); i++) {
                View child = recycler.getViewForPosition(page * pageSize + i);
                addView(child);
                calculateItemDecorationsForChild(child, decorInsets);
                child.measure(
                        View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - decorInsets.left - decorInsets.right), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight - decorInsets.top - decorInsets.bottom), View.MeasureSpec.EXACTLY));
                int left = getPaddingLeft() + page * pageWidth - offset + (i % spanCount) * cellWidth;
                int top = getPaddingTop() + (i / spanCount) * cellHeight;
                layoutDecorated(child, left, top, left + cellWidth, top + cellHeight);
            }
        }
        for (RecyclerView.ViewHolder scrap : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(scrap.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || getPageWidth() <= 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(getMaxOffset(), offset + dx));
        int consumed = target - offset;
        offset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        offset = position / getPageSize() * getPageWidth();
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int pageStart = targetPosition / getPageSize() * getPageWidth();
        return new PointF(Integer.signum(pageStart - offset), 0);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offset;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getPageWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return getPageCount() * getPageWidth();
    }
}
