/*
 * Drives the services tab: it binds the page's views, sets up two horizontal lists (recently used
 * and recommended) plus a grouped list, and refreshes them through ServicePresenterImpl. A
 * pull-to-refresh, or initData's auto-refresh, reaches refreshContent, which asks the presenter
 * for service data and recent use only when an access token or project id is stored. The presenter
 * answers through showServiceData, showRecentUse, showServiceMenu or onCommonRequestFail, and each
 * of these ends the refresh spinner. The fragment is registered on EventBus in initBundleData and
 * unregistered in onDestroy; events in between re-run the refresh or rebuild the community popup.
 * Item clicks first pass a login check, then build a URL and open it through WebPageLauncher.
 */
package com.dornemex.neighbour.main.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.model.EmptyModelTry;
import com.dornemex.neighbour.improve.common.model.EmptyModelFor;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.login.contract2.LoginContractView;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.improve.widget.MyListView;
import com.dornemex.neighbour.improve.widget.SpacingItemDecoration;
import com.dornemex.neighbour.main.home.navigation.CommonJumper;
import com.dornemex.neighbour.main.home.presenter.ProjectSwitcher;
import com.dornemex.neighbour.main.home.view.ResidencePopup;
import com.dornemex.neighbour.main.home.view.SelectDistrictActivity;
import com.dornemex.neighbour.main.service.bean.RecentUseBean;
import com.dornemex.neighbour.main.service.bean.RecomendService;
import com.dornemex.neighbour.main.service.bean.ServiceBean;
import com.dornemex.neighbour.main.service.contract.ServiceContract;
import com.dornemex.neighbour.main.service.presenter.ServicePresenterImpl;
import com.dornemex.neighbour.main.service.view.adapter.RecentUseServiceAdapter;
import com.dornemex.neighbour.main.service.view.adapter.RecomendServiceAdapter;
import com.dornemex.neighbour.main.service.view.adapter.ServiceGroupAdapter;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.DensityUtils;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xh.lib.gui.BaseFragment;
import com.xh.lib.vp.IPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Services page view; the presenter holds it through the ServiceContract.ServiceView callbacks and
 * casts nothing back, while the fragment casts mPresenter to ServicePresenterImpl to start loads.
 */
public class ServiceFragment extends BaseFragment implements ServiceContract.ServiceView {

    @BindView(R.id.tvProjectName)
    TextView tvProjectName;
    @BindView(R.id.rlMessage)
    FrameLayout rlMessage;
    @BindView(R.id.ivSeeMore)
    ImageView ivSeeMore;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.llRecentUse)
    LinearLayout llRecentUse;
    @BindView(R.id.llRecomend)
    LinearLayout llRecomend;
    @BindView(R.id.recentUseRv)
    RecyclerView recentUseRv;
    @BindView(R.id.recomendServiceRv)
    RecyclerView recomendServiceRv;
    @BindView(R.id.serviceGroupLv)
    MyListView serviceGroupLv;

    /**
     * Created with no data in setupRecentUseList and filled later through setNewData, so click
     * handlers read positions from its current data.
     */
    private RecentUseServiceAdapter recentUseAdapter;
    private RecomendServiceAdapter recomendAdapter;

    /**
     * Replaced by a new instance on every showServiceData call whose group list is non-empty.
     */
    private ServiceGroupAdapter serviceGroupAdapter;
    //小区弹出框
    private ResidencePopup districtPopup;
    private int selectedIndex;

    /**
     * Delegates to the protected createPresenter so a subclass can supply a different presenter.
     */
    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    /**
     * 创建服务页的Presenter
     */
    protected ServicePresenterImpl createPresenter() {
        return new ServicePresenterImpl(this);
    }

    @Override
    protected void initBundleData() {
        // Registration here must stay paired with the unregister in onDestroy, or EventBus keeps
        // delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        // INVISIBLE rather than GONE keeps the hidden views' space in the layout.
        rlMessage.setVisibility(View.INVISIBLE);
        //不显示更多
        ivSeeMore.setVisibility(View.INVISIBLE);
        initDistrictPopup();//初始化小区弹出菜单

        setupRecentUseList();
        setupRecomendList();

        // Load-more is turned off because each refresh reloads the whole page at once.
        smartRefresh.setOnRefreshListener(refreshLayout -> refreshData(refreshLayout));
        smartRefresh.setEnableLoadMore(false);
    }

    /**
     * The RefreshLayout argument is ignored; a detached fragment (no context) skips the load so
     * preferences are not read without a context.
     */
    private void refreshData(RefreshLayout refreshLayout) {
        //如果还未初始化，直接返回
        if (getContext() == null) {
            return;
        }
        refreshContent();
    }

    private void setupRecentUseList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recentUseRv.setLayoutManager(linearLayoutManager);
        recentUseAdapter = new RecentUseServiceAdapter(null);
        recentUseRv.setAdapter(recentUseAdapter);
        // The guard stops a second spacing decoration from stacking up if the list is set up
        // again. The gap leaves room for four 94dp cells plus five equal gaps: if dip2px gives 188
        // px on a 1080 px screen, (1080 - 4*188)/5 = 65 px after integer division.
        if(recentUseRv.getItemDecorationCount() == 0){
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            int dividerWidth = (screenWidth - 4 * DensityUtils.dip2px(mContext, 94)) / 5;
            recentUseRv.addItemDecoration(new SpacingItemDecoration(dividerWidth, 0));
        }
    }

    private void setupRecomendList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recomendServiceRv.setLayoutManager(linearLayoutManager);
        recomendAdapter = new RecomendServiceAdapter(null);
        recomendServiceRv.setAdapter(recomendAdapter);
    }

    private void adjustServiceGroupHeight(int rowsCount) {
        int totalHeight = 0;
        for (int i = 0; i < rowsCount; i++) {
            View rowView = serviceGroupLv.getChildAt(i);
            totalHeight += rowView.getHeight();
        }
        int divideHeight = DensityUtils.dip2px(getContext(), 40);
    }

    /**
     * The clicked view is ignored; the popup is always anchored to the project name.
     */
    private void onProjectNameClick(View v) {
        showDistrictPopup(tvProjectName);
    }

    @Override
    protected void initListener() {
        // The adapters must already exist, which setupRecentUseList and setupRecomendList in
        // initView ensure; otherwise these calls fail on null.
        tvProjectName.setOnClickListener(view->onProjectNameClick(view));

        recomendAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            onRecomendItemClick(view, position);
        });
        recentUseAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            onRecentUseItemClick(view, position);
        });
    }

    /**
     * Stops when checkLoginOrRedirect returns true. For type 1 the outer URL gets its access token
     * substituted; for type 8 the app path is appended after the base URL, mobile path, "?" and
     * the token parameter. Any other type leaves the URL as the empty string passed to openPage.
     */
    private void onRecomendItemClick(View view, int position) {
        if (LoginHelper.checkLoginOrRedirect(view.getContext())) {
            return;
        }
        RecomendService recomendService = recomendAdapter.getData().get(position);
        String serviceUrl = "";
        if (recomendService.getType() == 1) {
            serviceUrl = recomendService.getOuterUrl();
            serviceUrl = CommonJumper.replaceAccessToken(serviceUrl);
        }
        if (recomendService.getType() == 8) {
            serviceUrl = AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(getContext()) + recomendService.getServiceUrlApp();
        }
        WebPageLauncher.openPage(getContext(), serviceUrl);
    }

    /**
     * Passes the service name to SubscribeHelper.fetchData before navigating. A URL starting with
     * "http" (so also "https") opens directly with its token replaced; anything else, such as
     * "pages/a", is appended to base URL + mobile path + "?" + token parameter.
     */
    private void onRecentUseItemClick(View view, int position) {
        if (LoginHelper.checkLoginOrRedirect(view.getContext())) {
            return;
        }
        RecentUseBean recentUse = recentUseAdapter.getData().get(position);
        SubscribeHelper.fetchData(recentUse.getName());
        if (recentUse.getUrl().startsWith("http")) {
            //跳h5
            WebPageLauncher.openPage(getContext(), CommonJumper.replaceAccessToken(recentUse.getUrl()));
        } else {
            //去app
            String url = AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(getContext()) + recentUse.getUrl();
            WebPageLauncher.openPage(getContext(), url);
        }
    }

    @Override
    protected void initData() {
        // autoRefresh fires the refresh listener set in initView, so the first load follows the
        // same path as a manual pull.
        smartRefresh.autoRefresh();
    }

    /**
     * The title changes only when a login name is stored, otherwise the previous text stays. The
     * user counts as logged out only when both the token and the project id are empty. In that
     * case the spinner is stopped here, because no presenter callback will stop it.
     */
    public void refreshContent() {
        if (!StringUtils.isEmptyOrNull(PreferenceStore.getLoginName(getContext()))) {
            tvProjectName.setText(PreferenceStore.getLoginName(getContext()));
        }
        if (TextUtils.isEmpty(PreferenceStore.getAccessToken(getContext()))
                && TextUtils.isEmpty(PreferenceStore.getLoginProjectId(getContext()))) {//未登录
            smartRefresh.finishRefresh();
        } else {//已登录
            ((ServicePresenterImpl) mPresenter).loadServiceData();
            ((ServicePresenterImpl) mPresenter).loadRecentUse();
        }
    }

    private void showDistrictPopup(TextView parentView) {
        districtPopup.showAtAnchor(parentView);
    }

    @Override
    public void showRecentUse(List<RecentUseBean> recentUseList) {
        finishRefresh();
        if (!StringUtils.isListEmpty(recentUseList)) {
            llRecentUse.setVisibility(View.VISIBLE);
            recentUseAdapter.setNewData(recentUseList);
        } else {
            llRecentUse.setVisibility(View.GONE);
        }
    }

    @Override
    public void showServiceData(ServiceBean data) {
        finishRefresh();

        if (!StringUtils.isListEmpty(data.getRecommendServerces())) {
            llRecomend.setVisibility(View.VISIBLE);
            recomendAdapter.setNewData(data.getRecommendServerces());
        } else {
            llRecomend.setVisibility(View.GONE);
        }

        if (!StringUtils.isListEmpty(data.getCommonlyUsedServerces())) {
            serviceGroupAdapter = new ServiceGroupAdapter(getContext(), this, data.getCommonlyUsedServerces());
            serviceGroupLv.setAdapter(serviceGroupAdapter, true);
        }

    }

    @Override
    public void showServiceMenu() {
        finishRefresh();
    }

    /**
     * Each call builds a new popup and drops the old reference, so listeners attached earlier do
     * not carry over.
     */
    private void initDistrictPopup() {
        districtPopup = new ResidencePopup(getContext());
        districtPopup.setOnResidenceSelectedListener(name -> {
            onDistrictSelected(name);
        });
        districtPopup.setOnOtherResidenceClickListener(() -> {
            openSelectDistrict();
        });
    }

    /**
     * The title is reset from the stored login name, not from the selected name, before
     * ProjectSwitcher switches to the selection.
     */
    private void onDistrictSelected(String name) {
        tvProjectName.setText(PreferenceStore.getLoginName(getContext()));
        ProjectSwitcher.switchProject(name);
    }

    /**
     * Closes the popup after starting the selection screen so it is not left open on return.
     */
    private void openSelectDistrict() {
        Intent intent = new Intent();
        intent.setClass(getContext(), SelectDistrictActivity.class);
        startActivity(intent);
        districtPopup.dismiss();
    }


    /**
     * Updates the project name and reloads the page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelFor event) {
        tvProjectName.setText(PreferenceStore.getLoginName(getContext()));
        smartRefresh.autoRefresh();
    }

    /**
     * Reloads the page after a login-related event so content matches the new session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginContractView event) {
        smartRefresh.autoRefresh();
    }

    /**
     * Rebuilds the popup so it reflects the current community list, but only while the fragment is
     * attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelTry event) {
        //如果还未初始化，直接返回
        if (getContext() == null) {
            return;
        }
        //初始化小区弹出菜单
        initDistrictPopup();
    }


    /**
     * Unregistering after super.onDestroy ends event delivery that began in initBundleData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stops the spinner before swapping in the network error view so the page is not left
     * refreshing.
     */
    @Override
    public void onCommonRequestFail(String msg) {
        finishRefresh();
        showNetErrorView();
    }
}
