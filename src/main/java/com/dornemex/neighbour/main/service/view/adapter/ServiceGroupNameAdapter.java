/*
 * Lists group names as tabs, styling each by the group's selected flag.
 */
package com.dornemex.neighbour.main.service.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.service.bean.ServiceMenuGroupBean;

import java.util.List;

public class ServiceGroupNameAdapter extends BaseQuickAdapter<ServiceMenuGroupBean, BaseViewHolder> {

    public ServiceGroupNameAdapter(List<ServiceMenuGroupBean> data) {
        super(R.layout.item_service_groupname, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ServiceMenuGroupBean item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, ServiceMenuGroupBean groupBean) {
        holder.setText(R.id.tvTypeName, groupBean.getGroupName());
        ImageView bottomLine = holder.getView(R.id.ivTypeBottomLine);
        // A selected group shows its underline and the _3 title colour, others the _9 colour; the
        // line goes INVISIBLE, not GONE, so it keeps its space and the text does not shift between
        // states. A change to isSelected shows only once the row is bound again.
        if (groupBean.isSelected()) {
            bottomLine.setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.tvTypeName, mContext.getResources().getColor(R.color.color_item_title_3));
        } else {
            bottomLine.setVisibility(View.INVISIBLE);
            holder.setTextColor(R.id.tvTypeName, mContext.getResources().getColor(R.color.color_item_title_9));
        }
    }
}
