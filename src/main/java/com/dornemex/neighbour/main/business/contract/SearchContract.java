/*
 * Pairs the search presenter with its view: history and hot keywords, hot products, clearing
 * history, suggestions while typing, and full searches. Each presenter call maps to one view
 * method on success; search can also trigger a history reload after its results arrive.
 */
package com.dornemex.neighbour.main.business.contract;

import com.dornemex.neighbour.main.business.bean.HistoryAndHotKeyWord;
import com.dornemex.neighbour.main.business.bean.Product;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

public interface SearchContract {
    interface SearchPresenter extends IPresenter {
        void loadHistory();
        void loadHotProducts();
        void clearHistory();
        void loadSuggestions(String word);
        /**
         * When needLoadHistory is true, a successful search calls loadHistory, so
         * showSearchResults is followed by showHistory.
         */
        void search(String word, boolean needLoadHistory);
    }

    interface SearchView extends IView {
        void showHistory(HistoryAndHotKeyWord data);
        void showHotProducts(List<Product> list);
        void onHistoryCleared();
        void showSuggestions(List<String> list);
        void showSearchResults(List<Product> list);
    }
}
