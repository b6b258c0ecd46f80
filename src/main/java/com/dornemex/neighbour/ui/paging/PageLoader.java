/*
 * Declares the contract between a paged data loader and the view it drives. The loader reports a
 * state code and whether more pages remain. An attached PageView gets refreshing and loading-more
 * flags, plus items to clear, append or show.
 */
package com.dornemex.neighbour.ui.paging;

import android.view.View;

import java.util.ArrayList;

public interface PageLoader<T> {

    public static final int STATE_PENDING = 1;
    public static final int STATE_EMPTY   = 3;
    public static final int STATE_READY   = 2;

    public static final int REQUEST_FAILED  = 4;
    public static final int REQUEST_SUCCESS = 2;

    int getState();

    interface PageView<T> {

        View getListView();
        void setRefreshing(boolean aBoolean);
        void setLoadingMore(boolean aBoolean);
        void clear();
        void appendItems(ArrayList<T> items);
        void showItems(ArrayList<T> items);
    }

    void attachView(PageView<T> view);

    void detachView(PageView<T> view);

    boolean hasMore();
}
