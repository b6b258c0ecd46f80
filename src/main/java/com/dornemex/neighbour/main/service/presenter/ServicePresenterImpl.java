/*
 * Fetches the service screen's data for the logged-in project and hands it to the view.
 * loadServiceData asks for the project's service list; when the reply's systemSet is 1 that reply
 * is dropped and loadMenuData fetches every menu instead, folding the groups into a fresh
 * ServiceBean, so either way the view ends up in showServiceData. loadRecentUse is a separate
 * request that feeds showRecentUse. Each request is composed with the view's lifecycle binding and
 * the shared scheduler transformer before subscribing, and every reply is cast to its expected
 * bean type.
 */
package com.dornemex.neighbour.main.service.presenter;

import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.service.bean.BaseMenuBean;
import com.dornemex.neighbour.main.service.bean.BaseRecentUseBean;
import com.dornemex.neighbour.main.service.bean.MenuBean;
import com.dornemex.neighbour.main.service.bean.ServiceBean;
import com.dornemex.neighbour.main.service.bean.ServiceMenuBean;
import com.dornemex.neighbour.main.service.bean.ServiceMenuGroupBean;
import com.dornemex.neighbour.main.service.contract.ServiceContract;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.AppEngine;
import com.xh.lib.gui.BasePresenter;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ServicePresenterImpl extends BasePresenter<ServiceContract.ServiceView>
        implements ServiceContract.ServicePresenter {
    public ServicePresenterImpl(ServiceContract.ServiceView mView) {
        super(mView);
    }

    /**
     * Nothing is loaded on start; requests begin only when the view calls loadServiceData or
     * loadRecentUse.
     */
    @Override
    public void start() {

    }

    @Override
    public void loadRecentUse() {
        ApiClient.getApi()
                .getRecentUseServices()
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        // The reply is cast without a check, so a body of another type throws
                        // ClassCastException here.
                        onRecentUseLoaded((BaseRecentUseBean) o);
                    }

                    protected void onRecentUseLoaded(BaseRecentUseBean baseBean) {
                        mView.showRecentUse(baseBean.getLatestUseServiceList());
                    }

                });
    }

    @Override
    public void loadServiceData() {
        ApiClient.getApi()
                .getServiceList(PreferenceStore.getLoginProjectId(AppEngine.getApplication()))
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleServiceBean((ServiceBean) o);
                    }

                    protected void handleServiceBean(ServiceBean serviceBean) {
                        // Only systemSet 1 switches to the full menu; any other value, such as 0,
                        // shows the project's list as received.
                        if (serviceBean.getSystemSet() == 1) {
                            loadMenuData();
                        } else {
                            mView.showServiceData(serviceBean);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The base handling runs first, then the view gets the message so it can
                        // report the failed request.
                        super.onFailure(code, message);
                        mView.onCommonRequestFail(message);
                    }
                });
    }

    private void loadMenuData() {
        ApiClient.getApi()
                .getAllServiceMenus()
                .compose(LifecycleUtils.bindToLifecycle(mView))
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleMenuData((BaseMenuBean) o);
                    }

                    protected void handleMenuData(BaseMenuBean allService) {
                        // Filled only with groups that carry menus; if the whole list is empty the
                        // view still gets a ServiceBean with no groups.
                        List<ServiceMenuGroupBean> groupBeans = new ArrayList<>();
                        List<BaseMenuBean.AllServiceListBean> allServiceList = allService.getAllServiceList();
                        if (!ListUtils.isEmpty(allServiceList)) {
                            for (BaseMenuBean.AllServiceListBean allServiceListBean : allServiceList) {
                                List<MenuBean> menuBeans = allServiceListBean.getList();
                                // Empty groups are skipped: titles A with 3 menus, B with none and
                                // C with 1 yield two groups, A and C.
                                if (ListUtils.isEmpty(menuBeans)) {
                                    continue;
                                }
                                ServiceMenuGroupBean groupBean = new ServiceMenuGroupBean();
                                groupBean.setGroupName(allServiceListBean.getTitle());
                                List<ServiceMenuBean> menuBeansX = new ArrayList<>();
                                for (MenuBean menuBean : menuBeans) {
                                    // Only icon, name and url are copied; the flag is not, so
                                    // ServiceGroupAdapter's SIN check sees whatever
                                    // ServiceMenuBean holds by default.
                                    ServiceMenuBean menu = new ServiceMenuBean();
                                    menu.setIcon(menuBean.getIcon());
                                    menu.setName(menuBean.getName());
                                    menu.setUrl(menuBean.getUrl());
                                    menuBeansX.add(menu);
                                }
                                groupBean.setMenueList(menuBeansX);
                                groupBeans.add(groupBean);
                            }
                        }
                        // The new bean carries only the groups, so its other fields, systemSet
                        // included, keep their defaults.
                        ServiceBean serviceBean = new ServiceBean();
                        serviceBean.setCommonlyUsedServerces(groupBeans);
                        mView.showServiceData(serviceBean);
                    }
                });
    }
}
