/*
 * Drives a paged list screen with background tasks that fetch pages through the abstract fetch
 * methods. Each task wraps the OperationResult in a PageResult and returns it on the UI thread
 * through ItemListener with an operation code. onItemInserted sends codes to handleResponse, where
 * 1 and 3 are first-page results and 2 and 4 are next-page results. onItemUpdated sends refresh
 * results to handleResult. The handlers add to the shared items list, push items to the stored
 * PageView, and switch the loading, reload, empty and list layouts under rootView. mMaxItems is
 * set from each result's errorCode and compared with items.size() to decide whether more pages
 * exist.
 */
package com.dornemex.neighbour.ui.paging2;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.api.ServerApi;
import com.dornemex.neighbour.model.BaseEntity;
import com.dornemex.neighbour.ui.paging.ItemListener;
import com.dornemex.neighbour.ui.paging.PageLoader;
import com.dornemex.neighbour.ui.paging.PageLoader.PageView;
import com.dornemex.neighbour.ui.paging.PageResult;
import com.dornemex.neighbour.utils.OperationResult;

import java.util.ArrayList;

/**
 * Subclasses supply only the three fetch methods. Each must return an OperationResult where status
 * 2 means success, data holds an ArrayList of BaseEntity, and errorCode holds the item total.
 */
public abstract class PagedListController implements PageLoader<BaseEntity>, ItemListener {

    /**
     * Page index shared with subclasses: ReloadTask and FirstLoadTask reset it to 1, and
     * LoadMoreTask advances it.
     */
    protected int pageNo;
    protected ServerApi dataSource = null;
    /**
     * Every item received so far, in arrival order; its size is compared with mMaxItems to decide
     * whether another page is requested.
     */
    private ArrayList<BaseEntity> items;
    private PageView<BaseEntity> callback;
    /**
     * Set true by detachView when it starts a page request and cleared by the success handlers;
     * hasMore returns it.
     */
    private boolean loading;
    private LoadListener listener;
    protected Activity mActivity;
    private View rootView;

    /**
     * Item total taken from the result's errorCode; 0 means not yet known.
     */
    private int mMaxItems;



    @Override
    public void onItemInserted(int operation, Object result) {
        // Unchecked cast; the tasks in this class pass either a PageResult or null here.
        handleResponse(operation, (PageResult<BaseEntity>) result);
    }

    @Override
    public void onItemUpdated(int operation, Object result) {
        handleResult(operation, (PageResult<BaseEntity>) result);
    }

    public PagedListController(Activity activity, View rootView) {
        items = new ArrayList<BaseEntity>();
        dataSource = new ServerApi(activity);
        mActivity = activity;
        this.rootView = rootView;
    }

    public ArrayList<BaseEntity> getItems()
    {
        return items;
    }

    /**
     * Handles FirstLoadTask results: on success the held items and the view are cleared and
     * replaced by the refreshed page.
     */
    public void handleResult(int operation, PageResult<BaseEntity> result) {
        // 2: refreshed page arrived
        if (operation == 2) {
            items.clear();
            callback.clear();
            loading = false;
            if (mMaxItems == 0) {
                mMaxItems = result.pageCount;

            }

            if (result.items == null) {
                callback.setRefreshing(false);
            } else {
                // items was cleared above, so an empty refresh sets mMaxItems to 0 and detachView
                // requests no further page.
                if (result.items.size() == 0) {
                    mMaxItems = items.size();
                    callback.setRefreshing(false);

                } else {

                    // The list and the view receive the same page, so items stays in step with
                    // what is shown.
                    items.addAll(result.items);
                    callback.appendItems(result.items);
                    notifyDataLoaded();
                }
            }
        // 4: request failed
        } else if (operation == 4) {
            // On failure the listener hears onLoadingStarted, and appendItems receives null rather
            // than a list.
            notifyLoadingStarted();
            callback.appendItems(null);

        }
    }


    /**
     * Toasts any non-empty server message unless it equals the SUCCESS_NEED_FILTER_TIPS string;
     * failure codes arrive with a null result, which the null check lets pass.
     */
    public void handleResponse(int operation, final PageResult<BaseEntity> result) {

        if (result != null && result.message != null && !result.message.equals("") && !result.message.equals(mActivity.getString(R.string.SUCCESS_NEED_FILTER_TIPS)))
            Toast.makeText(mActivity, result.message, Toast.LENGTH_SHORT).show();


        // 2: next page arrived
        if (operation == 2) {
            loading = false;
            if (mMaxItems == 0) {
                mMaxItems = result.pageCount;

            }

            if (result.items == null) {
                callback.setRefreshing(false);
            } else {
                // An empty next page marks the end: with 40 items held and a reported total of
                // 100, mMaxItems drops to 40, so detachView's items.size() < mMaxItems check fails
                // and paging stops.
                if (result.items.size() == 0) {
                    mMaxItems = items.size();
                    callback.setRefreshing(false);

                } else {
                    items.addAll(result.items);
                    // The view gets only the new page, while items keeps the full list.
                    callback.showItems(result.items);
                    notifyDataLoaded();
                }

            }
        // 1: first page arrived
        } else if (operation == 1) {
            // ReloadTask has already copied errorCode into mMaxItems, so a total below 1 shows the
            // empty layout and hides the list without reading result.items.
            if (mMaxItems <1) {

                loading = false;
                callback.setRefreshing(false);
                rootView.findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.lyt_default_load).setVisibility(View.GONE);
                rootView.findViewById(R.id.lyt_default_reload).setVisibility(View.GONE);
                rootView.findViewById(R.id.lst_default_list).setVisibility(View.GONE);
                rootView.findViewById(R.id.lyt_default_empty).setVisibility(View.VISIBLE);

            } else {
                rootView.findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.GONE);

                rootView.findViewById(R.id.lyt_default_load).setVisibility(View.GONE);
                rootView.findViewById(R.id.lst_default_list).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.lyt_default_empty).setVisibility(View.GONE);
                rootView.findViewById(R.id.lyt_default_reload).setVisibility(View.GONE);

                loading = false;
                if (mMaxItems == 0) {
                    mMaxItems = result.pageCount;

                }

                // Returning here skips notifyDataLoaded, so the listener hears nothing for an
                // empty first page that reported a positive total.
                if (result.items == null || result.items.size() == 0) {
                    mMaxItems = items.size();
                    callback.setRefreshing(false);
                    return;

                } else {

                    items.addAll(result.items);
                    callback.showItems(result.items);
                }

            }
            // Reached after the empty-total branch and after a non-empty first page.
            notifyDataLoaded();
        // 3: first page failed, offer a reload button
        } else if (operation == 3) {
            notifyLoadingStarted();
            rootView.findViewById(R.id.lyt_default_load).setVisibility(View.GONE);
            final View reloadView = rootView.findViewById(R.id.lyt_default_reload);
            reloadView.setVisibility(View.VISIBLE);
            Button button = (Button) reloadView.findViewById(R.id.btn_default_reload);

            // Each failure installs a new listener; a click brings back the loading layout and
            // starts another ReloadTask, whose result returns to this method.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    rootView.findViewById(R.id.lyt_default_load).setVisibility(View.VISIBLE);
                    reloadView.setVisibility(View.GONE);
                    new ReloadTask(PagedListController.this).execute();
                }
            });


        // 4: next page failed, offer a retry button in the list
        } else if (operation == 4) {
            notifyLoadingStarted();
            callback.setRefreshing(false);
            callback.setLoadingMore(true);

            // The retry button is looked up inside the PageView's list view, so it must already be
            // in that hierarchy when this code runs.
            final Button btnReloading = (Button) callback.getListView().findViewById(R.id.btn_reloading);
            btnReloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.setRefreshing(true);
                    callback.setLoadingMore(false);

                    // items.size() is passed as an argument, but the page requested depends on
                    // pageNo, which onPostExecute rolled back after the failure.
                    new LoadMoreTask(PagedListController.this).execute(items.size());
                }
            });
        }
    }

    /**
     * Exposes mMaxItems, the known item total, to the paging view.
     */
    @Override
    public int getState() {
        return mMaxItems;
    }

    @Override
    public void attachView(PageView<BaseEntity> callback) {
        if (items.isEmpty()) {
            // The null checks let root views without these layouts pass through.
            if (rootView.findViewById(R.id.lyt_default_load) != null) {
                rootView.findViewById(R.id.lyt_default_load).setVisibility(View.VISIBLE);
            }
            if (rootView.findViewById(R.id.lyt_default_empty) != null) {
                rootView.findViewById(R.id.lyt_default_empty).setVisibility(View.GONE);
            }
            this.callback = callback;
            new ReloadTask(this).execute();
        } else {

            callback.showItems(items);
        }
    }

    @Override
    public void detachView(PageView<BaseEntity> callback) {
        if (items.size() < mMaxItems && items.size() != 0) {
            this.callback.setRefreshing(true);
            loading = true;
            this.callback = callback;
            new LoadMoreTask(this).execute(items.size());
        }

    }

    @Override
    public boolean hasMore() {
        return loading;
    }

    /**
     * Empties the held items and the view and shows the loading layout before a fresh ReloadTask,
     * whose result comes back as code 1 or 3. It needs callback already stored by attachView.
     */
    public void reload() {
        items.clear();
        callback.clear();
        rootView.findViewById(R.id.lyt_default_load_and_reload).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.lyt_default_load).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.lyt_default_empty).setVisibility(View.GONE);
        rootView.findViewById(R.id.lyt_default_reload).setVisibility(View.GONE);
        callback.setRefreshing(false);
        new ReloadTask(this).execute();
    }

    /**
     * Runs FirstLoadTask, whose result reaches handleResult through onItemUpdated; lastVisitTime
     * is not passed on.
     */
    public void refresh(long lastVisitTime) {
        new FirstLoadTask(this).execute();
    }



    /**
     * Called on the AsyncTask worker thread; the calling task catches any exception and treats it
     * as a failure.
     */
    protected abstract OperationResult fetchRefresh() throws Exception;

    protected abstract OperationResult fetchFirstPage() throws Exception;

    protected abstract OperationResult fetchNextPage() throws Exception;

    /**
     * Fetches the first page off the UI thread. A status other than 2, or any exception, yields
     * null, which onPostExecute maps to code 3; success maps to code 1.
     */
    private class ReloadTask extends AsyncTask<Void, Void, PageResult<BaseEntity>> {

        private ItemListener<PageResult<BaseEntity>> callback;

        private ReloadTask(ItemListener<PageResult<BaseEntity>> callback) {
            this.callback = callback;
        }

        @Override
        protected PageResult<BaseEntity> doInBackground(Void... params) {
            try {
                pageNo = 1;

                OperationResult result = new OperationResult();
                result = fetchFirstPage();
                if (result.status == 2) {
                    // mMaxItems is written on the worker thread before the UI-thread handler reads
                    // it in onPostExecute.
                    mMaxItems = result.errorCode;
                    // Unchecked cast; subclasses must put an ArrayList of BaseEntity in data.
                    ArrayList<BaseEntity> data = (ArrayList<BaseEntity>)result.data;
                    PageResult<BaseEntity> pageResult = new PageResult<BaseEntity>();
                    pageResult.pageCount = mMaxItems;
                    pageResult.items = data;
                    pageResult.message = result.msg;
                    return pageResult;
                } else {
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PageResult<BaseEntity> data) {
            if (data == null) {
                callback.onItemInserted(3, data);
            } else {
                callback.onItemInserted(1, data);
            }
        }
    }

    /**
     * Works like ReloadTask but calls fetchRefresh and reports through onItemUpdated, so
     * handleResult receives code 2 on success and 4 on failure. Its Long parameters are not read.
     */
    private class FirstLoadTask extends AsyncTask<Long, Void, PageResult<BaseEntity>> {

        private ItemListener<PageResult<BaseEntity>> callback;

        private FirstLoadTask(ItemListener<PageResult<BaseEntity>> callback) {
            this.callback = callback;
        }

        @Override
        protected PageResult<BaseEntity> doInBackground(Long... params) {
            try {
                pageNo = 1;

                OperationResult result = new OperationResult();
                result = fetchRefresh();
                if (result.status == 2) {
                    mMaxItems = result.errorCode;
                    ArrayList<BaseEntity> data = (ArrayList<BaseEntity>)result.data;
                    PageResult<BaseEntity> pageResult = new PageResult<BaseEntity>();
                    pageResult.pageCount = mMaxItems;
                    pageResult.items = data;
                    pageResult.message = result.msg;
                    return pageResult;
                } else {
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PageResult<BaseEntity> data) {
            if (data == null) {
                callback.onItemUpdated(4, data);
            } else {
                callback.onItemUpdated(2, data);
            }
        }
    }

    /**
     * Fetches the next page off the UI thread and reports code 2 or 4 through onItemInserted.
     */
    private class LoadMoreTask extends AsyncTask<Integer, Void, PageResult<BaseEntity>> {

        private ItemListener<PageResult<BaseEntity>> callback;

        private LoadMoreTask(ItemListener<PageResult<BaseEntity>> callback) {
            this.callback = callback;
        }

        @Override
        protected PageResult<BaseEntity> doInBackground(Integer... params) {
            try {


                // pageNo is advanced before fetchNextPage so the subclass sees the page being
                // requested. It is stepped back when the request fails. The items.size() passed
                // to execute is not read here.
                pageNo++;
                OperationResult result = new OperationResult();
                result = fetchNextPage();
                if (result.status == 2) {
                    ArrayList<BaseEntity> data = (ArrayList<BaseEntity>) result.data;
                    PageResult<BaseEntity> pageResult = new PageResult<BaseEntity>();
                    // Integer.MAX_VALUE in errorCode leaves the known total unchanged; any smaller
                    // value, such as 60, replaces it.
                    if (result.errorCode < Integer.MAX_VALUE)
                        mMaxItems = result.errorCode;
                    pageResult.pageCount = mMaxItems;
                    pageResult.items = data;
                    pageResult.message = result.msg;
                    return pageResult;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PageResult<BaseEntity> data) {
            if (data == null) {
                // A retry after a failure therefore asks for the same page number again.
                pageNo--;
                callback.onItemInserted(4, data);
            } else {
                callback.onItemInserted(2, data);
            }
        }
    }


    /**
     * Optional observer; the notify methods skip it when none is set.
     */
    public interface LoadListener {
        void onDataLoaded();
        void onLoadingStarted();
    }

    public void setListener(LoadListener listener)
    {
        this.listener = listener;
    }

    private void notifyDataLoaded()
    {
        if(listener != null)
        {
            listener.onDataLoaded();
        }
    }

    private void notifyLoadingStarted()
    {
        if(listener != null)
        {
            listener.onLoadingStarted();
        }
    }

}
