/*
 * Stand-in for pagerlayout (com.abelhu.pagerlayout), not served here: small working replacement
 * with the members this app calls.
 */
package com.abelhu.pagerlayout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a list laid out by PagerLayoutManager to whole pages: after a drag it settles on the
 * nearest page, and a fling turns one page in its direction.
 */
public class PagerSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerLayoutManager pager = (PagerLayoutManager) layoutManager;
        int page = pager.getPosition(targetView) / pager.getPageSize();
        return new int[]{page * pager.getPageWidth() - pager.getOffset(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        PagerLayoutManager pager = (PagerLayoutManager) layoutManager;
        if (pager.getItemCount() == 0 || pager.getPageWidth() <= 0) {
            return null;
        }
        int page = Math.round((float) pager.getOffset() / pager.getPageWidth());
        return pager.findViewByPosition(page * pager.getPageSize());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerLayoutManager pager = (PagerLayoutManager) layoutManager;
        if (pager.getItemCount() == 0 || pager.getPageWidth() <= 0) {
            return RecyclerView.NO_POSITION;
        }
        int page = pager.getOffset() / pager.getPageWidth() + (velocityX > 0 ? 1 : 0);
        page = Math.max(0, Math.min(pager.getPageCount() - 1, page));
        return page * pager.getPageSize();
    }
}
