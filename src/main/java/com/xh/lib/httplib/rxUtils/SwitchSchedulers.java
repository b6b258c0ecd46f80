package com.xh.lib.httplib.rxUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching for API streams: the work runs off the main thread and the answer is
 * observed on the main thread. The transformers are raw, so callers may name any item type.
 */
public class SwitchSchedulers {

    /** Subscribes on the io scheduler, observes on the main thread. */
    public static <T> ObservableTransformer applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Subscribes on a new thread, observes on the main thread. */
    public static <T> ObservableTransformer applyNewThreadSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
