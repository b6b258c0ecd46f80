/*
 * Fetches the logged-in user from the API and spreads the result over local storage before telling
 * the view. The request runs on an IO thread and its result is handled on the main thread. Each
 * user field is written to PreferenceStore, the houses are stored as an object under
 * "my_residence", and the key-icon flag may be updated from two caches in Constants. Then
 * DoorKeyManager.loadDoorKeys(null) runs and the view gets the user. start does nothing, so
 * saveLoginUser must be called on its own.
 */
package com.dornemex.neighbour.main.home.presenter;

import android.app.Application;

import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.collection.PrefsObjectUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.home.contract.LoginContract;
import com.dornemex.neighbour.model.LoginUserBean;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.AppEngine;
import com.xh.lib.gui.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenterImpl extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {

    public LoginPresenterImpl(LoginContract.LoginView view) {
        super(view);
    }

    @Override
    public void start() {
    }

    public void saveLoginUser() {
        // Work is subscribed on Schedulers.io() and observed on the Android main thread, so
        // handleLoginUser and the view call both run on the main thread.
        ApiClient.getApi().getLoginUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        // The response is cast to LoginUserBean; a body of any other type throws
                        // ClassCastException here, before any preference is written.
                        handleLoginUser((LoginUserBean) o);
                    }

                    // Preferences are written before showLoginUser is called, so the view can read
                    // the stored values when it is called back.
                    protected void handleLoginUser(LoginUserBean data) {
                        Application context = AppEngine.getApplication();
                        PreferenceStore.setLoginUserId(context, data.getUserId());
                        PreferenceStore.setLoginUserName(context, data.getUserName());
                        PreferenceStore.setLoginNickName(context, data.getNickName());
                        PreferenceStore.setLoginUserImageUrl(context, data.getUserImageUrl());
                        PreferenceStore.setLoginProjectId(context, data.getProjectId());
                        PreferenceStore.setLoginName(context, data.getProjectName());
                        PreferenceStore.setLoginCustomerId(context, data.getId());
                        PreferenceStore.setLoginPhone(context, data.getPhone());
                        PrefsObjectUtils.putObject(context, "my_residence", data.getHouses());

                        // Both caches use phone followed by project id as the key: phone "p" and
                        // project "7" give "p7", and a null phone gives "null7" by Java string
                        // concatenation.
                        Boolean flag = Constants.flagCache.get(data.getPhone() + data.getProjectId());
                        // The null check avoids a NullPointerException when unboxing. When the
                        // flag is absent or false, the stored show-key-icon value is left as it
                        // was.
                        if (flag != null && flag) {
                            // The icon is shown when StringUtils.isListEmpty reports false for the
                            // group list cached under the same phone and project key.
                            PreferenceStore.setShowKeyIcon(context, !StringUtils.isListEmpty(Constants.groupCache.get(data.getPhone() + data.getProjectId())));
                        }
                        // This runs only after the new project and user ids are in preferences, so
                        // the door-key load sees the current user.
                        DoorKeyManager.loadDoorKeys(null);
                        ((LoginContract.LoginView) mView).showLoginUser(data);
                    }
                });
    }
}
