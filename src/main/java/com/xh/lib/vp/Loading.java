package com.xh.lib.vp;

/**
 * A view that shows a blocking progress indicator while a request runs (the login screens show a
 * loading dialog).
 */
public interface Loading {
    void showProgress();

    void hideProgress();
}
