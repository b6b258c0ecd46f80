/*
 * Holds two keyword lists for the search screen; SearchPresenterImpl passes the whole object to
 * SearchView.showHistory without reading it.
 */
package com.dornemex.neighbour.main.business.bean;

import java.util.List;

public class HistoryAndHotKeyWord {
    /**
     * Popular keywords, kept apart from the user's own ones.
     */
    private List<String> hotHistories;
    /**
     * Keywords tied to the current user, listed by the search view.
     */
    private List<String> userHistories;

    public List<String> getHotHistories() {
        return hotHistories;
    }

    public void setHotHistories(List<String> hotHistories) {
        this.hotHistories = hotHistories;
    }

    public List<String> getUserHistories() {
        return userHistories;
    }

    public void setUserHistories(List<String> userHistories) {
        this.userHistories = userHistories;
    }
}
