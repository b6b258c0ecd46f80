/*
 * IUiListener whose complete, error and cancel callbacks do nothing, for calls that need a
 * listener but ignore the outcome.
 */
package com.dornemex.neighbour.improve.util;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Desc   : 空响应类
 */

public class EmptyUiListener implements IUiListener {
    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
