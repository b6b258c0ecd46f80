/*
 * Pages results for a fixed query string. All three fetch methods make the same
 * getIddDiallingCodeList call with that query, so refresh, first page and next page send identical
 * requests, and pageNo is not read.
 */
package com.dornemex.neighbour.ui.paging2;

import android.app.Activity;
import android.view.View;

import com.dornemex.neighbour.utils.OperationResult;

public class QueryPagedList extends PagedListController {
    private String query = "";

    public QueryPagedList(Activity activity, View rootView, String queryText) {
        super(activity, rootView);
        query = queryText;
    }




    @Override
    protected OperationResult fetchRefresh() throws Exception {
        return dataSource.getIddDiallingCodeList(query);
    }

    @Override
    protected OperationResult fetchFirstPage() throws Exception {
        return dataSource.getIddDiallingCodeList(query);
    }

    @Override
    protected OperationResult fetchNextPage() throws Exception {
        return dataSource.getIddDiallingCodeList(query);
    }


}
