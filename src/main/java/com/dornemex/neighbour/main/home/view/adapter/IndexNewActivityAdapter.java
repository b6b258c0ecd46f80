/*
 * Binds activity items into rows with a Glide-loaded image, a title and an optional sign-up
 * deadline line, and hides the left divider on the first row.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.home.bean.IndexActivityItemBean;

import java.util.List;

public class IndexNewActivityAdapter extends BaseQuickAdapter {

    public IndexNewActivityAdapter(List data) {
        super(R.layout.item_index_new_activity, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindActivity(holder, (IndexActivityItemBean) o);
    }

    protected void bindActivity(BaseViewHolder holder, IndexActivityItemBean bean) {
        ImageView ivPic = holder.getView(R.id.ivPic);
        // The default activity drawable shows while loading and on failure; dontAnimate sets the
        // image without a transition.
        Glide.with(mContext)
                .load(bean.getImageUrl())
                .placeholder(R.drawable.iv_default_activity)
                .error(R.drawable.iv_default_activity)
                .dontAnimate()
                .into(ivPic);
        holder.setText(R.id.tvName, bean.getTitle());

        if (!StringUtils.isEmptyOrNull(bean.getExpDateStr())) {
            holder.setText(R.id.tvExpiredTime, "报名截止：" + bean.getExpDateStr());
        } else {
            // Cleared explicitly because the row view may be recycled from an item that had a
            // deadline.
            holder.setText(R.id.tvExpiredTime, "");
        }

        // Only adapter position 0 hides its left divider, and every later row shows one.
        if (holder.getAdapterPosition() == 0) {
            holder.setVisible(R.id.ivLeftDiven, false);
        } else {
            holder.setVisible(R.id.ivLeftDiven, true);
        }
    }
}
