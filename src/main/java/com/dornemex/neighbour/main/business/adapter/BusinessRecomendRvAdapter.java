/*
 * Binds the business-area recommendation list, where each SectionBean is shown with one of seven
 * layouts chosen by its item type. convert hands every row to convertSectionItem, which switches
 * on the view type and fills that layout. Depending on the type, it builds a horizontal or
 * vertical inner list with a fresh adapter and layout manager, fills fixed image slots, or shows a
 * banner above a goods strip. Item clicks go one of three ways: an EventBus ProductTag post,
 * CommonJumper.jump, or a web page opened through WebPageLauncher with a URL built from
 * AppConstants and the access-token parameter. Every click handler except the case 3 image taps
 * first calls LoginHelper.checkLoginOrRedirect and stops when it returns true.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.widget.HorizontalRecyclerView;
import com.dornemex.neighbour.improve.widget.SpacingItemDecoration;
import com.dornemex.neighbour.main.business.event.ProductTag;
import com.dornemex.neighbour.main.home.bean.SectionBean;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.main.home.navigation.CommonJumper;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.dornemex.neighbour.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 商圈推荐分组adapter
 */

public class BusinessRecomendRvAdapter extends BaseMultiItemQuickAdapter<SectionBean, BaseViewHolder> {


    /**
     * Registers one layout for each view type from 1 to 7; a SectionBean reporting any other item
     * type has no layout registered here. The adapter starts with null data, which is supplied
     * later through the base adapter.
     */
    public BusinessRecomendRvAdapter() {
        super(null);
        addItemType(1, R.layout.item_business_widget_1);
        addItemType(2, R.layout.item_business_widget_2);
        addItemType(3, R.layout.item_business_widget_3);
        addItemType(4, R.layout.item_business_widget_4);
        addItemType(5, R.layout.item_business_widget_5);
        addItemType(6, R.layout.item_business_widget_6);
        addItemType(7, R.layout.item_business_widget_7);
    }

    /**
     * Runs on every bind, recycled holders included, and creates new inner adapters and click
     * listeners on each call. The switch is the whole method, so a return inside a case ends the
     * bind.
     */
    protected void convertSectionItem(BaseViewHolder helper, SectionBean sectionBean) {
        // A new layout manager is made per bind because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time. Cases 1, 2, 5 and 6 switch it to
        // horizontal, while case 7 keeps the default vertical orientation.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        switch (helper.getItemViewType()) {
            case 1:
                HorizontalRecyclerView horizontalRv = helper.getView(R.id.horizontalRv);
                linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                horizontalRv.setLayoutManager(linearLayoutManager);
                // The inner adapter sizes its items from the list length given here (four across,
                // or 4.4 across when there are more than four).
                BusinessWidget1InnerAdapter adapter = new BusinessWidget1InnerAdapter(mContext, sectionBean.getSectionDetailVoList());
                horizontalRv.setAdapter(adapter);
                adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // When checkLoginOrRedirect returns true the tap is dropped; otherwise the
                        // tapped item's target ID is posted as a ProductTag event for the EventBus
                        // subscriber to handle.
                        if (LoginHelper.checkLoginOrRedirect(mContext)) return;
                        SectionItemBean bean = adapter.getData().get(position);
                        EventBus.getDefault().post(new ProductTag(bean.getTargetID()));
                    }
                });
                break;
            case 2:
                List<SectionItemBean> innerDataList = sectionBean.getSectionDetailVoList();
                // The title and the inner strip are only filled when the section has items.
                if (!StringUtils.isListEmpty(innerDataList)) {
                    helper.setText(R.id.tvTypeName, sectionBean.getSectionName());
                    HorizontalRecyclerView horizontalRvWidget2 = helper.getView(R.id.horizontalRv);
                    linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                    horizontalRvWidget2.setLayoutManager(linearLayoutManager);
                    BusinessWidget2InnerRvAdapter horizontalAdapter = new BusinessWidget2InnerRvAdapter(mContext, innerDataList);
                    horizontalRvWidget2.setAdapter(horizontalAdapter);
                }
                break;
            case 3:
                List<SectionItemBean> dataList = sectionBean.getSectionDetailVoList();
                List<ImageView> ivList = new ArrayList<>();
                if (ivList.size() == 0) {
                    ivList.add((ImageView) helper.getView(R.id.ivImage1));
                    ivList.add((ImageView) helper.getView(R.id.ivImage2));
                    ivList.add((ImageView) helper.getView(R.id.ivImage3));
                }

                // Item i goes into image slot i, so this layout expects at most three items. Slots
                // beyond the item count are not touched.
                for (int i = 0; i < dataList.size(); i++) {

                    SectionItemBean sectionItemBean = dataList.get(i);
                    // RoundedCorners takes its radius in pixels, so the corner size does not scale
                    // with screen density.
                    RequestBuilder<Drawable> builder = Glide.with(mContext)
                            .load(sectionItemBean.getIconUrl())
                            .transform(new RoundedCorners(6));
                    builder.into(ivList.get(i));
                    final SectionItemBean clickedBean = dataList.get(i);
                    // The tap opens the item through CommonJumper.jump, and this handler has no
                    // login check.
                    ivList.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonJumper.jump(mContext, clickedBean);
                        }
                    });
                }

                break;
            case 4:
                List<SectionItemBean> dataList2 = sectionBean.getSectionDetailVoList();
                List<ImageView> ivList2 = new ArrayList<>();
                if (ivList2.size() == 0) {
                    ivList2.add((ImageView) helper.getView(R.id.ivImage1));
                    ivList2.add((ImageView) helper.getView(R.id.ivImage2));
                    ivList2.add((ImageView) helper.getView(R.id.ivImage3));
                    ivList2.add((ImageView) helper.getView(R.id.ivImage4));
                }

                // Item i goes into image view i, so at most four items are expected. Only views
                // that have an item are made visible; the rest are cleared and hidden below.
                for (int i = 0; i < dataList2.size(); i++) {
                    ivList2.get(i).setVisibility(View.VISIBLE);
                    SectionItemBean sectionItemBean = dataList2.get(i);
                    Glide.with(mContext).load(sectionItemBean.getIconUrl())
                            .into(ivList2.get(i));
                    final SectionItemBean clickedBean = dataList2.get(i);
                    ivList2.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (LoginHelper.checkLoginOrRedirect(mContext)) return;
                            CommonJumper.jump(mContext, clickedBean);
                        }
                    });
                }
                // Glide.clear cancels any pending load and removes the image, and the listener is
                // dropped. This keeps a hidden slot from showing or opening an item from a section
                // bound earlier. For example, four views and two items leave indices 2 and 3 gone.
                for (int i = dataList2.size(); i < ivList2.size(); i++) {
                    Glide.with(mContext).clear(ivList2.get(i));
                    ivList2.get(i).setOnClickListener(null);
                    ivList2.get(i).setVisibility(View.GONE);
                }
                break;
            case 5:
                helper.setText(R.id.tvTypeName, sectionBean.getSectionName());
                HorizontalRecyclerView hvrv = helper.getView(R.id.horizontalRv);
                List<SectionItemBean> list5 = sectionBean.getSectionDetailVoList();
                // This return leaves the whole method. It only skips the rest of this case,
                // because nothing follows the switch.
                if(list5.size() == 0){
                    hvrv.setVisibility(View.GONE);
                    return;
                }
                hvrv.setVisibility(View.VISIBLE);
                linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                hvrv.setLayoutManager(linearLayoutManager);
                BusinessWidget5InnerAdapter adapter5 = new BusinessWidget5InnerAdapter(list5);
                hvrv.setAdapter(adapter5);
                // A recycled holder keeps the decorations added in earlier binds, so the 15dp
                // spacing is added only when none exists. Without the check, every rebind would
                // stack another decoration and widen the gaps.
                if(hvrv.getItemDecorationCount() == 0){
                    int leftMargin = DensityUtils.dip2px(mContext, 15);

                    hvrv.addItemDecoration(new SpacingItemDecoration(leftMargin, 0));
                }

                adapter5.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if(LoginHelper.checkLoginOrRedirect(mContext)) return;
                        SectionItemBean innerBean = (SectionItemBean) sectionBean.getSectionDetailVoList().get(position);
                        // The URL is built in this order: base URL, mobile path, "?", the
                        // access-token parameter, then the activity-detail route ending in the
                        // item's target ID.
                        String url = AppConstants.getBaseUrl() + AppConstants.getMobilePath() +
                                "?" + WebPageLauncher.getAccessTokenParam(mContext) +
                                "/commerce/activity/detail/" + innerBean.getTargetID();
                        WebPageLauncher.openPage(mContext, url);
                    }
                });
                break;
            case 6:
                helper.setText(R.id.tvTypeName, sectionBean.getSectionName());
                List<SectionItemBean> bannerList = new ArrayList<>();
                List<SectionItemBean> goodsList = new ArrayList<>();
                // Items whose isBanner is 1 go to the banner and every other value goes to the
                // goods strip, each list keeping the original order.
                for(SectionItemBean itemBean : (List<SectionItemBean>) sectionBean.getSectionDetailVoList()){
                    if(itemBean.getIsBanner() == 1){
                        bannerList.add(itemBean);
                    } else {
                        goodsList.add(itemBean);
                    }
                }
                BGABanner bgaBanner = helper.getView(R.id.bgaBanner);
                // The banner and the goods strip are shown or hidden independently. A section can
                // therefore show either, both, or only its title.
                if(bannerList.size() == 0){
                    bgaBanner.setVisibility(View.GONE);
                } else {
                    bgaBanner.setVisibility(View.VISIBLE);
                    // Autoplay is turned off for a single banner image, since there is nothing to
                    // rotate to.
                    if(bannerList.size() == 1){
                        bgaBanner.setAutoPlayAble(false);
                    } else {
                        bgaBanner.setAutoPlayAble(true);
                    }
                    bgaBanner.setAdapter(new BGABanner.Adapter<ImageView, SectionItemBean>() {
                        @Override
                        public void fillBannerItem(BGABanner banner, ImageView itemView, SectionItemBean model, int position) {
                            loadBannerImage(banner, itemView, model, position);
                        }
                    });
                    bgaBanner.setData(bannerList, null);
                    bgaBanner.setDelegate(new BGABanner.Delegate<ImageView, SectionItemBean>() {
                        @Override
                        public void onBannerItemClick(BGABanner banner, ImageView itemView, SectionItemBean model, int position) {
                            if(LoginHelper.checkLoginOrRedirect(mContext)) return;
                            // position indexes bannerList, the same list passed to setData, so it
                            // maps straight to the tapped banner item.
                            SectionItemBean jumpBean = bannerList.get(position);
                            CommonJumper.jump(mContext, jumpBean);
                        }
                    });
                }

                HorizontalRecyclerView hvrvWidget6 = helper.getView(R.id.horizontalRv);
                if(goodsList.size() == 0){
                    hvrvWidget6.setVisibility(View.GONE);
                } else {
                    hvrvWidget6.setVisibility(View.VISIBLE);
                    linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                    hvrvWidget6.setLayoutManager(linearLayoutManager);
                    hvrvWidget6.setAdapter(new BusinessWidget6InnerRvAdapter(mContext, goodsList));
                }

                break;
            case 7:
                List<SectionItemBean> innerList7 = sectionBean.getSectionDetailVoList();
                if(!ListUtils.isEmpty(innerList7)){
                    helper.setText(R.id.tvTypeName, sectionBean.getSectionName());
                    RecyclerView verticalRv = helper.getView(R.id.verticalRv);
                    // The layout manager is left vertical here, so the shop list stacks top to
                    // bottom inside the row.
                    verticalRv.setLayoutManager(linearLayoutManager);
                    BusinessWidget7InnerRvAdapter verticalAdapter = new BusinessWidget7InnerRvAdapter(innerList7);
                    verticalRv.setAdapter(verticalAdapter);
                    verticalAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if(LoginHelper.checkLoginOrRedirect(mContext)) return;
                            SectionItemBean itemBean = verticalAdapter.getData().get(position);
                            // This uses the same URL prefix as case 5, but with the shop-detail
                            // route and the item's target ID.
                            String url = AppConstants.getBaseUrl() + AppConstants.getMobilePath() +
                                    "?" + WebPageLauncher.getAccessTokenParam(mContext) +
                                    "/commerce/eshop/detail/" + itemBean.getTargetID();
                            WebPageLauncher.openPage(mContext, url);
                        }
                    });
                    // See-more is visible only when the section has shops to list.
                    helper.setVisible(R.id.tvSeeMore, true);
                } else {
                    helper.setVisible(R.id.tvSeeMore, false);
                }
                // The listener is set even when the button is hidden. It goes through
                // onSeeMoreClick, which applies its own login check.
                helper.setOnClickListener(R.id.tvSeeMore, v -> onSeeMoreClick(v));
                break;
            default:
                break;
        }
    }

    /**
     * Glide applies the transforms in order: CenterCrop first fills the banner view, then
     * RoundedCorners(6) rounds the cropped bitmap. Reversing the order would let the crop cut the
     * rounded corners away.
     */
    private void loadBannerImage(BGABanner banner, ImageView view, SectionItemBean model, int position) {
        RequestBuilder<Drawable> builder = Glide.with(mContext)
                .load(model.getIconUrl())
                .transform(new CenterCrop(),
                        new RoundedCorners(6));
        builder.into(view);
    }

    private void onSeeMoreClick(View view) {
        if(LoginHelper.checkLoginOrRedirect(mContext)) return;
        // This uses the same prefix as the item URLs, ending in the shops route instead of a
        // detail route.
        String url = AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/commerce/shops";
        WebPageLauncher.openPage(mContext, url);
    }

    /**
     * The base adapter calls convert for each bound row, and all type-specific work is delegated
     * to convertSectionItem.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, SectionBean sectionBean) {
        convertSectionItem(baseViewHolder, sectionBean);
    }
}
