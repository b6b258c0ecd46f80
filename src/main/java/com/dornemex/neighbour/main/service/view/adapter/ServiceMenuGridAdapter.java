/*
 * Fills a group's menu grid with each menu's name and icon, using the default menu icon while
 * loading and on failure.
 */
package com.dornemex.neighbour.main.service.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.BaseItemAdapter;
import com.dornemex.neighbour.improve.widget.adapter.ViewHolder;
import com.dornemex.neighbour.main.service.bean.ServiceMenuBean;
import com.dornemex.neighbour.utils.AppConstants;

import java.util.List;

public class ServiceMenuGridAdapter extends BaseItemAdapter<ServiceMenuBean> {

    public ServiceMenuGridAdapter(Context context, List<ServiceMenuBean> list) {
        super(context, R.layout.item_grid_service, list);
    }

    @Override
    protected void convertItem(ViewHolder holder, ServiceMenuBean item, int position) {
        holder.setText2(R.id.tvName, item.getName());
        ImageView icon = (ImageView) holder.getView(R.id.ivIcon);
        // Icons starting with http load as is, others are appended to the base URL; getIcon is
        // dereferenced with no null check, so every menu here needs a non-null icon.
        if (item.getIcon().startsWith("http")) {
            Glide.with(context)
                    .load(item.getIcon())
                    .placeholder(R.drawable.icon_default_menu)
                    .error(R.drawable.icon_default_menu)
                    .into(icon);
        } else {
            Glide.with(context)
                    .load(AppConstants.getBaseUrl() + item.getIcon())
                    .placeholder(R.drawable.icon_default_menu)
                    .error(R.drawable.icon_default_menu)
                    .into(icon);
        }
    }
}
