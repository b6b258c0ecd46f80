/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout). No served artifact has
 * this package, and the served refresh-layout-kernel 2.x needs the pre-AndroidX support library,
 * which is not served. Small working replacement with the members this app calls.
 */
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as its listeners see it. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setEnableLoadMore(boolean enabled);

    boolean autoRefresh();
}
