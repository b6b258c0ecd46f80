/*
 * Binds rows of a product list. Each row gets one status tag, a price that may show a
 * struck-through original, a one-line discount summary built from the product's first discount
 * rule, and an add-to-cart icon. Tapping that icon, after the login check, either shows a sold-out
 * toast or posts a ProductShelfQuery with the shelf id on the default EventBus. Only the last row
 * loses its bottom divider.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.widget.adapter.BaseListAdapter;
import com.dornemex.neighbour.improve.widget.adapter.ViewHolder;
import com.dornemex.neighbour.main.business.bean.Product;
import com.dornemex.neighbour.main.business.bean.ProductDiscount;
import com.dornemex.neighbour.main.business.event.ProductShelfQuery;
import com.xh.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品列表
 */
public class ProductListAdapter extends BaseListAdapter<Product> {

    private Context context;

    public ProductListAdapter(Context context, List<Product> data) {
        super(context, R.layout.item_list_product, data);
        this.context = context;

    }


    @Override
    protected void convert(ViewHolder holder, final Product product, int position) {
        TextView tvTag = (TextView) holder.getView(R.id.tvTag);
        // Unlike the hot-sale list, sold-out is checked first here and wins over promotion and hot
        // sale. With no flag set, the tag is hidden.
        if (product.getIsSellOut() == 1) {
            //售罄
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(context.getResources().getString(R.string.sell_out));
            tvTag.setBackgroundResource(R.drawable.bg_tag_sell_out);
        } else if (product.getIsActivity() != 0) {
            //促销
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(context.getResources().getString(R.string.promotion));
            tvTag.setBackgroundResource(R.drawable.bg_tag_promotion);
        } else if (product.getIsHotSale() != 0) {
            //热销
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(context.getResources().getString(R.string.hot_sales));
            tvTag.setBackgroundResource(R.drawable.bg_tag_hot_sale);
        } else {
            tvTag.setVisibility(View.GONE);
        }

        TextView tvPriceGray = (TextView) holder.getView(R.id.tvPriceGray);
        TextView tvPrice = (TextView) holder.getView(R.id.tvPrice);
        // A positive activity price becomes the main price, and the regular discount price moves
        // to the gray view with strike-through. For example, an activity price of 9.9 and a
        // discount price of 12 show ¥9.9 beside a struck ¥12. Otherwise the gray view is hidden.
        if (product.getActivityPrice() > 0) {
            tvPrice.setText("\u00A5" + product.getActivityPrice());
            tvPriceGray.setVisibility(View.VISIBLE);
            tvPriceGray.setText("\u00A5" + product.getPriceDiscount());
            tvPriceGray.getPaint().setFlags(tvPriceGray.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvPriceGray.setVisibility(View.GONE);
            tvPrice.setText("\u00A5" + product.getPriceDiscount());
        }

        holder.setImageUrlWithPlaceholder(R.id.ivProduct, product.getPic_url(), R.drawable.image_default);

        holder.setText2(R.id.tvProductName, product.getPrdtName());
        TextView tvDiscount = (TextView) holder.getView(R.id.tv_discount);
        // Hidden first so a recycled row does not keep the previous product's discount text when
        // this product has none.
        tvDiscount.setVisibility(View.GONE);
        ArrayList<ProductDiscount> list = product.getProductDiscount();
        if (!ListUtils.isEmpty(list)) {
            // Only the first rule is shown. limitType and discountType, each "1" or "2", pick one
            // of four templates: those for limitType "2" count items (件) and those for
            // discountType "2" express a rate (折). stripTrailingZeros().toPlainString() trims
            // decimals without exponent form, so 100.00 prints as 100 and 8.50 as 8.5.
            ProductDiscount productDiscount = list.get(0);
            String discountText = "";
            if ("1".equals(productDiscount.limitType)) {
                if ("1".equals(productDiscount.discountType)) {
                    discountText = String.format(Locale.getDefault(), "满%s减%s",
                            productDiscount.limitQuantity.stripTrailingZeros().toPlainString(),
                            productDiscount.discountQuantity.stripTrailingZeros().toPlainString());

                } else if ("2".equals(productDiscount.discountType)) {
                    discountText = String.format(Locale.getDefault(), "满%s元打%s折",
                            productDiscount.limitQuantity.stripTrailingZeros().toPlainString(),
                            productDiscount.discountQuantity.stripTrailingZeros().toPlainString());
                }
            } else if ("2".equals(productDiscount.limitType)) {
                if ("1".equals(productDiscount.discountType)) {
                    discountText = String.format(Locale.getDefault(), "满%s件减%s元",
                            productDiscount.limitQuantity.stripTrailingZeros().toPlainString(),
                            productDiscount.discountQuantity.stripTrailingZeros().toPlainString());
                } else if ("2".equals(productDiscount.discountType)) {
                    discountText = String.format(Locale.getDefault(), "满%s件打%s折",
                            productDiscount.limitQuantity.stripTrailingZeros().toPlainString(),
                            productDiscount.discountQuantity.stripTrailingZeros().toPlainString());
                }
            }
            // Any other combination of codes leaves discountText empty, yet the view is still made
            // visible.
            tvDiscount.setText(discountText);
            tvDiscount.setVisibility(View.VISIBLE);
        }




        // Nothing happens when LoginHelper.checkLoginOrRedirect returns true. Otherwise a sold-out
        // product only shows a toast, and any other posts a ProductShelfQuery carrying its shelf
        // id.
        holder.setClickListener(R.id.ivAddCart, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.checkLoginOrRedirect(v.getContext())) {
                    return;
                }
                if (product.getIsSellOut() == 1){
                    ToastUtils.show("该商品已售罄");
                }else {
                    EventBus.getDefault().post(new ProductShelfQuery(product.getPrdtShelftId()));
                }

            }
        });
        // Only the last position in the adapter's data loses its bottom divider. Setting both
        // states keeps recycled rows correct.
        if (position == getData().size() - 1) {
            holder.setVisible(R.id.ivBottomDivenLine, false);
        } else {
            holder.setVisible(R.id.ivBottomDivenLine, true);
        }
    }
}
