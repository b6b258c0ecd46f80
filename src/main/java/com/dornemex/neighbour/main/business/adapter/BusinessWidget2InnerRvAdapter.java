/*
 * Inner adapter for section type 2: a horizontal strip of product cards, each with a square image,
 * at most one status tag, a price, a name and an add-to-cart button. The constructor fixes
 * itemSize once, and convertItem fills each card and wires its two clicks. An image tap opens the
 * product-detail web page. A cart tap posts a ProductShelfQuery event carrying the image's window
 * position and the shelf ID. The cart icon drawable follows ThemeUtils.currentThemeType.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.login.LoginHelper;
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

public class BusinessWidget2InnerRvAdapter extends BaseQuickAdapter<SectionItemBean, BaseViewHolder> {

    private int itemSize;

    public BusinessWidget2InnerRvAdapter(Context context, List<SectionItemBean> data) {
        super(R.layout.item_business_widget2_inner, data);
        // The screen width minus four 15dp gaps, divided by 3.6, leaves three full cards and part
        // of a fourth. For example, 1080px with dip2px(15) returning 45 gives (1080 - 180) / 3.6 =
        // 250px square.
        double width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 15) * 4);
        itemSize = (int) (width / 3.6);
    }

    protected void convertItem(BaseViewHolder helper, SectionItemBean data) {
        ImageView ivProduct = helper.getView(R.id.ivProduct);
        ivProduct.getLayoutParams().width = itemSize;
        ivProduct.getLayoutParams().height = itemSize;
        TextView tvTag = helper.getView(R.id.tvTag);
        // Only one tag shows, chosen in priority order: sold out, then activity, then hot sale. If
        // none applies, the tag is hidden.
        if(data.getIsSellOut() == 1){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(mContext.getResources().getString(
                    R.string.sell_out));
            tvTag.setBackgroundResource(R.drawable.bg_tag_sell_out);
        } else if(data.getIsActivity() != 0){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(mContext.getResources().getString(
                    R.string.promotion));
            tvTag.setBackgroundResource(R.drawable.bg_tag_promotion);
        } else if(data.getIsHotSale() != 0){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(mContext.getResources().getString(
                    R.string.hot_sales));
            tvTag.setBackgroundResource(R.drawable.bg_tag_hot_sale);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        TextView tvPrice = helper.getView(R.id.tvPrice);
        // The activity price is shown when it is above zero; otherwise the discounted price is
        // shown. Both get the yuan sign prefix.
        if(data.getActivityPrice() > 0){
            tvPrice.setText("¥" + data.getActivityPrice());
        } else {
            tvPrice.setText("¥" + data.getPriceDiscount());
        }

        Glide.with(mContext)
                .load(data.getProductImg())
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default)
                .transform(new CenterCrop(), new RoundedCorners(10))
                .into(ivProduct);
        helper.setText(R.id.tvName, data.getProductName());
        ImageView ivAddCart = helper.getView(R.id.ivAddCart);
        // Theme types 0 to 3 use the theme0 to theme3 cart icons and type 5 uses theme4. Other
        // values leave the background unchanged.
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
        // Listeners are set again on every bind so they capture the current item. The cart handler
        // also receives ivProduct so it can measure that image's position.
        helper.setOnClickListener(R.id.ivProduct, v -> onProductClick(data, v));
        helper.setOnClickListener(R.id.ivAddCart, v -> onAddCartClick(data, ivProduct, v));
        // The left divider is hidden only on the first card, using the adapter position read at
        // bind time.
        helper.setVisible(R.id.ivDivenLeft, !(helper.getAdapterPosition() == 0));
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionItemBean item) {
        convertItem(helper, item);
    }

    private void onProductClick(SectionItemBean data, View view) {
        // The product URL is the shared prefix with the access-token parameter, followed by the
        // product-detail route and the product shelf ID.
        if(LoginHelper.checkLoginOrRedirect(mContext)) return;
        String url = AppConstants.getBaseUrl() + AppConstants.getMobilePath() +
                "?" + WebPageLauncher.getAccessTokenParam(mContext) +
                "/commerce/product/detail/" + data.getProductShelfId();
        WebPageLauncher.openPage(mContext, url);
    }

    private void onAddCartClick(SectionItemBean data, ImageView productView, View view) {
        if(LoginHelper.checkLoginOrRedirect(mContext)) return;
        // Even after the login helper lets the tap through, an empty or null stored access token
        // opens LoginActivity and stops here.
        if(StringUtils.isEmptyOrNull(PreferenceStore.getAccessToken(mContext))){
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        // For a sold-out item, a toast says the item is sold out and nothing is added.
        if(data.getIsSellOut() == 1){
            ToastUtils.showMessage("该商品已售罄");
            return;
        }
        // getLocationInWindow fills the array with the x and y of the image's top-left corner in
        // window coordinates. The ProductShelfQuery subscriber receives that position together
        // with the shelf ID.
        int[] loaction = new int[2];
        productView.getLocationInWindow(loaction);
        EventBus.getDefault().post(new ProductShelfQuery(loaction,
                data.getProductShelfId()));
    }


}
