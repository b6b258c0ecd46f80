/*
 * Lays out property service entries as fixed-width cells, each with a Glide-loaded icon and a
 * name. The constructor computes the cell width once, from the screen width and the list size at
 * that moment, and every bound cell then uses it. Icon URLs starting with "http" are loaded as
 * given, and any other value is appended to the app's base URL. Both branches use the same default
 * menu drawable while loading and on error.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.DensityUtils;
import com.dornemex.neighbour.utils.ScreenUtils;

import java.util.List;

public class IndexPropertyServiceAdapter extends BaseQuickAdapter {
    /**
     * Pixel width applied to every cell; it is fixed at construction, so items added later do not
     * change it.
     */
    private int itemWidth;

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindService(holder, (SectionItemBean) o);
    }

    public IndexPropertyServiceAdapter(Context context, List<SectionItemBean> data) {
        super(R.layout.item_index_property_service, data);

        // The screen width, less 8dp on each side, is divided by 4. Example: a 1080px screen at
        // density 3 gives (1080 - 48) / 4 = 258 px. With more than four items the divisor is 4.2,
        // giving 1032 / 4.2 = 245 px, so part of a fifth cell shows.
        if (data.size() <= 4) {
            itemWidth = (int) (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 8) * 2)
                    / 4;
        } else {
            // more than four items: show 4.2 per screen width so the row looks scrollable
            itemWidth = (int) ((ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 8) * 2)
                    / 4.2);
        }
    }

    protected void bindService(BaseViewHolder holder, SectionItemBean bean) {
        // Writes into the row's existing layout params so each recycled cell takes the computed
        // width.
        holder.getView(R.id.vItem).getLayoutParams().width = itemWidth;

        ImageView ivThumb = holder.getView(R.id.ivIcon);
        if (bean.getIconUrl() != null && bean.getIconUrl().startsWith("http")) {
            Glide.with(mContext)
                    .load(bean.getIconUrl())
                    .placeholder(R.drawable.icon_default_menu)
                    .error(R.drawable.icon_default_menu)
                    .into(ivThumb);
        } else {
            Glide.with(mContext)
                    .load(AppConstants.getBaseUrl() + bean.getIconUrl())
                    .placeholder(R.drawable.icon_default_menu)
                    .error(R.drawable.icon_default_menu)
                    .into(ivThumb);
        }

        holder.setText(R.id.tvName, bean.getSectionDetailName());
    }
}
