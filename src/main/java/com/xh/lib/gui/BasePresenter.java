package com.xh.lib.gui;

import com.xh.lib.vp.IView;

/**
 * Holds the view a presenter reports to. The view is also the lifecycle owner that requests are
 * bound to.
 */
public abstract class BasePresenter<V extends IView> {

    protected V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }
}
