/*
 * Shows section items as image rows loaded by Glide from each item's icon URL, and hides the
 * divider view on the first row only.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;

import java.util.List;

public class Widget5ListAdapter extends BaseQuickAdapter {
    public Widget5ListAdapter(List data) {
        super(R.layout.item_list_widget_5, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindListItem(holder, (SectionItemBean) o);
    }

    protected void bindListItem(BaseViewHolder holder, SectionItemBean bean) {
        ImageView ivDiven = holder.getView(R.id.ivFirstDiven);
        // GONE rather than INVISIBLE, so the first row also gives up the divider's space.
        if (holder.getAdapterPosition() == 0) {
            ivDiven.setVisibility(View.GONE);
        } else {
            ivDiven.setVisibility(View.VISIBLE);
        }

        ImageView ivPic = holder.getView(R.id.ivPic);
        // No placeholder or error drawable is set, unlike the other adapters here.
        Glide.with(mContext)
                .load(bean.getIconUrl())
                .into(ivPic);
    }
}
