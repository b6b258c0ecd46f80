/*
 * Backs the search screen: keyword history, hot products, clearing history, suggestions and
 * product search, each as one request scheduled through SwitchSchedulers and bound to the view's
 * lifecycle. A successful search can chain loadHistory so the history list includes the new term.
 * Most failures show the message through showMessage; a failed hot-products request calls no view
 * method. The hot-products request is the only one that sends the login project id, read from
 * PreferenceStore via KingdeeAppLike's context.
 */
package com.dornemex.neighbour.main.business.presenter;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.business.bean.HistoryAndHotKeyWord;
import com.dornemex.neighbour.main.business.bean.Product;
import com.dornemex.neighbour.main.business.contract.SearchContract;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.List;

public class SearchPresenterImpl extends BasePresenter<SearchContract.SearchView> implements SearchContract.SearchPresenter {
    public SearchPresenterImpl(SearchContract.SearchView view) {
        super(view);
    }

    @Override
    public void loadHistory() {
        // Returns both hot and user keyword lists in one HistoryAndHotKeyWord object.
        ApiClient.getApi().getSearchHistory()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleHistory((HistoryAndHotKeyWord) data);
                    }

                    protected void handleHistory(HistoryAndHotKeyWord data) {
                        mView.showHistory(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // The error text is shown after the base handling.
                        mView.showMessage(msg);
                    }
                });
    }

    @Override
    public void loadHotProducts() {
        // The project id is read when the request starts, so it matches the currently stored login
        // project.
        ApiClient.getApi().getHotProducts(PreferenceStore.getLoginProjectId(KingdeeAppLike.getContext()))
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleHotProducts((List<Product>) data);
                    }

                    protected void handleHotProducts(List<Product> data) {
                        mView.showHotProducts(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only the base handling runs, so the view keeps whatever hot products it
                        // showed before.
                        super.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void clearHistory() {
        ApiClient.getApi().clearSearchHistory()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {

                    @Override
                    protected void onSuccess(Object data) {
                        // Tells the view the clear succeeded; the presenter does not reload
                        // history itself.
                        mView.onHistoryCleared();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        mView.showMessage(msg);
                    }
                });
    }

    @Override
    public void loadSuggestions(String word) {
        // Called with the current input word; each call starts a separate request and nothing
        // cancels earlier ones, so results can arrive out of order.
        ApiClient.getApi().searchSuggestions(word)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleSuggestions((List<String>) data);
                    }

                    protected void handleSuggestions(List<String> data) {
                        mView.showSuggestions(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        mView.showMessage(msg);
                    }
                });
    }

    @Override
    public void search(String word, boolean needLoadHistory) {
        // Only the word is sent; unlike loadProducts, no project id is added.
        ApiClient.getApi().searchProducts(word)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleSearchResults((List<Product>) data);
                    }

                    protected void handleSearchResults(List<Product> data) {
                        mView.showSearchResults(data);
                        // History reloads only after a successful search; a failed search leaves
                        // the shown history as it was.
                        if (needLoadHistory) {
                            loadHistory();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // The failure message is shown and loadHistory is not called, whatever
                        // needLoadHistory is.
                        mView.showMessage(msg);
                    }
                });
    }

    @Override
    public void start() {

    }
}
