/*
 * Binds product subtype names in a horizontal strip and styles each chip by its selected flag.
 * Selected chips get a theme-specific background and text colour, and unselected chips get a
 * single default style.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.business.bean.ProductType;
import com.xh.lib.theme.ThemeUtils;

import java.util.List;

public class HorizontalSecondTypeAdapter extends BaseQuickAdapter<ProductType, BaseViewHolder> {


    public HorizontalSecondTypeAdapter(List<ProductType> data) {
        super(R.layout.item_horizontal_second_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductType item) {
        bindProductType(helper, item);
    }

    protected void bindProductType(BaseViewHolder holder, ProductType bean){
        TextView tvTypeName=holder.getView(R.id.tvTypeName);
        tvTypeName.setText(bean.getProductTypeName());
        // Both branches set background and text colour, so a recycled chip never keeps its
        // previous selection style.
        if (bean.isSelected()){
            switch (ThemeUtils.currentThemeType){
                case  0:
                    tvTypeName.setBackgroundResource(R.drawable.bg_product_second_type_selected_theme0);
                    tvTypeName.setTextColor(mContext.getResources().getColor(R.color.main_color_0));
                    break;
                case  1:
                    tvTypeName.setBackgroundResource(R.drawable.bg_product_second_type_selected_theme1);
                    tvTypeName.setTextColor(mContext.getResources().getColor(R.color.main_color_1));
                    break;
                case  2:
                    tvTypeName.setBackgroundResource(R.drawable.bg_product_second_type_selected_theme2);
                    tvTypeName.setTextColor(mContext.getResources().getColor(R.color.main_color_2));
                    break;
                case  3:
                    tvTypeName.setBackgroundResource(R.drawable.bg_product_second_type_selected_theme3);
                    tvTypeName.setTextColor(mContext.getResources().getColor(R.color.main_color_3));
                    break;

                // Theme type 5 uses the theme4 background with main_color_6. An unlisted theme
                // type leaves a selected chip styled as it was before.
                case  5:
                    tvTypeName.setBackgroundResource(R.drawable.bg_product_second_type_selected_theme4);
                    tvTypeName.setTextColor(mContext.getResources().getColor(R.color.main_color_6));
                    break;

            }
        }else{
            // Unselected chips ignore the theme and always use the same background and colour.
            tvTypeName.setTextColor(mContext.getResources().getColor(R.color.color_item_title_3));
            tvTypeName.setBackgroundResource(R.drawable.bg_product_second_type);
        }

    }
}
