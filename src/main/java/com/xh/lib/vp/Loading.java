package com.xh.lib.vp;

/**
 * Marks a view that shows a loading state; the state itself goes through IView's showLoading and
 * hideLoading.
 */
public interface Loading {
}
