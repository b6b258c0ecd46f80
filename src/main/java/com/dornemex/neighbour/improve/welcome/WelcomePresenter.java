/*
 * Fetches welcome-screen info for the android platform and hands it to the view's showWelcomeInfo.
 * The request is bound to the view's lifecycle.
 */
package com.dornemex.neighbour.improve.welcome;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.welcome.bean.WelcomeInfoEntity;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

//启动页面的presenter
public class WelcomePresenter extends BasePresenter<WelcomeContract.WelcomeContractView> implements WelcomeContract.WelcomeContractPresenter {

    public WelcomePresenter(WelcomeContract.WelcomeContractView welcomeContractView) {
        super(welcomeContractView);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadWelcomeInfo() {
        // 获取欢迎页信息
        ApiClient.getApi().getWelcomeInfo("android")
                 .compose(SwitchSchedulers.applySchedulers())
                 .compose(LifecycleUtils.bindToLifecycle(mView))
                 .subscribe(new ApiObserver() {

                     @Override
                     protected void onSuccess(Object retModel) {
                         dispatchWelcomeInfo((WelcomeInfoEntity) retModel);
                     }

                     protected void dispatchWelcomeInfo(WelcomeInfoEntity entity) {
                         // A null result is passed through as well, and the view then clears its
                         // stored launch image URL.
                         mView.showWelcomeInfo(entity);
                     }

                     @Override
                     public void onFailure(int errCode, String msg) {
                         // On failure the view is not called, so the previously stored launch
                         // image URL stays in place.
                         super.onFailure(errCode, msg);
                     }
                 });
    }
}
