/*
 * Binds product rows in a product list: a status tag, a current price with an optional
 * struck-through original price, a discount label built from the first discount rule, an image, a
 * name with shelf name, and a theme-coloured cart button. The cart button either stops at the
 * login check, shows a sold-out toast, or posts a ProductShelfQuery with the image position, shelf
 * id and product id. The last row swaps the regular bottom divider for a separate last-row
 * divider.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.main.business.bean.Product;
import com.dornemex.neighbour.main.business.bean.ProductDiscount;
import com.dornemex.neighbour.main.business.event.ProductShelfQuery;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ProductListRecyclerViewAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
   /**
    * Context from the constructor, used for string and colour resources.
    */
   private Context context;

    public ProductListRecyclerViewAdapter(Context context) {
        // No list is passed in at construction.
        super(R.layout.item_list_product, null);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, Product item) {
        bindProduct(helper,item);
    }

    protected void bindProduct(final BaseViewHolder holder, final Product product) {
        TextView tvTag = holder.getView(R.id.tvTag);
        // Only one tag is shown, in priority order: sold out, then activity, then hot sale.
        if (product.getIsSellOut()==1){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(context.getResources().getString(R.string.sell_out));
            tvTag.setBackgroundResource(R.drawable.bg_tag_sell_out);
        } else if (product.getIsActivity()!=0){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(context.getResources().getString(R.string.promotion));
            tvTag.setBackgroundResource(R.drawable.bg_tag_promotion);
        } else if (product.getIsHotSale()!=0){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(context.getResources().getString(R.string.hot_sales));
            tvTag.setBackgroundResource(R.drawable.bg_tag_hot_sale);
        } else {
            tvTag.setVisibility(View.GONE);
        }

        TextView tvPriceGray =  holder.getView(R.id.tvPriceGray);
        // A positive activity price becomes the main price, and the discount price is shown grey
        // and struck through. Otherwise only the discount price is shown.
        if (product.getActivityPrice()>0){
            holder.setText(R.id.tvPrice,"¥"+product.getActivityPrice());
            tvPriceGray.setVisibility(View.VISIBLE);
            tvPriceGray.setText("¥"+product.getPriceDiscount());
            // The strike-through flag is ORed onto the paint's existing flags, so other paint
            // flags are kept.
            tvPriceGray.getPaint().setFlags(tvPriceGray.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            tvPriceGray.setVisibility(View.GONE);
            holder.setText(R.id.tvPrice,"¥"+product.getPriceDiscount());
        }
        // 设置商品折扣
        ArrayList<ProductDiscount> productDiscountList = product.getProductDiscount();
        TextView tvDiscount = holder.getView(R.id.tv_discount);
        // The label is hidden first and shown again only when a discount list exists, so recycled
        // rows do not keep an old label.
        tvDiscount.setVisibility(View.GONE);
        if (ListUtils.isEmpty(productDiscountList) == false) {
            // Only the first discount rule in the list is shown.
            ProductDiscount productDiscount = productDiscountList.get(0);
            String disText = "";
            // limitType and discountType are compared as strings "1" and "2", giving four label
            // formats. Any other pair leaves the text empty.
            if ("1".equals(productDiscount.limitType)) {
                if ("1".equals(productDiscount.discountType)) {
                    // stripTrailingZeros().toPlainString() drops trailing zeros without scientific
                    // notation. For example, limitQuantity 100.00 becomes "100" and
                    // discountQuantity 8.50 becomes "8.5".
                    disText = String.format(Locale.getDefault(), "满%s减%s",
                            productDiscount.limitQuantity.stripTrailingZeros().toPlainString(),
                            productDiscount.discountQuantity.stripTrailingZeros().toPlainString());
                } else if ("2".equals(productDiscount.discountType)) {
                    disText = String.format(Locale.getDefault(), "满%s元打%s折",
                            productDiscount.limitQuantity.stripTrailingZeros().toPlainString(),
                            productDiscount.discountQuantity.stripTrailingZeros().toPlainString());
                }
            } else if ("2".equals(productDiscount.limitType)) {
                if ("1".equals(productDiscount.discountType)) {
                    disText = String.format(Locale.getDefault(), "满%s件减%s元",
                            productDiscount.limitQuantity.stripTrailingZeros().toPlainString(),
                            productDiscount.discountQuantity.stripTrailingZeros().toPlainString());
                } else if ("2".equals(productDiscount.discountType)) {
                    disText = String.format(Locale.getDefault(), "满%s件打%s折",
                            productDiscount.limitQuantity.stripTrailingZeros().toPlainString(),
                            productDiscount.discountQuantity.stripTrailingZeros().toPlainString());
                }
            }
            tvDiscount.setText(disText);
            tvDiscount.setVisibility(View.VISIBLE);
        }
        final ImageView imageView = holder.getView(R.id.ivProduct);
        Glide.with(mContext)
                .load(product.getPic_url())
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default_error)
                .dontAnimate()
                .into(imageView);
        // The shelf name is appended after a space only when it is non-empty. For example, "Apple"
        // and "500g" give "Apple 500g", while an empty shelf name gives just "Apple".
        String specName="";
        if (!TextUtils.isEmpty(product.getProductShelfName())){
            specName=" "+product.getProductShelfName();
        }
        holder.setText(R.id.tvProductName, product.getPrdtName()+specName);


        final ImageView ivAddCart = holder.getView(R.id.ivAddCart);
        // This uses setImageResource for the cart icon, not a background. Theme type 5 maps to the
        // theme4 icon.
        switch (ThemeUtils.currentThemeType){
            case 0:
                ivAddCart.setImageResource(R.drawable.icon_add_shoping_cart_theme0);
                break;
            case 1:
                ivAddCart.setImageResource(R.drawable.icon_add_shoping_cart_theme1);
                break;
            case 2:
                ivAddCart.setImageResource(R.drawable.icon_add_shoping_cart_theme2);
                break;
            case 3:
                ivAddCart.setImageResource(R.drawable.icon_add_shoping_cart_theme3);
                break;

            case 5:
                ivAddCart.setImageResource(R.drawable.icon_add_shoping_cart_theme4);
                break;
        }

        holder.setOnClickListener(R.id.ivAddCart, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLoginOrRedirect returns true, the click ends here without posting
                // anything.
                if (LoginHelper.checkLoginOrRedirect(mContext)) {
                    return;
                }
                if (product.getIsSellOut()==1){
                    ToastUtils.show("该商品已售罄");
                    return;
                }
                // Reads the product image's window coordinates and posts them with both the shelf
                // id and the product id.
                int[] location = new int[2];
                holder.getView(R.id.ivProduct).getLocationInWindow(location);
                EventBus.getDefault().post(new ProductShelfQuery(location, product.getPrdtShelftId(),product.getPrdtId()));
            }
            });
        // The last row, judged against the current data size, shows ivLastDiven in place of
        // ivBottomDivenLine. Both flags are set on every bind to cover recycled rows.
        if (holder.getAdapterPosition()==getData().size()-1){
            holder.setVisible(R.id.ivBottomDivenLine,false);
            holder.setVisible(R.id.ivLastDiven,true);
        }else{
            holder.setVisible(R.id.ivBottomDivenLine,true);
            holder.setVisible(R.id.ivLastDiven,false);
        }
    }
}
