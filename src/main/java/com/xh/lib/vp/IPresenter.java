package com.xh.lib.vp;

/**
 * Base of every contract's presenter. The screen calls start once, right after getPresenter.
 */
public interface IPresenter {
    void start();
}
