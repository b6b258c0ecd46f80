/*
 * Declares the project-picking view/presenter pair. The view can take the full project list, one
 * current project, or just its id or name. The presenter either selects a Project object or
 * updates using a separate id and name.
 */
package com.dornemex.neighbour.main.home.contract;

import com.dornemex.neighbour.main.home.bean.Project;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

public interface ProjectContract {

    interface ProjectView extends IView {
        void showProjectList(List<Project> projectList);

        void showProject(Project currentProject);

        void showProjectId(String id);

        void showProjectName(String name);
    }

    interface ProjectPresenter extends IPresenter {
        /**
         * The id and name are passed separately, so nothing here checks that they describe the
         * same project.
         */
        void updateProject(String projectId, String projectName);

        void selectProject(Project project);
    }
}
