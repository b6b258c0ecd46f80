/*
 * Shows a recommendation list with a banner header above it, driven by MainPresenterImpl through
 * the HomeView and SectionView callbacks. initView sets up the list, the pull-to-refresh hook and
 * the banner header. initData runs on refresh and on the EmptyModelFor and LoginContractView
 * events, and requests banners and the business list. showBanners fills the banner and attaches it
 * once as the list header; showSections puts the sections into the adapter and asks for top shops
 * for each type 7 section, and showTopShop then fills or removes that section. A banner tap either
 * launches a WeChat mini program or opens a page chosen by the banner's advType.
 */
package com.dornemex.neighbour.main.business.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.model.EmptyModelFor;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.login.contract2.LoginContractView;
import com.dornemex.neighbour.improve.mine.event.EmptyStubNew;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.business.adapter.BusinessRecomendRvAdapter;
import com.dornemex.neighbour.main.business.bean.BusinessBannerInfo;
import com.dornemex.neighbour.main.business.bean.Shop;
import com.dornemex.neighbour.main.business.bean.TopShop;
import com.dornemex.neighbour.main.business.contract.BusinessContract;
import com.dornemex.neighbour.main.business.event.ProductBadgeHolder;
import com.dornemex.neighbour.main.business.event.ProductTag;
import com.dornemex.neighbour.main.business.presenter.MainPresenterImpl;
import com.dornemex.neighbour.main.home.bean.SectionBean;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.main.home.contract.SectionContract;
import com.dornemex.neighbour.main.home.navigation.CommonJumper;
import com.dornemex.neighbour.main.home.presenter.SectionPresenterImpl;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.DensityUtils;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xh.lib.gui.BaseFragment;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecomendFragmentV2 extends BaseFragment implements BusinessContract.HomeView, SectionContract.SectionView {

    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in initView; it holds the section rows and, after the first banner reply, the banner
     * header.
     */
    private BusinessRecomendRvAdapter adapter;

    /**
     * Inflated once with no parent; showBanners checks its parent so it is added as the adapter
     * header only on the first banner reply.
     */
    private View headerView;
    private BGABanner banner;

    @Override
    protected IPresenter getPresenter() {
        // createPresenter is protected, but initData and showSections cast mPresenter to
        // MainPresenterImpl, so an override must return that type or a subclass of it.
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps both onEvent subscribers active
        // for the fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_business_recomend_v2, null);
    }

    @Override
    protected void initView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BusinessRecomendRvAdapter();
        recyclerView.setAdapter(adapter);
        initHeaderBanner();

        // A pull reruns initData; the spinner is stopped by finishRefresh in showBanners or
        // showTopShop.
        smartRefresh.setOnRefreshListener(this::onRefreshRequested);
        // Only pull-down refresh is used; load-more is switched off.
        smartRefresh.setEnableLoadMore(false);

    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        initData();
    }

    private void initHeaderBanner() {
        headerView = getLayoutInflater().inflate(R.layout.header_business_banner, null);
        banner = headerView.findViewById(R.id.bga_banner_index);
        // Banner width is the screen width minus 15 dp on each side, and the height keeps a
        // 223:668 ratio to that width; e.g. a 1080 px screen at density 3 gives 1080 - 90 = 990 px
        // wide and 990 * 223 / 668 ≈ 330.5, cast to 330 px high.
        float imgeWidth = ScreenUtils.getScreenWidth(getActivity()) - 2 * DensityUtils.dip2px(getActivity(), 15);
        float imgeHeight = imgeWidth * 223 / 668;
        // The width still matches the parent; only the height uses the computed value.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) imgeHeight);
        banner.setLayoutParams(layoutParams);

        banner.setAdapter((BGABanner.Adapter<ImageView, BusinessBannerInfo>) this::loadBannerImage);


        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner bgaBanner, View view, Object o, int i) {
                onBannerClicked(bgaBanner, (ImageView) view, (BusinessBannerInfo) o, i);
            }

            public void onBannerClicked(BGABanner banner, ImageView itemView, final BusinessBannerInfo model, int position) {
                // When the helper returns true the tap is dropped, so nothing is recorded or
                // opened.
                if (LoginHelper.checkLoginOrRedirect(getContext())) {
                    return;
                }

                // A non-empty target app id sends the tap to a WeChat mini program, with outUrl as
                // the page path; this branch does not report the click through addAdvertClick.
                if (!TextUtils.isEmpty(model.getTargetAppId())) {

                    String appId = "YOUR_WECHAT_APP_ID";
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = model.getTargetAppId(); // 填小程序原始id
                    req.path = model.getOutUrl();                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);


                } else {


                    // A fresh SectionPresenterImpl is built on each tap to report the click with
                    // the banner id before any page opens.
                    SectionPresenterImpl presenter = new SectionPresenterImpl(RecomendFragmentV2.this);

                    presenter.addAdvertClick(model.getId());

                    String baseUrl = AppConstants.getBaseUrl();

                    // advType picks the destination: 0 is a home detail page by id, 1 an outside
                    // URL, 2 and 3 activity detail pages by billId, 4 a commerce product detail by
                    // billId, and 5 in-app events; any other value only records the click.
                    if (model.getAdvType() == 0) {
                        // Type 0 opens a page only when the id is non-empty; types 2 to 4 build
                        // their URL without checking billId.
                        if (!StringUtils.isEmptyOrNull(model.getId()))
                            WebPageLauncher.openPage(mContext,
                                    AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/home/detail/0/" + model.getId());
                    } else if (model.getAdvType() == 1) {
                        if (!StringUtils.isEmptyOrNull(model.getOutUrl())) {
                            // Links starting with "http" go through
                            // CommonJumper.replaceAccessToken. Other links get the stored token
                            // appended with & if they already contain ?, else with ?; e.g.
                            // "shop/list?id=3" becomes "shop/list?id=3&access_token=<token>".
                            if (model.getOutUrl().startsWith("http")) {
                                WebPageLauncher.openWebPage(mContext, CommonJumper.replaceAccessToken(model.getOutUrl()), "", "1");
                            } else if (model.getOutUrl().contains("?")) {
                                WebPageLauncher.openWebPage(getActivity(), model.getOutUrl() + "&access_token=" + PreferenceStore.getAccessToken(getActivity()), model.getTitle(), "1");
                            } else {
                                WebPageLauncher.openWebPage(getActivity(), model.getOutUrl() + "?access_token=" + PreferenceStore.getAccessToken(getActivity()), model.getTitle(), "1");
                            }
                        }
                    } else if (model.getAdvType() == 2) {
                        // Types 2 and 3 use baseUrl + "/mobile" and a hash route, whereas types 0
                        // and 4 use AppConstants.getMobilePath() with getAccessTokenParam.
                        WebPageLauncher.openPage(getActivity(), baseUrl + "/mobile?access_token=" + PreferenceStore.getAccessToken(getActivity())
                                + "#/home/activity/detail/" + model.getBillId());
                    } else if (model.getAdvType() == 3) {
                        WebPageLauncher.openPage(getActivity(), baseUrl + "/mobile?access_token=" + PreferenceStore.getAccessToken(getActivity())
                                + "#/commerce/activity/detail/" + model.getBillId());
                    } else if (model.getAdvType() == 4) {
                        WebPageLauncher.openPage(mContext,
                                AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/commerce/product/detail/" + model.getBillId());
                    } else if (model.getAdvType() == 5) {
                        // EmptyStubNew is posted at once. ProductBadgeHolder and then ProductTag
                        // with the billId follow after 300 ms; both are queued on the same Handler
                        // with equal delays, so they run in that order.
                        EventBus.getDefault().post(new EmptyStubNew());
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new ProductBadgeHolder());
                            }
                        }, 300);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                EventBus.getDefault().post(new ProductTag(model.getBillId()));
                            }
                        }, 300);
                    }

                }
            }


        });


    }

    private void loadBannerImage(BGABanner banner, ImageView imageView, BusinessBannerInfo model, int position) {
        // FIT_XY stretches the image to the banner's computed size whatever its own aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Only URLs starting with "http" are fetched with the grey placeholder. Anything else
        // shows the bundled default banner, including the item showBanners adds for an empty list,
        // which sets only advType.
        if (model.getUrl() != null && model.getUrl().startsWith("http")) {
            Glide.with(mContext)
                    .load(model.getUrl())
                    .placeholder(R.drawable.image_default_grey)
                    .error(R.drawable.image_default_grey)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.iv_business_default_banner)
                    .into(imageView);
        }
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Both requests are sent only when an access token or a login project id is stored; with
        // neither, nothing is requested.
        if (!TextUtils.isEmpty(PreferenceStore.getAccessToken(getContext())) || !TextUtils.isEmpty(PreferenceStore.getLoginProjectId(getContext()))) {
            ((MainPresenterImpl) mPresenter).loadBanners();
            ((MainPresenterImpl) mPresenter).loadBusinessList();
        }
    }

    protected MainPresenterImpl createPresenter() {
        return new MainPresenterImpl(this);
    }

    @Override
    public void showBanners(List<BusinessBannerInfo> data) {
        // Stops the pull-to-refresh spinner as soon as banners arrive, even if sections are still
        // loading.
        finishRefresh();
        // An empty reply is replaced by one item with advType 0, so the banner still appears with
        // the default image.
        if (StringUtils.isListEmpty(data)) {
            BusinessBannerInfo info = new BusinessBannerInfo();
            info.setAdvType(0);
            data.add(info);
        }
        // Auto-play is turned on only when there are two or more pages.
        banner.setAutoPlayAble(data.size() > 1);
        banner.setData(data, null);
        // On later refreshes the header already has a parent, so it is not added a second time.
        if (headerView.getParent() == null) {
            adapter.addHeaderView(headerView);
        }
    }

    @Override
    public void showSections(List<SectionBean> sections) {
        for (SectionBean sectionBean : sections) {
            // The section type is copied into the item type the adapter uses for the row.
            sectionBean.setItemType(sectionBean.getSectionType());
            // Type 7 sections have their details cleared here and are filled in showTopShop;
            // loadTopShop is called once for each type 7 section, each time with the whole list.
            if (sectionBean.getSectionType() == 7) {
                // 附近工厂不在此时获取
                sectionBean.setSectionDetailVoList(null);
                ((MainPresenterImpl) mPresenter).loadTopShop(sections);
            }
        }
        // The list goes in now with empty type 7 details, and is set again when showTopShop runs.
        adapter.setNewData(sections);
    }

    @Override
    public void showTopShop(TopShop topShops, List<SectionBean> sections) {
        finishRefresh();
        // Only the first type 7 section is looked for; if the index stays -1, the reply changes
        // nothing.
        int shopIndex = -1;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getSectionType() == 7) {
                shopIndex = i;
                break;
            }
        }

        if (shopIndex != -1) {
            SectionBean active = sections.get(shopIndex);
            List<SectionItemBean> items = new ArrayList<>();
            // Each Shop becomes a SectionItemBean carrying its id, name, address and delivery
            // methods, plus the store picture as icon when it is non-null.
            if (topShops != null && !ListUtils.isEmpty(topShops.getMerchantList())) {

                // TopShop -> List<SectionItemBean>
                for (int k = 0; k < topShops.getMerchantList().size(); k++) {
                    Shop shop = topShops.getMerchantList().get(k);
                    SectionItemBean detail = new SectionItemBean();
                    detail.setTargetID(shop.getId());
                    detail.setSectionDetailName(shop.getName());
                    detail.setAddress(shop.getAddress());
                    if (shop.getStorePic() != null) {
                        detail.setIconUrl(shop.getStorePic());
                    }
                    detail.setDeliveryMethodVoList(shop.getDeliveryMethodVoList());
                    items.add(detail);
                }
                active.setSectionDetailVoList(items);
            } else {
                // With no top shops, the section is removed from the same list object the adapter
                // was given, and the adapter is then reset with that list.
                sections.remove(shopIndex);
            }
            adapter.setNewData(sections);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelFor o) {
        // Both events cause a full reload through initData, subject to the same token check.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginContractView contractView) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
