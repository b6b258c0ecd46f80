/*
 * Presenter for choosing a project. selectProject tells the server which project was picked and,
 * on success, shows that same project object. updateProject fetches a project list by id and name
 * and passes it to the view. Both requests use scheduled threads and are bound to the view's
 * lifecycle. Each routes its failure message to its own view method.
 */
package com.dornemex.neighbour.main.home.presenter;

import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.home.bean.Project;
import com.dornemex.neighbour.main.home.contract.ProjectContract;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.List;

public class ProjectPresenter extends BasePresenter<ProjectContract.ProjectView>
        implements ProjectContract.ProjectPresenter {
    public ProjectPresenter(ProjectContract.ProjectView mView) {
        super(mView);
    }

    @Override
    public void start() {

    }

    @Override
    public void selectProject(final Project project) {
        // The final project argument is captured and shown on success; the server's response body
        // is not read.
        ApiClient.getApi().selectProject(project.getProjectId())
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        mView.showProject(project);
                    }

                    // onFailure is overridden without calling super, so only showProjectId
                    // receives the message.
                    @Override
                    public void onFailure(final int errorCode, final String errorMsg) {
                        mView.showProjectId(errorMsg);
                    }
                });
    }

    @Override
    public void updateProject(String id, String name) {
        ApiClient.getApi().getProjectList(id, name)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.<List<Project>>bindToLifecycle(mView))
                .subscribe(new ApiObserver<List<Project>>() {
                    @Override
                    protected void onSuccess(List<Project> result) {
                        dispatchList(result);
                    }

                    protected void dispatchList(final List<Project> result) {
                        mView.showProjectList(result);
                    }

                    @Override
                    public void onFailure(final int errorCode, final String errorMsg) {
                        // Failure text goes to showProjectName, not to the list display.
                        mView.showProjectName(errorMsg);
                    }
                });
    }
}
