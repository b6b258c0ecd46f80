/*
 * Feeds the business home screen: banners, top shops and the section list. loadBusinessList
 * converts each raw section to a typed SectionBean, shows the list at once, and when systemSet is
 * 1 starts fillHotSaleSection, which fetches hot-sale products for the logged-in project and fills
 * or drops the first type-2 section before showing the same list again. Both requests share one
 * list instance, so the second showSections sees the changes made by the first pass. Banner
 * loading ends the view's refresh state whether it succeeds or fails.
 */
package com.dornemex.neighbour.main.business.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.business.bean.BusinessBannerInfo;
import com.dornemex.neighbour.main.business.bean.BusinessListBean;
import com.dornemex.neighbour.main.business.bean.Product;
import com.dornemex.neighbour.main.business.bean.TopHotSale;
import com.dornemex.neighbour.main.business.bean.TopShop;
import com.dornemex.neighbour.main.business.contract.BusinessContract;
import com.dornemex.neighbour.main.home.bean.SectionBean;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.ArrayList;
import java.util.List;

public class MainPresenterImpl extends BasePresenter<BusinessContract.HomeView> implements BusinessContract.HomePresenter {
    public MainPresenterImpl(BusinessContract.HomeView view) {
        super(view);
    }

    @Override
    public void loadBanners() {
        // Banner request; both the success and failure paths call finishRefresh, so a
        // pull-to-refresh indicator does not stay active.
        ApiClient.getApi().getBanners()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleBanners((List<BusinessBannerInfo>) data);
                    }

                    protected void handleBanners(List<BusinessBannerInfo> data) {
                        // Refresh ends before the banners are shown.
                        mView.finishRefresh();
                        mView.showBanners(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Failure still ends the refresh, after the base handling runs.
                        mView.finishRefresh();
                    }
                });
    }

    @Override
    public void loadBusinessList() {
        // Section list request; the result may be shown twice, first raw and then after hot-sale
        // data arrives.
        ApiClient.getApi().getBusinessList()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleBusinessList((BusinessListBean) data);
                    }

                    protected void handleBusinessList(BusinessListBean data) {
                        List<SectionBean> sectionList = new ArrayList<>();

                        // Each raw section is written to JSON and read back with a TypeToken, so
                        // its detail list becomes SectionItemBean objects rather than whatever
                        // generic form the first parse produced.
                        Gson gson = new Gson();
                        for (SectionBean sectionBean : data.getCommerceSchemaList()) {
                            SectionBean<List<SectionItemBean>> bean = gson.fromJson(gson.toJson(sectionBean),new TypeToken<SectionBean<List<SectionItemBean>>>(){}.getType());
                            // With systemSet 1, type-2 sections lose their detail list because
                            // their items are loaded separately; with any other value they keep
                            // the items from this response.
                            if (bean.getSectionType() == 2 && data.getSystemSet() == 1) {
                                bean.setSectionDetailVoList(null);
                            }
                            sectionList.add(bean);
                        }

                        // Shown right away, so with systemSet 1 the type-2 section first appears
                        // with a null detail list until fillHotSaleSection completes.
                        mView.showSections(sectionList);
                        //商品推荐模块的数据需要另外获取
                        if(data.getSystemSet()==1){
                            // Passes the same list object, which the hot-sale callback then
                            // changes in place.
                            fillHotSaleSection(sectionList);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Unlike banners, a failed section load reports the message to the view.
                        mView.onCommonRequestFail(msg);
                    }
                });
    }

    /**
     * Fetches hot-sale products for the project id read from PreferenceStore and applies them to
     * the first section of type 2 in the given list.
     */
    private void fillHotSaleSection(List<SectionBean> sectionList){
        ApiClient.getApi().getTopHotSale(PreferenceStore.getLoginProjectId(KingdeeAppLike.getContext()))
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleTopHotSale((TopHotSale) data);
                    }

                    protected void handleTopHotSale(TopHotSale data) {
                        SectionBean sectionBean;
                        // Only the first type-2 section is handled; the break after it leaves any
                        // later type-2 sections with a null detail list.
                        for (int i = 0; i < sectionList.size(); i++) {
                            sectionBean=sectionList.get(i);
                            if (sectionBean.getSectionType() != 2) {
                                continue;
                            }
                            List<SectionItemBean> sectionItemList=new ArrayList<>();
                            // Null data or an empty product list leads to removing the section
                            // instead of showing it empty.
                            if (data != null && !ListUtils.isEmpty(data.getProductList())) {
                                SectionItemBean sectionItemBean;
                                // Each Product becomes one SectionItemBean; the thumbnail, not
                                // pic_url, is used as the image, and priceDiscount as the shown
                                // price.
                                for (Product product : data.getProductList()) {
                                    sectionItemBean = new SectionItemBean();
                                    sectionItemBean.setProductName(product.getPrdtName());
                                    sectionItemBean.setProductImg(product.getThumb_url());
                                    sectionItemBean.setPriceDiscount(product.getPriceDiscount());
                                    sectionItemBean.setProductShelfId(product.getPrdtShelftId());
                                    sectionItemBean.setIsSellOut(product.getIsSellOut());
                                    sectionItemBean.setIsActivity(product.getIsActivity());
                                    sectionItemBean.setActivityPrice(product.getActivityPrice());
                                    sectionItemBean.setIsHotSale(product.getIsHotSale());
                                    sectionItemList.add(sectionItemBean);
                                }
                                sectionBean.setSectionDetailVoList(sectionItemList);
                            } else {
                                // Removing index i and breaking right away avoids skipping
                                // elements; e.g. with types [1, 2, 3] and no products, the list
                                // becomes [1, 3].
                                sectionList.remove(i);
                            }
                            break;
                        }
                        // Shows the changed list even if no type-2 section was found, in which
                        // case it repeats the earlier display.
                        mView.showSections(sectionList);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the list is not shown again, so the type-2 section keeps the
                        // null detail list from the first display.
                        super.onFailure(code, msg);
                    }
                });
    }

    /**
     * The given list is not changed; it is handed back to the view with the shop data.
     */
    @Override
    public void loadTopShop(List<SectionBean> sectionList) {
        // No onFailure override, so a failure gets only ApiObserver's default handling and
        // showTopShop is not called.
        ApiClient.getApi().getTopShop()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleTopShop((TopShop) data);
                    }

                    protected void handleTopShop(TopShop data) {
                        mView.showTopShop(data,sectionList);
                    }
                });
    }

    @Override
    public void start() {

    }
}
