/*
 * Presenter that saves the user's chosen door keys. It joins their ids into one comma-separated
 * string, sends it to the server and drives the view's progress dialog and result display. The
 * request is switched onto scheduled threads and bound to the view's lifecycle.
 */
package com.dornemex.neighbour.main.home.presenter;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.contract.DoorKeyContract;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.List;

public class DoorKeyPresenter extends BasePresenter<DoorKeyContract.DoorKeyView>
        implements DoorKeyContract.DoorKeyPresenter{
    public DoorKeyPresenter(DoorKeyContract.DoorKeyView mView) {
        super(mView);
    }

    @Override
    public void loadDoorKeys(List<DoorKey> doorKeys) {
        // The progress dialog is shown before the request and hidden on both the success and the
        // failure path.
        mView.showProgressDialog();
        StringBuilder sb = new StringBuilder();
        // A separator follows every id except the last, e.g. ids 3, 7 and 9 give "3,7,9". An empty
        // list sends an empty string.
        for (int i = 0; i < doorKeys.size(); i++) {
            if (i == doorKeys.size() - 1) {
                sb.append(doorKeys.get(i).getId());
            } else {
                sb.append(doorKeys.get(i).getId()).append(",");
            }
        }
        ApiClient.getApi().saveDoorKeys(sb.toString())
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object result) {
                        // The observer is raw, so the result arrives as Object and is cast to
                        // Boolean here.
                        onResult((Boolean) result);
                    }

                    protected void onResult(Boolean flag) {
                        mView.hideProgressDialog();
                        // dismissLoading is called only for a non-null true; false or null just
                        // hide the progress dialog.
                        if (flag != null && flag) {
                            mView.dismissLoading();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Base failure handling runs first, then the dialog is hidden and the
                        // server's error message is passed to showDoorKey.
                        super.onFailure(errorCode, errorMsg);
                        mView.hideProgressDialog();
                        mView.showDoorKey(errorMsg);
                    }
                });
    }

    @Override
    public void start() {

    }
}
