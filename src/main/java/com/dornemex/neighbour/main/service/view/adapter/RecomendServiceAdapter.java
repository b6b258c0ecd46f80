/*
 * Shows each recommended service as a picture, loaded with Glide from its ad picture URL with a
 * grey default image while loading or on failure, plus a divider before every row but the first.
 */
package com.dornemex.neighbour.main.service.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.service.bean.RecomendService;

import java.util.List;

public class RecomendServiceAdapter extends BaseQuickAdapter<RecomendService, BaseViewHolder> {

    public RecomendServiceAdapter(List<RecomendService> data) {
        super(R.layout.item_list_service_recomend, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecomendService item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, final RecomendService recomendMenu) {
        // Position 0 hides the divider; unlike the recent-use icons, the picture URL is loaded
        // without a base URL prefix.
        holder.setVisible(R.id.ivFirstDiven, holder.getAdapterPosition() != 0);
        ImageView pic = holder.getView(R.id.ivPic);
        Glide.with(mContext)
                .load(recomendMenu.getAdPicUrl())
                .placeholder(R.drawable.image_default_grey)
                .error(R.drawable.image_default_grey)
                .into(pic);
    }
}
