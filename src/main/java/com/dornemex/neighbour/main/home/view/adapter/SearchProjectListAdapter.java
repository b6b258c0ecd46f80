/*
 * Lists search-result projects. Each row shows the project's extended name when it has one and its
 * plain name otherwise, and the divider is hidden on the last row. The adapter keeps its own
 * reference to the list passed in, which is also handed to the base adapter, and compares
 * positions against that list's size. The nested holder class binds the title and divider views
 * into fields through ButterKnife.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.home.bean.Project;

import java.util.List;

public class SearchProjectListAdapter extends BaseQuickAdapter {

    private Context context;
    /**
     * Also given to the base adapter; the last-row check reads this list's size, so both must
     * describe the same items.
     */
    private List<Project> projectList;

    public SearchProjectListAdapter(Context context, List<Project> projectList) {
        super(R.layout.item_list_search_project, projectList);
        this.context = context;
        this.projectList = projectList;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindProject(holder, (Project) o);
    }

    protected void bindProject(BaseViewHolder holder, Project project) {
        // An empty or null extended name falls back to the project name.
        if (StringUtils.isEmptyOrNull(project.getProjectExtendName())) {
            holder.setText(R.id.tvProjectName, project.getProjectName());
        } else {
            holder.setText(R.id.tvProjectName, project.getProjectExtendName());
        }

        // Example: with 5 projects, only position 4 hides the divider.
        if (holder.getAdapterPosition() == projectList.size() - 1) {
            holder.setVisible(R.id.ivDivenLine, false);
        } else {
            holder.setVisible(R.id.ivDivenLine, true);
        }
    }

    static class SearchResultViewHolder extends BaseViewHolder {
        @BindView(R.id.tvProjectName)
        TextView tvProjectName;
        @BindView(R.id.ivDivenLine)
        ImageView ivDivenLine;

        public SearchResultViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
