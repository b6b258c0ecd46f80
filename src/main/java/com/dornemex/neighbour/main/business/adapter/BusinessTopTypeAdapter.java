/*
 * Renders the top category tabs: each BusinessTopType shows its name, and the selected one gets a
 * bottom line and a darker title color. convertTopType picks the line drawable from
 * ThemeUtils.currentThemeType, then sets the line's visibility and the text color from isSelected.
 * Changing the selection therefore shows only after the affected rows are rebound.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.business.bean.BusinessTopType;
import com.xh.lib.theme.ThemeUtils;

import java.util.List;

/**
 * 头部分类adapter
 */

public class BusinessTopTypeAdapter extends BaseQuickAdapter<BusinessTopType, BaseViewHolder> {


    public BusinessTopTypeAdapter(@Nullable List<BusinessTopType> data) {
        super(R.layout.item_business_top_type, data);
    }

    protected void convertTopType(BaseViewHolder helper, BusinessTopType data) {
        helper.setText(R.id.tvTypeName, data.getTypeName());
        ImageView ivTypeBottomLine = helper.getView(R.id.ivTypeBottomLine);
        // Theme types 0 to 3 map to the theme0 to theme3 drawables and type 5 maps to theme4. Any
        // other value leaves the line's background as it was.
        switch (ThemeUtils.currentThemeType){
            case 0:
                ivTypeBottomLine.setBackgroundResource(R.drawable.bg_tab_line_theme0);
                break;
            case 1:
                ivTypeBottomLine.setBackgroundResource(R.drawable.bg_tab_line_theme1);
                break;
            case 2:
                ivTypeBottomLine.setBackgroundResource(R.drawable.bg_tab_line_theme2);
                break;
            case 3:
                ivTypeBottomLine.setBackgroundResource(R.drawable.bg_tab_line_theme3);
                break;
            case 5:
                ivTypeBottomLine.setBackgroundResource(R.drawable.bg_tab_line_theme4);
                break;
        }
        if(data.isSelected()){
            ivTypeBottomLine.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tvTypeName, mContext.getResources().getColor(R.color.color_item_title_3));
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so every tab keeps the same
            // height whether or not it is selected.
            ivTypeBottomLine.setVisibility(View.INVISIBLE);
            helper.setTextColor(R.id.tvTypeName, mContext.getResources().getColor(
                    R.color.color_item_title_9));
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BusinessTopType businessTopType) {
        convertTopType(baseViewHolder, businessTopType);
    }
}
