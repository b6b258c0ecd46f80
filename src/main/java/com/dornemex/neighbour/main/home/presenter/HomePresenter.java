/*
 * Drives the home screen. Each public method sends one API request, switches it onto the app's
 * schedulers, binds it to the view's lifecycle and hands the parsed result to
 * HomeContract.HomeView. The section flow builds on itself: loadUnreadMessages turns the home page
 * schema into typed SectionBeans and shows them. It may then start fillOftenUseServices and
 * fillNoticeSections, which fill the same list in place and show it again. setLoading stores the
 * pre-bill in Constants and can start that section flow afterwards. Some results go to shared
 * static state or preferences rather than to the view: the theme type, the pre-bill and the gray
 * flag.
 */
package com.dornemex.neighbour.main.home.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.bean.CircleItemOuter;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.model.EmptyModelTry;
import com.dornemex.neighbour.improve.common.model.TypedItem;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.common.network.SimpleObserver;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.home.bean.AppGrayBean;
import com.dornemex.neighbour.main.home.bean.BannerBean;
import com.dornemex.neighbour.main.home.bean.BaseAdvertiseBean;
import com.dornemex.neighbour.main.home.bean.BaseBannerBean;
import com.dornemex.neighbour.main.home.bean.BaseNoticeBean;
import com.dornemex.neighbour.main.home.bean.CircleItemBean;
import com.dornemex.neighbour.main.home.bean.CouponEntity;
import com.dornemex.neighbour.main.home.bean.CouponListEntity;
import com.dornemex.neighbour.main.home.bean.HomePageListBean;
import com.dornemex.neighbour.main.home.bean.IndexActivityItemBean;
import com.dornemex.neighbour.main.home.bean.OftenUseServiceBean;
import com.dornemex.neighbour.main.home.bean.PreBillVo;
import com.dornemex.neighbour.main.home.bean.SectionBean;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.main.home.bean.UnReadMessageBean;
import com.dornemex.neighbour.main.home.contract.HomeContract;
import com.dornemex.neighbour.model.NoticeListEntity;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.orhanobut.logger.Logger;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends BasePresenter<HomeContract.HomeView> implements HomeContract.HomePresenter {

    /**
     * BasePresenter keeps the view as mView, which every callback below uses.
     */
    public HomePresenter(HomeContract.HomeView view) {
        super(view);
    }

    /**
     * Fetches the theme type rather than banners. The type is written to the static
     * ThemeUtils.currentThemeType and to preferences, then two EventBus events are posted. A
     * missing "type" field throws JSONException, which is caught, so nothing is stored or posted.
     */
    @Override
    public void loadBanners() {
        ApiClient.getApi().getThemeType()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        try {
                            Gson gson = new Gson();
                            // The result arrives as an untyped Object, so it is written back to
                            // JSON text with Gson and re-parsed with org.json to read one field.
                            JSONObject object = new JSONObject(gson.toJson(result));
                            ThemeUtils.currentThemeType = object.getInt("type");
                            PreferenceHelper.putInt("currentThemeType", ThemeUtils.currentThemeType);
                            EventBus.getDefault().post(new EmptyModelTry());
                            // Posted after the static field and the preference are updated, so
                            // subscribers read the new theme type.
                            EventBus.getDefault().post(new TypedItem(3));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the coupon list and passes the whole entity to showCoupons. A failure gets only
     * ApiObserver's default handling.
     */
    @Override
    public void loadCircles() {
        ApiClient.getApi().getCouponList()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<CouponListEntity>() {
                    @Override
                    protected void onSuccess(CouponListEntity result) {
                        handleCoupons(result);
                    }

                    protected void handleCoupons(CouponListEntity result) {
                        mView.showCoupons(result);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void receiveCoupon(CouponEntity entity, int position) {
        // After the coupon is received, the caller's list position is passed back so the view can
        // update that row. Nothing view-specific happens on failure.
        ApiClient.getApi().receiveCoupon(entity.getCouponId(), entity.getRoomId())
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    // The view receives only the original list position, not the server's response
                    // body.
                    @Override
                    protected void onSuccess(Object result) {
                        mView.showMessageCount(position);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
    }

    /**
     * Asks for banners with argument 0. If that response is not successful or has no rows, the
     * adverts request is used instead. If that also has nothing, the stream completes without
     * onNext, so showBanners is not called and the view keeps what it showed before. For example,
     * a successful response with 0 rows followed by adverts with 2 items passes those 2 items to
     * showBanners. Errors are only logged.
     */
    @Override
    public void loadSections() {
        ApiClient.getApi().getBanners(0)
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribeOn(Schedulers.io())
                .flatMap(HomePresenter::loadBannersOrAdverts)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<BannerBean>>() {
                    @Override
                    public void onNext(List<BannerBean> bannerBeans) {
                        mView.showBanners(bannerBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "首页banner");
                    }
                });
    }

    /**
     * Passes the banner rows on only when the response succeeded, its result is non-null and the
     * rows are non-empty. Any failed check starts the adverts request.
     */
    private static ObservableSource loadBannersOrAdverts(ApiResult<BaseBannerBean> it) throws Exception {
        if (it.isSuccess() && it.getResult() != null && !ListUtils.isEmpty(it.getResult().getRows())) {
            return Observable.just(it.getResult().getRows());
        }

        return ApiClient.getApi().getAdverts()
                .subscribeOn(Schedulers.io())
                .flatMap(HomePresenter::loadAdverts);
    }

    /**
     * Uses the same three checks on the advert list. Observable.empty() ends the chain without
     * emitting anything.
     */
    private static ObservableSource loadAdverts(ApiResult<BaseAdvertiseBean> it) throws Exception {
        if (it.isSuccess() && it.getResult() != null && !ListUtils.isEmpty(it.getResult().getAdvertList())) {
            return Observable.just(it.getResult().getAdvertList());
        }

        return Observable.empty();
    }

    /**
     * Asks for banners with argument 3. showBaseBanner is called only when the rows are non-empty.
     * A failure is logged and the view is not called.
     */
    @Override
    public void loadNotices() {
        ApiClient.getApi().getBanners(3)
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseBannerBean>() {
                    @Override
                    protected void onSuccess(BaseBannerBean result) {
                        handleBanner(result);
                    }

                    protected void handleBanner(BaseBannerBean result) {
                        if (result != null && !ListUtils.isEmpty(result.getRows())) {
                            mView.showBaseBanner(result);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        Logger.e("首页广告弹窗获取失败");
                    }
                });
    }

    /**
     * Fills the given list in place. Every type-1 section gets one SectionItemBean per recommended
     * service, copying its name, icon and URL. The same list object is then shown again.
     * showSections is called even when sections is null or empty.
     */
    public void fillOftenUseServices(List<SectionBean> sections) {
        ApiClient.getApi().getOftenUseServices(1)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<OftenUseServiceBean>() {
                    @Override
                    protected void onSuccess(OftenUseServiceBean result) {
                        fillServices(result);
                    }

                    protected void fillServices(OftenUseServiceBean result) {
                        if (!ListUtils.isEmpty(sections)) {
                            for (SectionBean sectionBean : sections) {
                                if (sectionBean.getSectionType() == 1) {
                                    List<SectionItemBean> sectionItemBeans = new ArrayList<>();

                                    // A null recommended-service list is treated as empty, so
                                    // type-1 sections end up with an empty list rather than null.
                                    List<OftenUseServiceBean.OftenUsedAppListBean> recommendServiceList = result.getRecommendServiceList() != null ? result.getRecommendServiceList() : new ArrayList<>();
                                    for (OftenUseServiceBean.OftenUsedAppListBean oftenUsedAppListBean : recommendServiceList) {
                                        SectionItemBean sectionItemBean = new SectionItemBean();
                                        sectionItemBean.setSectionDetailName(oftenUsedAppListBean.getName());
                                        sectionItemBean.setIconUrl(oftenUsedAppListBean.getIcon());
                                        sectionItemBean.setH5URL(oftenUsedAppListBean.getUrl());
                                        sectionItemBeans.add(sectionItemBean);
                                    }
                                    sectionBean.setSectionDetailVoList(sectionItemBeans);
                                }
                            }
                        }

                        mView.showSections(sections);
                    }
                });
    }

    @Override
    public void loadUnreadMessages() {
        // Loads the home page schema rather than unread messages. doFinally ends the
        // pull-to-refresh after success, failure or disposal.
        ApiClient.getApi().getHomePageList()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .doFinally(this::finishHomeRefresh)
                .subscribe(new ApiObserver<HomePageListBean>() {
                    @Override
                    protected void onSuccess(HomePageListBean homePageListBean) {
                        handleHomePage(homePageListBean);
                    }

                    // Each raw section is rebuilt with an element type chosen by sectionType: 1
                    // and any unknown type use SectionItemBean, 2 uses notice items, 3 uses
                    // activity items, 4 uses circle items and 11 uses unpaid bills. When systemSet
                    // is 1, the details of types 1 and 2 are cleared so the follow-up requests can
                    // supply them.
                    protected void handleHomePage(HomePageListBean result) {
                        boolean fillNoticeSections = false;
                        List<SectionBean> sectionBeans = new ArrayList<>();
                        if (!ListUtils.isEmpty(result.getHomePageSchemaList())) {
                            Gson gson = new Gson();

                            boolean isNoticeSection = false;
                            for (SectionBean sectionBean : result.getHomePageSchemaList()) {
                                if (sectionBean.getSectionType() == 1) {
                                    // Gson leaves the generic detail list untyped, so the section
                                    // is serialized and parsed again with a TypeToken to get typed
                                    // list elements.
                                    SectionBean<List<SectionItemBean>> typeSectionBean = gson.fromJson(gson.toJson(sectionBean), new TypeToken<SectionBean<List<SectionItemBean>>>() {
                                    }.getType());
                                    //后台服务管家开关
                                    if (result.getSystemSet() == 1) {
                                        //清空数据，数据另外获取
                                        typeSectionBean.setSectionDetailVoList(null);
                                    }
                                    sectionBeans.add(typeSectionBean);
                                } else if (sectionBean.getSectionType() == 2) {
                                    SectionBean<List<BaseNoticeBean.NoticeListBean>> noticeSectionBean = gson.fromJson(gson.toJson(sectionBean), new TypeToken<SectionBean<List<BaseNoticeBean.NoticeListBean>>>() {
                                    }.getType());
                                    //后台服务管家开关
                                    if (result.getSystemSet() == 1) {
                                        //清空数据，数据另外获取
                                        noticeSectionBean.setSectionDetailVoList(null);
                                    }
                                    sectionBeans.add(noticeSectionBean);
                                    // Types 2 and 11 both need the separate notice request, so
                                    // either one sets this flag.
                                    isNoticeSection = true;
                                } else if (sectionBean.getSectionType() == 3) {
                                    SectionBean<List<IndexActivityItemBean>> actSectionBean = gson.fromJson(gson.toJson(sectionBean), new TypeToken<SectionBean<List<IndexActivityItemBean>>>() {
                                    }.getType());
                                    sectionBeans.add(actSectionBean);
                                } else if (sectionBean.getSectionType() == 4) {
                                    SectionBean<List<CircleItemBean>> circleSectionBean = gson.fromJson(gson.toJson(sectionBean), new TypeToken<SectionBean<List<CircleItemBean>>>() {
                                    }.getType());
                                    sectionBeans.add(circleSectionBean);
                                } else if (sectionBean.getSectionType() == 11) {
                                    //账单
                                    SectionBean<List<BaseNoticeBean.UnPaidBillBean>> circleSectionBean = gson.fromJson(gson.toJson(sectionBean), new TypeToken<SectionBean<List<BaseNoticeBean.UnPaidBillBean>>>() {
                                    }.getType());
                                    sectionBeans.add(circleSectionBean);
                                    isNoticeSection = true;
                                } else {
                                    SectionBean<List<SectionItemBean>> typeSectionBean = gson.fromJson(gson.toJson(sectionBean), new TypeToken<SectionBean<List<SectionItemBean>>>() {
                                    }.getType());
                                    sectionBeans.add(typeSectionBean);
                                }
                            }
                            // Stays false when the schema list is empty, so no notice request is
                            // made in that case.
                            fillNoticeSections = isNoticeSection;
                        }
                        // Shown at once, possibly with cleared detail lists, so the screen renders
                        // before the follow-up requests return.
                        mView.showSections(sectionBeans);
                        if (result.getSystemSet() == 1) {
                            //服务管家开关打开，需要二次获取服务管家下的常用服务数据
                            fillOftenUseServices(sectionBeans);
                        }
                        // Both follow-up requests may run at the same time on the same
                        // sectionBeans list. Each calls showSections, so the later one shows
                        // whatever the other has already filled in.
                        if (fillNoticeSections) {
                            fillNoticeSections(sectionBeans, result.getSystemSet());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // After the default handling, the error message is also shown as a toast.
                        // The sections are not touched.
                        ToastUtils.showMessage(msg);
                    }
                });
    }

    /**
     * Declared to throw Exception so it fits RxJava's Action for the doFinally method reference.
     */
    private void finishHomeRefresh() throws Exception {
        mView.finishRefresh();
    }

    /**
     * Fetches the notice data and fills the sections in place. A type-11 section gets a
     * one-element list with the unpaid bill, if there is one. A type-2 section gets a merged list
     * in this order: work orders (type 1, bill ID, status description as title), then plain
     * notices, then questionnaires (type 2, ID, theme, outer URL). For example, 2 work orders, 1
     * notice and no questionnaires give 3 items under the message-notification name.
     */
    private void fillNoticeSections(List<SectionBean> sectionBeans, int openOftenService) {
        ApiClient.getApi().getHomeNotices()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .doFinally(this::finishNoticeRefresh)
                .subscribe(new ApiObserver<BaseNoticeBean>() {
                    @Override
                    protected void onSuccess(BaseNoticeBean result) {
                        handleNotices(result);
                    }

                    protected void handleNotices(BaseNoticeBean result) {
                        for (SectionBean sectionBean : sectionBeans) {
                            if (sectionBean.getSectionType() == 11) {
                                BaseNoticeBean.UnPaidBillBean unPaidBillBean = result.getUnPaidBill();
                                // With no unpaid bill, the section keeps whatever detail list it
                                // already had.
                                if (unPaidBillBean != null) {
                                    List<BaseNoticeBean.UnPaidBillBean> billBeans = new ArrayList<>();
                                    billBeans.add(unPaidBillBean);
                                    sectionBean.setSectionDetailVoList(billBeans);
                                }
                            } else if (sectionBean.getSectionType() == 2) {
                                // The property-notification name is the default. It is switched to
                                // the message-notification name as soon as any work orders or
                                // questionnaires are present.
                                sectionBean.setSectionName(KingdeeAppLike.getContext().getResources().getString(R.string.index_property_notification));
                                List<BaseNoticeBean.NoticeListBean> noticeListBeanList = new ArrayList<>();

                                //组合成公告类型的格式，以便显示
                                List<BaseNoticeBean.WorkOrderListBean> workOrderListBeans = result.getWorkOrderList();
                                if (!ListUtils.isEmpty(workOrderListBeans)) {
                                    sectionBean.setSectionName(KingdeeAppLike.getContext().getResources().getString(R.string.index_message_notification));
                                    for (BaseNoticeBean.WorkOrderListBean bean : workOrderListBeans) {
                                        BaseNoticeBean.NoticeListBean it = new BaseNoticeBean.NoticeListBean();
                                        it.setId(bean.getBillId());
                                        it.setTitle(bean.getStatusDescription());
                                        it.setType(1);
                                        noticeListBeanList.add(it);
                                    }
                                }

                                List<BaseNoticeBean.NoticeListBean> noticeListBean = result.getNoticeList();
                                if (!ListUtils.isEmpty(noticeListBean)) {
                                    noticeListBeanList.addAll(noticeListBean);
                                }
                                List<BaseNoticeBean.QuestionInvestigation> questionInvestigations = result.getQuestionInvestigationVoList();
                                if (!ListUtils.isEmpty(questionInvestigations)) {
                                    sectionBean.setSectionName(KingdeeAppLike.getContext().getResources().getString(R.string.index_message_notification));
                                    for (BaseNoticeBean.QuestionInvestigation bean : questionInvestigations) {
                                        BaseNoticeBean.NoticeListBean it = new BaseNoticeBean.NoticeListBean();
                                        it.setId(bean.getId());
                                        it.setTitle(bean.getTheme());
                                        it.url = bean.getOuterUrl();
                                        it.setType(2);
                                        noticeListBeanList.add(it);
                                    }
                                }
                                // An empty merged list leaves the earlier detail list in place.
                                // That list may be null, which the removal step below then
                                // catches.
                                if (!ListUtils.isEmpty(noticeListBeanList)) {
                                    sectionBean.setSectionDetailVoList(noticeListBeanList);
                                }
                            }
                        }

                        // Removes only the first type-2 section whose detail list is null or
                        // empty. The break is needed because the for-each iterator would throw
                        // ConcurrentModificationException if the loop went on after the removal.
                        for (SectionBean sectionBean : sectionBeans) {
                            // SectionBean is used as a raw type here, so its detail list is cast
                            // to a raw List before the emptiness check.
                            if (sectionBean.getSectionType() == 2 && ListUtils.isEmpty((List) sectionBean.getSectionDetailVoList())) {
                                sectionBeans.remove(sectionBean);
                                break;
                            }
                        }

                        mView.showSections(sectionBeans);
                    }
                });
    }

    private void finishNoticeRefresh() throws Exception {
        mView.finishRefresh();
    }

    /**
     * Fetches screen notices rather than coupons and passes their list, unchecked, to showNotices.
     * A failure gets only the default handling.
     */
    @Override
    public void loadCoupons() {
        ApiClient.getApi().getScreenNotices()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<NoticeListEntity>() {
                    @Override
                    protected void onSuccess(NoticeListEntity result) {
                        handleScreenNotices(result);
                    }

                    protected void handleScreenNotices(NoticeListEntity result) {
                        List<NoticeListEntity.ScreenNoticeEntity> screenNoticeList = result.screenNoticeList;
                        mView.showNotices(screenNoticeList);
                    }
                });
    }

    /**
     * Fetches the unread-message counts and passes the bean directly to showUnreadMessages.
     */
    @Override
    public void loadProjects() {
        ApiClient.getApi().getUnreadMessages()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<UnReadMessageBean>() {
                    @Override
                    protected void onSuccess(UnReadMessageBean result) {
                        handleUnreadMessages(result);
                    }

                    protected void handleUnreadMessages(UnReadMessageBean result) {
                        mView.showUnreadMessages(result);
                    }
                });
    }


    /**
     * Fetches the pre-bill. After the request ends, whether it succeeded or failed, a true flag
     * reloads the home sections. For example, setLoading(true) stores the pre-bill and then calls
     * loadUnreadMessages, which requests the schema again.
     */
    @Override
    public void setLoading(boolean isLoadLoading) {
        ApiClient.getApi().getPreBill()
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .doFinally(() -> refreshHomeIfNeeded(isLoadLoading))
                .subscribe(new ApiObserver<PreBillVo>() {
                    @Override
                    protected void onSuccess(PreBillVo result) {
                        handlePreBill(result);
                    }

                    protected void handlePreBill(PreBillVo result) {
                        // Stored in a shared static field for other code to read, not passed to
                        // the view.
                        Constants.preBill = result;
                    }
                });
    }

    private void refreshHomeIfNeeded(boolean isLoadLoading) throws Exception {
        if (isLoadLoading) {
            loadUnreadMessages();
        }
    }

    @Override
    public void start() {
    }

    /**
     * Sends the coordinates and reads projectId and projectName from the untyped response using
     * the same Gson to org.json round-trip. A null result returns early. A missing field throws
     * JSONException, which is caught, so showMessage2 is not called.
     */
    @Override
    public void reportLocation(double longitude, double latitude) {
        ApiClient.getApi().getNearbyProject(longitude, latitude)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        if (result == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(gson.toJson(result));
                            mView.showMessage2(object.getString("projectId"), object.getString("projectName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Hands the project ID to ProjectSwitcher. No request is made here.
     */
    @Override
    public void dismissNotice(String projectId) {
        ProjectSwitcher.switchProject(projectId);
    }

    /**
     * Requests circles with arguments 1 and 1 and shows only the first row, and only when the rows
     * are non-empty.
     */
    @Override
    public void loadLoginUser() {
        ApiClient.getApi().getCircles(1, 1)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<CircleItemOuter>() {
                    @Override
                    protected void onSuccess(CircleItemOuter result) {
                        handleCircles(result);
                    }

                    protected void handleCircles(CircleItemOuter result) {
                        List<CircleItem> circles = result.getRows();
                        if (!StringUtils.isListEmpty(circles)) {
                            mView.showCircle(circles.get(0));
                        }
                    }
                });
    }

    /**
     * Reads one config value and stores it as a boolean preference instead of passing it to the
     * view.
     */
    public void loadAppGray() {
        ApiClient.getApi().getAppConfig("pageSchema_ecid_key", "isAppGray")
                .compose(SwitchSchedulers.applySchedulers())
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .subscribe(new ApiObserver<AppGrayBean>() {
                    @Override
                    protected void onSuccess(AppGrayBean appGrayBean) {
                        handleAppGray(appGrayBean);
                    }

                    protected void handleAppGray(AppGrayBean appGrayBean) {
                        // A null bean is stored as false, so an earlier true value is overwritten.
                        PrefsUtils.putBoolean("isAppGray", appGrayBean != null && appGrayBean.isAppGray);
                    }
                });
    }
}
