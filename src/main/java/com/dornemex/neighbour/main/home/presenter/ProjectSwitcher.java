/*
 * Switches the logged-in project on the server and, once it replies, updates locally cached state.
 * It clears a boolean cache, stores the new project id and name, posts an EmptyModelFor event, and
 * reloads door keys unless a flag cache already holds true for that phone and project pair. The
 * request runs through the new-thread scheduler transformer.
 */
package com.dornemex.neighbour.main.home.presenter;

import android.app.Application;

import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.model.EmptyModelFor;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.home.bean.SwitchProjectBean;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.AppEngine;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import org.greenrobot.eventbus.EventBus;

public class ProjectSwitcher {

    public static void switchProject(String id) {
        ApiClient.getApi().switchProject(id)
                .compose(SwitchSchedulers.<SwitchProjectBean>applyNewThreadSchedulers())
                .subscribe(new ApiObserver<SwitchProjectBean>() {
                    @Override
                    protected void onSuccess(SwitchProjectBean result) {
                        applySwitch(result);
                    }

                    protected void applySwitch(SwitchProjectBean bean) {
                        // Cleared before the new project is stored, so no entry from the previous
                        // project remains.
                        Constants.booleanCache.clear();
                        Application context = AppEngine.getApplication();
                        String projectId = bean.getProjectId();
                        String projectName = bean.getProjectName();
                        // Preferences are written before the event is posted, so subscribers that
                        // read them see the new project.
                        PreferenceStore.setLoginProjectId(context, projectId);
                        PreferenceStore.setLoginName(context, projectName);
                        EventBus.getDefault().post(new EmptyModelFor());
                        // The key is the login phone concatenated with the new project id, e.g.
                        // phone "555" and project "42" give "55542". A missing or false entry
                        // triggers DoorKeyManager.loadDoorKeys(null).
                        Boolean contains = Constants.flagCache.get(PreferenceStore.getLoginPhone(context) + projectId);
                        if (contains == null || !contains) {
                            DoorKeyManager.loadDoorKeys(null);
                        }
                    }
                });
    }
}
