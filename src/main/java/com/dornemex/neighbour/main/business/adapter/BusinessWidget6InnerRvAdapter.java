/*
 * Binds each product card in a horizontal product row: a square image, one status tag, a price, a
 * name and a theme-coloured add-to-cart button. The constructor computes a single card width from
 * the screen width, and every bind applies it to the image. Tapping the cart button posts a
 * ProductShelfQuery event carrying the image's window position. Tapping the image opens the
 * product detail web page.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.main.business.event.ProductShelfQuery;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.dornemex.neighbour.utils.DensityUtils;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BusinessWidget6InnerRvAdapter extends BaseQuickAdapter<SectionItemBean, BaseViewHolder> {
    /**
     * Side length in pixels for every product image, computed once per adapter from the screen
     * width.
     */
    private int cardWidth;
    public BusinessWidget6InnerRvAdapter(Context context, List<SectionItemBean> data) {
        super(R.layout.item_business_widget6_inner, data);
        // Screen width minus four 15dp gaps. For example, a 1080px screen at density 3 gives 1080
        // - 45 * 4 = 900, and 900 / 3.6 gives a cardWidth of 250px.
        double fex = (ScreenUtils.getScreenWidth( context) - (DensityUtils.dip2px( context, 15.0F)) * 4.0);

        cardWidth= (int) (fex/3.6);
    }
    @Override
    protected void convert(BaseViewHolder helper, SectionItemBean item) {
        bindProductItem(helper, item);
    }


    /**
     * Called for every row through convert.
     */
    protected void bindProductItem(BaseViewHolder holder, final SectionItemBean bean) {
        final ImageView imageView = holder.getView(R.id.ivProduct);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Width and height are both set to cardWidth, so every product image is a square of the
        // same size.
        layoutParams.width=cardWidth;
        layoutParams.height=cardWidth;
        TextView tvTag = holder.getView(R.id.tvTag);
        // Only one tag is shown, in priority order: sold out, then activity, then hot sale. A bean
        // with both isSellOut == 1 and a nonzero isActivity shows only the sold-out tag.
        if (bean.getIsSellOut()==1){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(mContext.getResources().getString(R.string.sell_out));
            tvTag.setBackgroundResource(R.drawable.bg_tag_sell_out);
        } else if (bean.getIsActivity()!=0){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(mContext.getResources().getString(R.string.promotion));
            tvTag.setBackgroundResource(R.drawable.bg_tag_promotion);
        } else if (bean.getIsHotSale()!=0){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(mContext.getResources().getString(R.string.hot_sales));
            tvTag.setBackgroundResource(R.drawable.bg_tag_hot_sale);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        TextView tvPrice = holder.getView(R.id.tvPrice);
        // A positive activity price replaces the discount price. For example, activityPrice 9.9
        // shows ¥9.9 even when priceDiscount is 12.
        if (bean.getActivityPrice()>0){
            tvPrice.setText("¥"+bean.getActivityPrice());
        }else{
            tvPrice.setText("¥"+bean.getPriceDiscount());
        }
        // The image is centre-cropped and then given rounded corners with radius 10. The default
        // drawable shows while loading and the error drawable shows if loading fails.
        Glide.with(mContext)
                .load(bean.getProductImg())
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default_error)
                .transform(new CenterCrop(), new RoundedCorners(10))
                .into(imageView);
        holder.setText(R.id.tvName, bean.getProductName());
        final ImageView ivAddCart = holder.getView(R.id.ivAddCart);
        // Theme type 5 uses the theme4 icon. Any other value not listed leaves the cart button's
        // background unchanged from its last bind.
        switch (ThemeUtils.currentThemeType){
            case 0:
                ivAddCart.setBackgroundResource(R.drawable.icon_add_shoping_cart_theme0);
                break;
            case 1:
                ivAddCart.setBackgroundResource(R.drawable.icon_add_shoping_cart_theme1);
                break;
            case 2:
                ivAddCart.setBackgroundResource(R.drawable.icon_add_shoping_cart_theme2);
                break;
            case 3:
                ivAddCart.setBackgroundResource(R.drawable.icon_add_shoping_cart_theme3);
                break;

            case 5:
                ivAddCart.setBackgroundResource(R.drawable.icon_add_shoping_cart_theme4);
                break;

        }

        holder.setOnClickListener(R.id.ivAddCart, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty or null access token the login screen opens and nothing is posted.
                if (StringUtils.isEmptyOrNull(PreferenceStore.getAccessToken(mContext))) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                if (bean.getIsSellOut() == 1) {
                    ToastUtils.showMessage("该商品已售罄");
                    return;
                }
                // Fills location with the product image's x and y in the window, then sends them
                // with the shelf id for whichever subscriber handles ProductShelfQuery.
                int[] location = new int[2];
                imageView.getLocationInWindow(location);
                EventBus.getDefault().post(new ProductShelfQuery(location, bean.getProductShelfId()));
            }
        });

        holder.setOnClickListener(R.id.ivProduct, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is base URL + mobile path + "?" + access-token parameter, followed by
                // the detail path ending in the product shelf id.
                WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?"
                        + WebPageLauncher.getAccessTokenParam(mContext) + "/commerce/product/detail/"+bean.getProductShelfId());
            }
        });
        // The left divider is hidden only for the first card.
        holder.setVisible(R.id.ivDivenLeft, holder.getAdapterPosition()!=0);
    }



}
