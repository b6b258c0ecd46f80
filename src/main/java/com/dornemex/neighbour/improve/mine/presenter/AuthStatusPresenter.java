/*
 * Queries authorization status and turns the raw response code into both a view update and the
 * global Constants.initialized flag. It subscribes with a plain RxJava Observer instead of
 * ApiObserver. As a result, onNext receives the whole ApiResult and decides by its code alone.
 * Codes outside the two handled groups, and any stream error, leave both the view and the flag
 * untouched.
 */
package com.dornemex.neighbour.improve.mine.presenter;

import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.mine.contract.AuthStatusContract;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AuthStatusPresenter extends BasePresenter<AuthStatusContract.View2> implements AuthStatusContract.Presenter {

    public AuthStatusPresenter(AuthStatusContract.View2 view2) {
        super(view2);
    }

    @Override
    public void checkAuthStatus() {

        ApiClient.getApi().queryAuthStatus()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The element is cast to ApiResult; only getCode() is read, never the
                        // payload.
                        handleAuthResult((ApiResult) o);
                    }

                    public void handleAuthResult(ApiResult result) {

                        // For example, code 5014 shows not authorized and sets the flag false,
                        // while 5555 shows authorized and sets it true. Any other code falls
                        // through the switch with no effect.
                        switch (result.getCode()) {

                            case 1031:
                            case 5013:
                            case 5014:
                            case 5015: {
                                mView.showAuthStatus(false);
                                // Constants.initialized is static, so this write is seen by any
                                // other code that reads the flag, not just this screen.
                                Constants.initialized = false;
                                break;
                            }
                            case 5555: {
                                mView.showAuthStatus(true);
                                Constants.initialized = true;
                                break;
                            }
                        }
                    }

                    // Errors are consumed here with no view callback and no change to the flag.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Nothing runs on start; the query only happens when checkAuthStatus is called.
     */
    @Override
    public void start() {

    }
}
