package com.xh.lib.gui;

import com.xh.lib.vp.IPresenter;

/**
 * A BaseActivity for screens that have no presenter.
 */
public abstract class SimpleActivity extends BaseActivity<IPresenter> {

    @Override
    protected IPresenter getPresenter() {
        return null;
    }
}
