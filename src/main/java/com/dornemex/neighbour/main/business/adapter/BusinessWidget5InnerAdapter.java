/*
 * Inner adapter for section type 5. Each item shows its icon with 6px rounded corners and its
 * detail name, with the default activity image while loading and on failure. Clicks are not
 * handled here: the outer adapter sets the item click listener and opens the activity detail page.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;

import java.util.List;

/**
 * 商圈服务分组5
 */

public class BusinessWidget5InnerAdapter extends BaseQuickAdapter<SectionItemBean, BaseViewHolder> {

    public BusinessWidget5InnerAdapter(@Nullable List<SectionItemBean> data) {
        super(R.layout.item_business_widget5_inner, data);
    }




    protected void convertItem(BaseViewHolder helper, SectionItemBean data) {

        ImageView ivPic = helper.getView(R.id.ivPic);
        RequestBuilder<Drawable> builder1 = Glide.with(mContext)
                .load(data.getIconUrl())
                 .placeholder(R.drawable.activity_default)
                 .error(R.drawable.activity_default)
                .transform(new RoundedCorners(6));
        builder1.into(ivPic);

        helper.setText(R.id.tvName, data.getSectionDetailName());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SectionItemBean sectionItemBean) {
        convertItem(baseViewHolder, sectionItemBean);
    }
}
