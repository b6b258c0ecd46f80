/*
 * View contract that is also a LifecycleOwner. It exposes calls to show messages, loading and
 * progress indicators, end a refresh, and report network or request failures.
 */
package com.xh.lib.vp;

import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;

public interface IView extends LifecycleOwner {
    void showMessage(String message);

    /**
     * Takes a string resource ID instead of literal text.
     */
    void showMessage(@StringRes int id);

    void showLoading();

    void hideLoading();

    void showProgressDialog();

    void hideProgressDialog();

    void finishRefresh();

    void showNetErrorView();

    void onCommonRequestFail(String msg);
}
