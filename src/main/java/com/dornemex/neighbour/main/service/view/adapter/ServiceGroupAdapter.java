/*
 * Renders each service group as a title over a grid of its menus and decides what a tap on a menu
 * opens. After a login check and a SubscribeHelper.fetchData call with the menu name, a URL
 * starting with http opens directly; a menu flagged SIN first fetches finance info behind the host
 * view's progress dialog; any other URL is joined onto the mobile page path with the access token.
 */
package com.dornemex.neighbour.main.service.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.improve.widget.MyGridView;
import com.dornemex.neighbour.improve.widget.BaseItemAdapter;
import com.dornemex.neighbour.improve.widget.adapter.ViewHolder;
import com.dornemex.neighbour.main.business.bean.FinanceInfo;
import com.dornemex.neighbour.main.service.bean.ServiceMenuBean;
import com.dornemex.neighbour.main.service.bean.ServiceMenuGroupBean;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.vp.IView;

import java.util.List;

public class ServiceGroupAdapter extends BaseItemAdapter<ServiceMenuGroupBean> {

    /**
     * Host of the progress dialog shown while a SIN menu's finance info loads.
     */
    private IView hostView;

    public ServiceGroupAdapter(Context context, IView hostView, List<ServiceMenuGroupBean> list) {
        super(context, R.layout.item_servie_group, list);
        this.hostView = hostView;
    }

    @Override
    protected void convertItem(ViewHolder holder, ServiceMenuGroupBean item, int position) {
        holder.setText2(R.id.tvGroupName, item.getGroupName());
        MyGridView myGridView = (MyGridView) holder.getView(R.id.gridRv);
        // A new grid adapter and click listener are built on every bind, so a recycled row shows
        // the current group's menus.
        myGridView.setAdapter(new ServiceMenuGridAdapter(context, item.getMenueList()));
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the check returns true the tap goes no further.
                if (LoginHelper.checkLoginOrRedirect(view.getContext())) {
                    return;
                }
                // The grid was given this same list, so the clicked position indexes it directly.
                ServiceMenuBean menuBean = item.getMenueList().get(position);
                SubscribeHelper.fetchData(menuBean.getName());
                String url = menuBean.getUrl();
                if (url.startsWith("http")) {
                    WebPageLauncher.openPage(context, url);
                } else {
                    // Calling equals on the literal keeps a null flag on the plain-URL branch.
                    if ("SIN".equals(menuBean.getFlag())) {
                        hostView.showProgressDialog();
                        ApiClient.getApi()
                                .getFinanceInfo(url)
                                .compose(SwitchSchedulers.applySchedulers())
                                .doFinally(this::dismissProgressDialog)
                                .subscribe(new ApiObserver() {
                                    @Override
                                    protected void onSuccess(Object o) {
                                        handleSinResult((FinanceInfo) o);
                                    }

                                    protected void handleSinResult(FinanceInfo financeInfo) {
                                        // When isSuccess is false nothing opens; the user only
                                        // sees the dialog close.
                                        if (financeInfo.isSuccess()) {
                                            WebPageLauncher.openPage(context, financeInfo.getDetailMsg());
                                        }
                                    }
                                });
                    } else {
                        // url is appended right after the token parameter with no separator added,
                        // so any separator must already be in url.
                        WebPageLauncher.openPage(context, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" +
                                WebPageLauncher.getAccessTokenParam(context) + url);
                    }
                }
            }

            private void dismissProgressDialog() throws Exception {
                hostView.hideProgressDialog();
            }
        });
    }
}
