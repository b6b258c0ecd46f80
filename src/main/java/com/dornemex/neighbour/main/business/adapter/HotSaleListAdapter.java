/*
 * Binds product rows for a hot-sale list. A tag and a price are chosen from the product's
 * promotion and hot-sale flags, and a sold-out flag then overrides only the tag. A tap on the
 * add-to-cart icon either warns that the item is sold out or posts a ProductShelfQuery on the
 * default EventBus. Taps are dropped whenever LoginHelper.checkLoginOrRedirect returns true.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.widget.adapter.BaseListAdapter;
import com.dornemex.neighbour.improve.widget.adapter.ViewHolder;
import com.dornemex.neighbour.main.business.bean.Product;
import com.dornemex.neighbour.main.business.event.ProductBadgeHolder;
import com.dornemex.neighbour.main.business.event.ProductShelfQuery;
import com.xh.lib.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HotSaleListAdapter extends BaseListAdapter<Product> {

    private Context context;
    private List<Product> productList;


    public HotSaleListAdapter(Context context, List<Product> data) {
        super(context, R.layout.item_index_hot_sale, data);
        this.context = context;
        this.productList = data;

    }


    @Override
    protected void convert(ViewHolder holder, final Product product, int position) {

        TextView mTvTag = (TextView) holder.getView(R.id.tvTag);
        // Promotion outranks hot sale, so a product with both flags shows the promotion tag and
        // its activity price. Every branch sets the tag's visibility, so a recycled row never
        // keeps a stale tag.
        if (product.getIsActivity() != 0) {
            //促销
            holder.setVisible(R.id.ivTagDiven, true);
            mTvTag.setVisibility(View.VISIBLE);
            mTvTag.setText(context.getResources().getString(R.string.promotion));
            mTvTag.setBackgroundResource(R.drawable.bg_tag_promotion);
            holder.setText2(R.id.tvPrice, "\u00A5" + product.getActivityPrice());
        } else if (product.getIsHotSale() != 0) {
            //热销
            holder.setVisible(R.id.ivTagDiven, true);
            mTvTag.setVisibility(View.VISIBLE);
            mTvTag.setText(context.getResources().getString(R.string.hot_sales));
            mTvTag.setBackgroundResource(R.drawable.bg_tag_hot_sale);
            holder.setText2(R.id.tvPrice, "\u00A5" + product.getPriceDiscount());
        } else {
            holder.setVisible(R.id.ivTagDiven, false);
            mTvTag.setVisibility(View.GONE);
            holder.setText2(R.id.tvPrice, "\u00A5" + product.getPriceDiscount());
        }
        // Runs after the branch above, so sold-out replaces only the tag text and background while
        // the price stays as chosen there; a sold-out promotion still shows its activity price.
        if (product.getIsSellOut() == 1) {
            holder.setVisible(R.id.ivTagDiven, true);
            //售罄
            mTvTag.setVisibility(View.VISIBLE);
            mTvTag.setText(context.getResources().getString(R.string.sell_out));
            mTvTag.setBackgroundResource(R.drawable.bg_tag_sell_out);
        }
        holder.setImageUrlWithPlaceholder(R.id.ivProduct, product.getThumb_url(), R.drawable.image_default);

        holder.setText2(R.id.tvName, product.getPrdtName());
        // The see-more arrow and label are always hidden in this list.
        holder.setVisible(R.id.ivSeeMoreArrow, false);
        holder.setVisible(R.id.tvSeeMore, false);
        // A fresh listener is made on each bind and captures this row's product, so a recycled
        // view acts on the product it currently shows.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.checkLoginOrRedirect(v.getContext())) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.ivAddCart:
                        if (product.getIsSellOut() == 1) {
                            ToastUtils.show("该商品已售罄");
                        } else {
                            EventBus.getDefault().post(new ProductShelfQuery(product.getPrdtShelftId()));
                        }
                        break;
                    case R.id.ivSeeMoreArrow:
                    case R.id.tvSeeMore:
                        EventBus.getDefault().post(new ProductBadgeHolder());
                        break;
                }
            }
        };
        View v = holder.getView(R.id.ivAddCart);
        v.setOnClickListener(clickListener);

    }
}
