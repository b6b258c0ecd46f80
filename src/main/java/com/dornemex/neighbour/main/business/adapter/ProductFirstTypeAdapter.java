/*
 * Binds top-level product type names in a list and styles each row by its selected flag. A
 * selected row gets bold text, a highlighted background and a theme-specific left drawable. An
 * unselected row is reset to normal text, the unselected background and no drawable.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.business.bean.ProductType;
import com.xh.lib.theme.ThemeUtils;

import java.util.List;

public class ProductFirstTypeAdapter extends BaseQuickAdapter<ProductType, BaseViewHolder> {

    /**
     * Context passed in by the caller, used here to resolve colours instead of the base adapter's
     * context.
     */
    private Context context;

    public ProductFirstTypeAdapter(Context context, List<ProductType> data) {
        super(R.layout.item_list_product_type, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductType item) {
        bindFirstTypeItem(helper, item);
    }


    protected void bindFirstTypeItem(BaseViewHolder holder, ProductType bean) {
        TextView tvTypeName = holder.getView(R.id.tvTypeName);
        tvTypeName.setText(bean.getProductTypeName());

        // The text colour and background are the same for every theme. Only the left drawable
        // depends on the theme type.
        if (bean.isSelected()) {
            tvTypeName.setTypeface(null, Typeface.BOLD);
            tvTypeName.setTextColor(context.getResources().getColor(R.color.color_item_title_3));
            tvTypeName.setBackgroundColor(context.getResources().getColor(R.color.product_type_selected_yes));
            // Theme type 5 uses the theme4 drawable. Any other unlisted value leaves whatever
            // compound drawable the view already had.
            switch (ThemeUtils.currentThemeType) {
                case 0:
                    tvTypeName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_product_type_left_theme0, 0, 0, 0);
                    break;

                case 1:
                    tvTypeName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_product_type_left_theme1, 0, 0, 0);
                    break;
                case 2:
                    tvTypeName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_product_type_left_theme2, 0, 0, 0);
                    break;
                case 3:
                    tvTypeName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_product_type_left_theme3, 0, 0, 0);
                    break;
                case 5:
                    tvTypeName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_product_type_left_theme4, 0, 0, 0);
                    break;
            }
        } else {
            // Every property set in the selected branch is reset here, including clearing all
            // compound drawables, so recycled rows lose the selected look.
            tvTypeName.setTypeface(null, Typeface.NORMAL);
            tvTypeName.setTextColor(context.getResources().getColor(R.color.common_text));
            tvTypeName.setBackgroundColor(context.getResources().getColor(R.color.product_type_selected_no));
            tvTypeName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
