/*
 * Binds store or section rows in a vertical list: a thumbnail parsed from JSON, a name, an address
 * and a one-line summary of delivery methods. It also toggles the dividers above the first row and
 * below the last row. Any exception while binding a row is caught and printed, so a bad row does
 * not stop the list.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.business.bean.BusinessImage;
import com.dornemex.neighbour.main.home.bean.DeliveryInfo;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;

import java.util.List;

public class BusinessWidget7InnerRvAdapter extends BaseQuickAdapter<SectionItemBean, BaseViewHolder> {
    public BusinessWidget7InnerRvAdapter(List<SectionItemBean> data) {
        super(R.layout.item_business_widget7_innner, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SectionItemBean item) {
        bindSectionItemDetail(helper, item);
    }


    protected void bindSectionItemDetail(BaseViewHolder holder, final SectionItemBean bean) {
        // If anything throws here, such as malformed iconUrl JSON, the steps after it are skipped
        // for this row.
        try {
                // iconUrl holds JSON that is parsed into a BusinessImage. When the result or its
                // thumbUrl is null, picUrl stays the empty string.
                BusinessImage thumbUrl = new Gson().fromJson(bean.getIconUrl(), BusinessImage.class);
                ImageView imageView = holder.getView(R.id.ivImage);
                String picUrl = "";
                if (thumbUrl!=null && thumbUrl.getThumbUrl() != null) {
                    picUrl = thumbUrl.getThumbUrl();
                }
                Glide.with(mContext)
                        .load(picUrl)
                        .placeholder(R.drawable.image_default)
                        .error(R.drawable.image_default)
                        .transform(new CenterCrop(),new RoundedCorners(4))
                        .into(imageView);
                // The top divider is hidden only for the first row.
                if (holder.getAdapterPosition()==0){
                    holder.setVisible(R.id.ivTopDiven, false);
                }else
                    holder.setVisible(R.id.ivTopDiven, true);

                // The bottom divider is hidden only for the last row, judged against the current
                // data size.
                if (holder.getAdapterPosition()==getData().size()-1){
                    holder.setVisible(R.id.ivDivenLine, false);
                }else
                    holder.setVisible(R.id.ivDivenLine, true);
                holder.setText(R.id.tvName, bean.getSectionDetailName());
                holder.setText(R.id.tvAddress, bean.getAddress());
                // tvDesc is hidden when the bean has no delivery methods.
                if (StringUtils.isListEmpty(bean.getDeliveryMethodVoList())) {
                    holder.setVisible(R.id.tvDesc,false);
                } else {
                    holder.setVisible(R.id.tvDesc,true);
                    StringBuffer delivery = new StringBuffer();
                    for (int i = 0; i < bean.getDeliveryMethodVoList().size(); i++) {
                        DeliveryInfo info = bean.getDeliveryMethodVoList().get(i);
                        // " | " goes before every entry after the first. So two methods give "A |
                        // B".
                        if (i!=0){
                            delivery.append(" | ");
                        }
                        // Type 1 shows either the free-shipping text when fee is 0 or the base-fee
                        // text with ¥ and the fee. Types 2 and 3 each show their own fixed label.
                        // Any other type adds no label.
                        if (info.getMethodType() == 1) {
                            if (info.getFee() == 0) {
                                delivery.append("免运费");
                            } else {
                                delivery.append("基础运费" + "¥"+info.getFee());
                            }
                        } else if (info.getMethodType() == 2) {
                            delivery.append("自提");
                        } else if (info.getMethodType() == 3) {
                            delivery.append("送货上门");
                        }
                    }
                    holder.setText(R.id.tvDesc, delivery.toString());
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
