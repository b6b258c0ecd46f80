package com.xh.lib.gui;

/**
 * A screen that can show and hide a blocking progress dialog, for work that others start on it.
 */
public interface ProgressListener {
    void showProgressDialog();

    void hideProgressDialog();
}
