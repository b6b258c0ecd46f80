/*
 * Binds each recent-use entry to a row with its icon, name and a leading divider.
 */
package com.dornemex.neighbour.main.service.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.service.bean.RecentUseBean;
import com.dornemex.neighbour.utils.AppConstants;

import java.util.List;

public class RecentUseServiceAdapter extends BaseQuickAdapter<RecentUseBean, BaseViewHolder> {

    public RecentUseServiceAdapter(List<RecentUseBean> data) {
        super(R.layout.item_service_recent_use, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecentUseBean item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, final RecentUseBean menu) {
        ImageView icon = holder.getView(R.id.ivIcon);
        // A URL starting with http is loaded as is; any other icon, a null one included, is
        // appended to the base URL, so relative paths from the server resolve against the app's
        // host. The grey default shows while loading and on failure.
        if (menu.getIcon() != null && menu.getIcon().startsWith("http")) {
            Glide.with(mContext)
                    .load(menu.getIcon())
                    .placeholder(R.drawable.image_default_grey)
                    .error(R.drawable.image_default_grey)
                    .into(icon);
        } else {
            Glide.with(mContext)
                    .load(AppConstants.getBaseUrl() + menu.getIcon())
                    .placeholder(R.drawable.image_default_grey)
                    .error(R.drawable.image_default_grey)
                    .into(icon);
        }

        holder.setText(R.id.tvName, menu.getName());
        // The divider is hidden on the first row only, so dividers appear between entries.
        holder.setVisible(R.id.ivFirstDiven, holder.getAdapterPosition() != 0);
    }
}
