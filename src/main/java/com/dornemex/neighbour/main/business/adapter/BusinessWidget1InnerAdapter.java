/*
 * Inner adapter for section type 1: a horizontal row of icon-and-name items whose width is fixed
 * when the adapter is built. The constructor computes itemWidth from the screen width minus 15dp
 * on each side. convertItem applies that width to every item view before loading the icon and
 * name.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.DensityUtils;

import java.util.List;

/**
 * 商圈服务分组内层
 */

public class BusinessWidget1InnerAdapter extends BaseQuickAdapter<SectionItemBean, BaseViewHolder> {

    private int itemWidth;

    public BusinessWidget1InnerAdapter(Context context, List<SectionItemBean> data) {
        super(R.layout.item_business_widget1_inner, data);
        // Up to four items split the width into exactly four. With more items, dividing by 4.4
        // leaves part of a fifth item showing as a scroll hint. Example: a 1080px screen with
        // dip2px(15) returning 45 gives (1080 - 90) / 4 = 247px, or 990 / 4.4 = 225px.
        if(data.size() <= 4){
            itemWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 15)*2) / 4;
        } else {
            double width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 15)*2;
            itemWidth = (int) (width / 4.4);
        }
    }

    protected void convertItem(BaseViewHolder helper, SectionItemBean data) {
        View vItem = helper.getView(R.id.vItem);
        vItem.getLayoutParams().width = itemWidth;
        ImageView ivIcon = helper.getView(R.id.ivIcon);
        // Icon values starting with "http" are loaded as given, and other values are prefixed with
        // the base URL. The default menu icon shows while loading and on failure.
        if (data.getIconUrl() != null && data.getIconUrl().startsWith("http")){
            Glide.with(mContext).load(data.getIconUrl())
                    .placeholder(R.drawable.icon_default_menu)
                    .error(R.drawable.icon_default_menu)
                    .into(ivIcon);
        }
        else {
            Glide.with(mContext).load(AppConstants.getBaseUrl() + data.getIconUrl())
                    .placeholder(R.drawable.icon_default_menu)
                    .error(R.drawable.icon_default_menu)
                    .into(ivIcon);
        }
        // The name view is hidden when the name is empty or null, so a recycled row does not keep
        // an earlier item's name.
        if(!StringUtils.isEmptyOrNull(data.getSectionDetailName())){
            helper.setVisible(R.id.tvName, true);
            helper.setText(R.id.tvName, data.getSectionDetailName());
        } else {
            helper.setVisible(R.id.tvName, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionItemBean item) {
        convertItem(helper, item);
    }
}
