/*
 * Binds product cells that show a square image sized from the screen width, at most one status
 * tag, a price, a name and a theme-dependent add-to-cart icon. Tapping the image opens a product
 * detail web page built from the base URL, the mobile path, the access-token parameter and the
 * product's shelf ID. Tapping the cart icon opens LoginActivity when no access token is stored and
 * shows a toast when the item is sold out. Otherwise it calls the addCart API for one unit and
 * shows a toast when the call succeeds.
 */
package com.dornemex.neighbour.main.home.view.adapter;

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
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.main.business.bean.AddCartResult;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.DensityUtils;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.ToastUtils;

import java.util.List;

public class Widget8InnerRvAdapter extends BaseQuickAdapter {

    /**
     * Side length in pixels of each square product image, computed once at construction.
     */
    private int itemSize;

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindProductItem(holder, (SectionItemBean) o);
    }

    public Widget8InnerRvAdapter(Context context, List<SectionItemBean> data) {
        super(R.layout.item_index_widget8_inner_rv, data);
        // The screen width, less four 15dp gaps, is divided by 3.6. Example: a 1080px screen at
        // density 3 gives (1080 - 180) / 3.6 = 250 px for both width and height.
        itemSize = (int)((ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 15) * 4) / 3.6);

    }

    protected void bindProductItem(BaseViewHolder holder, SectionItemBean bean) {
        ImageView ivProduct = holder.getView(R.id.ivProduct);
        ivProduct.getLayoutParams().width = itemSize;
        ivProduct.getLayoutParams().height = itemSize;

        TextView tvTag = holder.getView(R.id.tvTag);
        // At most one tag shows, in priority order: sold out, then promotion, then hot sale. With
        // none of these set, the tag is GONE.
        if (bean.getIsSellOut() == 1) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(mContext.getResources().getString(R.string.sell_out));
            tvTag.setBackgroundResource(R.drawable.bg_tag_sell_out);
        } else if (bean.getIsActivity() != 0) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(mContext.getResources().getString(R.string.promotion));
            tvTag.setBackgroundResource(R.drawable.bg_tag_promotion);
        } else if (bean.getIsHotSale() != 0) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(mContext.getResources().getString(R.string.hot_sales));
            tvTag.setBackgroundResource(R.drawable.bg_tag_hot_sale);
        } else {
            tvTag.setVisibility(View.GONE);
        }

        TextView tvPrice = holder.getView(R.id.tvPrice);
        // An activity price above zero replaces the discounted price; zero or less falls back to
        // getPriceDiscount.
        if (bean.getActivityPrice() > 0) {
            tvPrice.setText("¥" + bean.getActivityPrice());
        } else {
            tvPrice.setText("¥" + bean.getPriceDiscount());
        }

        // Center-crop runs before the corner rounding, so the 10px corners are cut from the
        // already filled square.
        Glide.with(mContext)
                .load(bean.getProductImg())
                .placeholder(R.drawable.image_default_grey)
                .error(R.drawable.image_default_grey)
                .transform(new CenterCrop(), new RoundedCorners(10))
                .into(ivProduct);
        holder.setText(R.id.tvName, bean.getProductName());

        ImageView ivAddCart = holder.getView(R.id.ivAddCart);
        // Theme types 0 to 3 each use their own icon and type 5 uses the theme4 drawable; any
        // other type sets no background here.
        switch (ThemeUtils.currentThemeType) {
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
        // Only the product image opens the detail page; the name and price are not given this
        // listener.
        View.OnClickListener l = v -> openProductDetail(bean, v);
        holder.setOnClickListener(R.id.ivProduct, l);
        holder.setOnClickListener(R.id.ivAddCart, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty token counts as not logged in and opens the login screen
                // instead of adding to the cart.
                String accessToken = PreferenceStore.getAccessToken(mContext);
                // 未登录
                if (StringUtils.isEmptyOrNull(accessToken)) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Sold-out is checked on the bean as bound, so no request is sent for an item
                    // marked sold out.
                    if (bean.getIsSellOut() == 1) {
                        ToastUtils.showMessage("该商品已售罄");
                    } else {
                        // Requests one unit of this shelf item; SwitchSchedulers sets the threads,
                        // and the observer below handles the result.
                        ApiClient.getApi().addCart(2, bean.getProductShelfId(), 1)
                                .compose(SwitchSchedulers.applySchedulers())
                                .subscribe(new ApiObserver() {
                                    @Override
                                    protected void onSuccess(Object o) {
                                        // The success payload is cast to AddCartResult, but only a
                                        // fixed toast is shown.
                                        showAddCartSuccess((AddCartResult) o);
                                    }

                                    protected void showAddCartSuccess(AddCartResult addCartResult) {
                                        ToastUtils.showMessage("添加成功");
                                   }
                                });
                    }
                }
            }
        });

        int position = holder.getAdapterPosition();
        // The first item hides its left divider and every later item shows it.
        if (position == 0) {
            holder.setVisible(R.id.ivDivenLeft, false);
        } else {
            holder.setVisible(R.id.ivDivenLeft, true);
        }
    }

    private void openProductDetail(SectionItemBean bean, View view) {
        // Example: for shelf ID 42 the URL is the base URL, the mobile path, "?", the token
        // parameter, then "/commerce/product/detail/42".
        String url = AppConstants.getBaseUrl()
                + AppConstants.getMobilePath()
                + "?" + WebPageLauncher.getAccessTokenParam(mContext)
                + "/commerce/product/detail/" + bean.getProductShelfId();
        WebPageLauncher.openPage(mContext, url);
    }
}
