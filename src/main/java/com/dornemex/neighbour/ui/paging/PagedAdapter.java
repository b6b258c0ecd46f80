package com.dornemex.neighbour.ui.paging;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The list side of a {@link PageLoader}: holds the rows the loader has delivered and asks it for
 * the next page when the list is scrolled to its end. Below the rows it keeps two footers, one
 * shown while a page is loading and one holding the retry button (btn_reloading) after a page
 * failed. Subclasses supply the row views.
 */
public abstract class PagedAdapter<T> extends BaseAdapter implements PageLoader.PageView<T>, AbsListView.OnScrollListener {

    private final PullToRefreshListView listView;
    private final PageLoader<T> loader;
    private final ArrayList<T> items = new ArrayList<T>();
    private final View loadingFooter;
    private final View reloadingFooter;

    /**
     * Adds the footers, inflated from the two layouts, to the list, replacing those of an adapter
     * made for the same list before, and attaches this adapter to the loader, which starts
     * fetching the first page.
     *
     * @param loadingLayout   footer shown while a page is loading
     * @param reloadingLayout footer with the retry button, shown after a page failed
     */
    public PagedAdapter(PullToRefreshListView listView, Activity activity, int loadingLayout,
                        int reloadingLayout, PageLoader<T> loader) {
        this.listView = listView;
        this.loader = loader;
        loadingFooter = View.inflate(activity, loadingLayout, null);
        reloadingFooter = View.inflate(activity, reloadingLayout, null);
        loadingFooter.setVisibility(View.GONE);
        reloadingFooter.setVisibility(View.GONE);

        LinearLayout footer = new LinearLayout(activity);
        footer.setId(R.id.lyt_paged_footer);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.addView(loadingFooter);
        footer.addView(reloadingFooter);
        View previousFooter = listView.findViewById(R.id.lyt_paged_footer);
        if (previousFooter != null) {
            listView.removeFooterView(previousFooter);
        }
        listView.addFooterView(footer, null, false);

        loader.attachView(this);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getListView() {
        return listView;
    }

    /**
     * True shows the loading footer. False hides it and ends the pull-to-refresh header.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        loadingFooter.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (!refreshing) {
            listView.onRefreshComplete();
        }
    }

    /**
     * True shows the footer with the retry button, false hides it.
     */
    @Override
    public void setLoadingMore(boolean loadingMore) {
        reloadingFooter.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds a refreshed page after the rows and ends the refresh; null (a failed refresh) only ends
     * it.
     */
    @Override
    public void appendItems(ArrayList<T> page) {
        if (page != null) {
            items.addAll(page);
        }
        notifyDataSetChanged();
        setRefreshing(false);
    }

    /**
     * Adds a loaded page after the rows (to a new adapter, the loader hands all rows it holds)
     * and hides the loading footer.
     */
    @Override
    public void showItems(ArrayList<T> page) {
        items.addAll(page);
        notifyDataSetChanged();
        setRefreshing(false);
    }

    /**
     * Passes the scroll on to the list's own pull handling, and asks the loader for the next page
     * once the footer comes into view and no page request is running.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loader.hasMore()) {
            loader.detachView(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listView.onScrollStateChanged(view, scrollState);
    }
}
