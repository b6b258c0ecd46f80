/*
 * Runs the home screen: a pull-to-refresh list of sections with a banner header, a project title
 * that opens a project picker, a message entry, and a drop-down menu for scanning, the circle and
 * sharing. A refresh goes through loadHomeData, which asks HomePresenter and helper presenters for
 * data; the results come back through the view callbacks (showBanners, showSections,
 * showAuthStatus, showCoupons, showNotices and others), which update the list, badges and popups.
 * The auth flag and the section list can arrive in either order, so sectionsReady and
 * defaultSectionFlag record what has arrived. Static caches in Constants, keyed by project id,
 * limit coupon and notice popups to one per project, and EventBus events rebuild the popups or
 * refresh the page after a project change.
 */
package com.dornemex.neighbour.main.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.bean.CircleItem;
import com.dornemex.neighbour.improve.circle.view.CircleIndexActivity;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.collection.LocaleUtils;
import com.dornemex.neighbour.improve.common.dialog.ConfirmDialog;
import com.dornemex.neighbour.improve.common.model.EmptyModelTry;
import com.dornemex.neighbour.improve.common.model.EmptyModelFor;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.login.contract2.LoginContractView;
import com.dornemex.neighbour.improve.mine.contract.AuthStatusContract;
import com.dornemex.neighbour.improve.mine.presenter.AuthStatusPresenter;
import com.dornemex.neighbour.improve.update.download.UpdateManager;
import com.dornemex.neighbour.improve.util.BadgeUtils;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.improve.widget.ScreenNoticePopup;
import com.dornemex.neighbour.improve.widget.dialog.BannerDialog;
import com.dornemex.neighbour.improve.widget.dialog.PermissionExplainDialog;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.bean.BannerBean;
import com.dornemex.neighbour.main.home.bean.BaseBannerBean;
import com.dornemex.neighbour.main.home.bean.CouponEntity;
import com.dornemex.neighbour.main.home.bean.CouponListEntity;
import com.dornemex.neighbour.main.home.bean.SectionBean;
import com.dornemex.neighbour.main.home.bean.UnReadMessageBean;
import com.dornemex.neighbour.main.home.contract.HomeContract;
import com.dornemex.neighbour.main.home.contract.LoginContract;
import com.dornemex.neighbour.main.home.contract.SectionContract;
import com.dornemex.neighbour.main.home.navigation.BannerJumper;
import com.dornemex.neighbour.main.home.navigation.CommonJumper;
import com.dornemex.neighbour.main.home.presenter.HomePresenter;
import com.dornemex.neighbour.main.home.presenter.LoginPresenterImpl;
import com.dornemex.neighbour.main.home.presenter.SectionPresenterImpl;
import com.dornemex.neighbour.main.home.view.ResidencePopup;
import com.dornemex.neighbour.main.home.view.ScanCodeActivity;
import com.dornemex.neighbour.main.home.view.SelectDistrictActivity;
import com.dornemex.neighbour.main.home.view.adapter.IndexRvAdapter;
import com.dornemex.neighbour.model.LoginUserBean;
import com.dornemex.neighbour.model.NoticeListEntity;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.AppVersionUtils;
import com.dornemex.neighbour.utils.DensityUtils;
import com.dornemex.neighbour.utils.DoorKeyRefresher;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.PushRegistrar;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.SessionUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.dornemex.neighbour.widget.CouponPopupWindow;
import com.dornemex.neighbour.widget.SharePopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xh.lib.gui.BaseFragment;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页，包括首页所有内容
 */
public class HomeFragment extends BaseFragment implements AuthStatusContract.View2, SectionContract.SectionView, HomeContract.HomeView, LoginContract.LoginView {

    /**
     * The list that shows the sections; initView sets its minimum height to the screen height.
     */
    @BindView(R.id.rv_index)
    RecyclerView mRvIndex;
    /**
     * Pull-to-refresh container; each refresh, manual or through autoRefresh, runs refreshData and
     * then loadHomeData.
     */
    @BindView(R.id.refresh_index)
    SmartRefreshLayout mRefreshIndex;
    @BindView(R.id.ivSeeMore)
    ImageView ivSeeMore;//右上角功能入口
    @BindView(R.id.tvProjectName)
    TextView tvProjectName;

    /**
     * Project picker popup; initProjectSelector builds it again on every EmptyModelTry event.
     */
    private ResidencePopup projectPopup;//小区筛选view
    /**
     * Drop-down menu built by initPopupMenu; the ivSeeMore click toggles it, and the scan, circle
     * and share handlers close it.
     */
    PopupWindow functionPopup;//添加菜单view
    /**
     * Adapter for the section list; showBanners gives it the banner header and showSections gives
     * it the rows.
     */
    private IndexRvAdapter sectionAdapter;
    /**
     * Circle entry inside the function menu; shown only when the last section list held a section
     * of type 4.
     */
    private RelativeLayout circleLayout;
    private BGABanner bannerView;
    /**
     * Header view holding the banner, inflated once in initBanner and re-added to the adapter on
     * each showBanners.
     */
    private View bannerHeaderView;
    @BindView(R.id.iv_unread_message)
    ImageView mIvUnreadMessage;
    /**
     * Red dot on the circle entry, made visible by showCircle and hidden when the circle is
     * opened.
     */
    ImageView unreadCircleDot;
    @BindView(R.id.rlMessage)
    FrameLayout rlMessage;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    /**
     * Presenter used only to save the login user during loadHomeData.
     */
    private LoginPresenterImpl indexDataHelper;

    /**
     * Set by showSections when any section has type 4; read when the function menu is built or
     * rebuilt.
     */
    private boolean hasCircleSection;
    /**
     * Auth flag from the last showAuthStatus; loadHomeData resets it to true and showSections
     * turns it into the 1 or 0 it passes to updateUnpaidBillStatus.
     */
    private boolean defaultSectionFlag;
    private PermissionExplainDialog cameraPermissionDialog;
    /**
     * True once showAuthStatus has run since the last loadHomeData; showSections applies
     * defaultSectionFlag only when it is set.
     */
    boolean sectionsReady;
    /**
     * Coupon popup from the last showCoupons; showMessageCount marks coupons received on it.
     */
    private CouponPopupWindow couponDialog;
    /**
     * Keeps the first onResume from calling setLoading(false); cleared at the end of every
     * onResume.
     */
    boolean firstResume = true;
    /**
     * Set by showUnreadMessages when the count is above zero and cleared when the message center
     * opens; onResume reloads projects only while it is false.
     */
    boolean hasUnreadMessage;

    @Override
    protected IPresenter getPresenter() {
        // Delegates to getHomePresenter, so the presenter is created the first time the base class
        // asks for it.
        return getHomePresenter();
    }

    /**
     * Registers for the EmptyModelFor, EmptyModelTry and login events handled below; onDestroy
     * undoes this.
     */
    @Override
    protected void initBundleData() {
        //注册eventbus
        EventBus.getDefault().register(this);
    }

    /**
     * 重写此方法，设置自己的Presenter
     */
    protected HomePresenter getHomePresenter() {
        // Creates the presenter once and keeps it in mPresenter; the rest of the class casts
        // mPresenter to HomePresenter, so it must hold the instance made here.
        if (mPresenter == null) {
            mPresenter = new HomePresenter(this);
        }
        return (HomePresenter) mPresenter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the root takes no layout params from the container.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void initView() {
        // 初始化代码
        final int mainHeight = ScreenUtils.getScreenHeight(getActivity());
        // A minimum height of one full screen keeps the list filling the page while it has few
        // rows.
        mRvIndex.setMinimumHeight(mainHeight);

        indexDataHelper = new LoginPresenterImpl(this);
        mRvIndex.setLayoutManager(new LinearLayoutManager(getContext()));
        sectionAdapter = new IndexRvAdapter();
        mRvIndex.setAdapter(sectionAdapter);
        // The menu has to exist before the click listener below uses functionPopup.
        initPopupMenu();
        // A second tap on the menu icon closes the open menu instead of showing it again.
        ivSeeMore.setOnClickListener(v -> {
            if (functionPopup.isShowing()) {
                functionPopup.dismiss();
            } else {
                functionPopup.showAsDropDown(v, 0, 0);
            }
        });

        initProjectSelector();
        initBanner();

        // 在框架中初始化页面事件，如刷新和加载更多
        mRefreshIndex.postDelayed(this::checkUpdate, 500); // 延迟500毫秒
        // Each pull runs refreshData, which reloads all home data through loadHomeData.
        mRefreshIndex.setOnRefreshListener(this::refreshData);
        mRefreshIndex.setEnableLoadMore(false); //首页没有加载更多
        PushRegistrar.initPush();
    }

    /**
     * Passes false as the second argument of UpdateManager.checkUpdate for this automatic check.
     */
    private void checkUpdate() {
        UpdateManager.checkUpdate(getContext(), false);
    }

    /**
     * Skips the load once the fragment has no context, so a refresh firing after detach does
     * nothing.
     */
    private void refreshData(RefreshLayout smartRefreshLayout) {
        if (getContext() != null) {
            loadHomeData();
        }
    }

    /**
     * Builds the function menu from its layout, sets icons for the current theme, wires its three
     * entries and makes the popup close on a tap outside.
     */
    private void initPopupMenu() {

        //初始化添加菜单
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_index_function, null);

        ImageView ivScanCode = (ImageView) view.findViewById(R.id.ivScanCode);
        ImageView ivCircle = (ImageView) view.findViewById(R.id.ivCircle);
        ImageView ivShare = (ImageView) view.findViewById(R.id.ivShare);

       // Theme types 0 to 3 each use their own icon set, and type 5 uses the theme4 set; any other
       // value keeps the icons set in the layout.
       switch (ThemeUtils.currentThemeType){
            case 0:
                ivScanCode.setImageResource(R.drawable.icon_scan_code_theme0);
                ivCircle.setImageResource(R.drawable.icon_circle_theme0);
                ivShare.setImageResource(R.drawable.icon_share_theme0);
                break;
            case 1:
                ivScanCode.setImageResource(R.drawable.icon_scan_code_theme1);
                ivCircle.setImageResource(R.drawable.icon_circle_theme1);
                ivShare.setImageResource(R.drawable.icon_share_theme1);
                break;
            case 2:
                ivScanCode.setImageResource(R.drawable.icon_scan_code_theme2);
                ivCircle.setImageResource(R.drawable.icon_circle_theme2);
                ivShare.setImageResource(R.drawable.icon_share_theme2);
                break;
            case 3:
                ivScanCode.setImageResource(R.drawable.icon_scan_code_theme3);
                ivCircle.setImageResource(R.drawable.icon_circle_theme3);
                ivShare.setImageResource(R.drawable.icon_share_theme3);
                break;
            case 5:
                ivScanCode.setImageResource(R.drawable.icon_scan_code_theme4);
                ivCircle.setImageResource(R.drawable.icon_circle_theme4);
                ivShare.setImageResource(R.drawable.icon_share_theme4);
                break;
        }
        //扫设备二维码
        view.findViewById(R.id.rlScanCode).setOnClickListener(this::onScanCodeClick);
        //未读圆点
        unreadCircleDot = view.findViewById(R.id.iv_unread_circle);
        //圈聚
        circleLayout = view.findViewById(R.id.rlCircle);
        // On a rebuild through EmptyModelTry this uses the circle flag from the last sections
        // result.
        circleLayout.setVisibility(hasCircleSection ? View.VISIBLE : View.GONE);
        circleLayout.setOnClickListener(this::onCircleClick);
        //分享
        view.findViewById(R.id.rlShare).setOnClickListener(this::onShareClick);
        // The popup is built without focus and setFocusable(true) below turns it on; with the
        // background drawable set, a touch outside closes it.
        functionPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // 设置点击外部收起PopupWindow
        functionPopup.setBackgroundDrawable(new BitmapDrawable());
        functionPopup.setOutsideTouchable(true);
        functionPopup.setFocusable(true);
    }

    //扫设备二维码
    private void onScanCodeClick(View view) {
        // The menu closes before the permission request starts.
        functionPopup.dismiss();
        // The explanation dialog opens when the camera request is subscribed and closes in
        // doFinally, whether the request succeeds or fails; only a granted permission opens the
        // scanner.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.CAMERA)
                .doOnSubscribe(this::showCameraPermissionDialog)
                .doFinally(this::dismissCameraPermissionDialog)
                .subscribe(this::onCameraPermissionResult);
    }

    /**
     * Keeps one explanation dialog and reuses it on later scans.
     */
    private void showCameraPermissionDialog(Disposable d) throws Exception {
        if (cameraPermissionDialog == null) {
            cameraPermissionDialog = new PermissionExplainDialog(getActivity());
        }
        cameraPermissionDialog.setExplainText("为了调用摄像头,进行识别二维码,请授予\"拍照\"权限,拒绝后该功能不可用");
        cameraPermissionDialog.show();
    }

    private void dismissCameraPermissionDialog() throws Exception {
        if (cameraPermissionDialog != null) {
            cameraPermissionDialog.dismiss();
        }
    }

    /**
     * True means the camera permission was granted.
     */
    private void onCameraPermissionResult(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            ScanCodeActivity.startFromFragment(this);
        } else {
            showMessage("请授予拍照权限!");
        }
    }


    /**
     * When the login check returns true the click ends here; otherwise the event is recorded, the
     * unread dot is hidden and the circle screen opens.
     */
    private void onCircleClick(View view) {
        if (LoginHelper.checkLoginOrRedirect(getContext())) {
            return;
        }
        SubscribeHelper.fetchData("打开邻里圈");
        unreadCircleDot.setVisibility(View.INVISIBLE);
        startActivity(new Intent(getContext(), CircleIndexActivity.class));
        functionPopup.dismiss();
    }

    /**
     * The share popup is shown at the bottom of the refresh layout, with the title and tip taken
     * from string resources.
     */
    private void onShareClick(View view) {
        functionPopup.dismiss();

        SharePopupWindow mSharePopupWindow = new SharePopupWindow(getActivity(), "",
                getResources().getString(R.string.app_download_title), getResources().getString(R.string.app_download_tip),
                "https://www.download.example/special/8");

        mSharePopupWindow.setUseParentActivity(false);
        mSharePopupWindow.showAtLocation(mRefreshIndex, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 初始化项目选择的弹框
     */
    private void initProjectSelector() {
        // Choosing a project calls onProjectSelected, and the other-project entry opens the
        // district picker and closes this popup.
        projectPopup = new ResidencePopup(getContext());
        projectPopup.setOnResidenceSelectedListener(this::onProjectSelected);
        projectPopup.setOnOtherResidenceClickListener(this::openDistrictSelector);
    }

    /**
     * Shows the login name from preferences and passes the selected project id to the presenter's
     * dismissNotice.
     */
    private void onProjectSelected(String projectId) {
        tvProjectName.setText(PreferenceStore.getLoginName(getContext()));
        ((HomePresenter) mPresenter).dismissNotice(projectId);
    }

    private void openDistrictSelector() {
        Intent intent = new Intent();
        intent.setClass(getContext(), SelectDistrictActivity.class);
        startActivity(intent);
        projectPopup.dismiss();
    }

    private void initBanner() {
        // Inflated against the list with attachToRoot false, so it gets list layout params but
        // stays detached until showBanners adds it as a header.
        bannerHeaderView = getLayoutInflater().inflate(R.layout.header_index_banner, mRvIndex, false);
        //banner
        bannerView = bannerHeaderView.findViewById(R.id.bga_banner_index);
        
        // Banner width is the screen width minus 15dp on each side, and the height keeps a 668:223
        // ratio. For example, a 1080px screen where 15dp is 45px gives 990 and then 990*223/668 =
        // 330px. Multiplying before dividing keeps the integer result from dropping to zero.
        int mBannerLength = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 15) * 2) ;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerLength*223/668);
        bannerView.setLayoutParams(layoutParams);

        setBannerListeners();
    }

    /**
     * With an access token the picker popup opens under the title; without one the district screen
     * opens with isFrom set to 1.
     */
    private void switchProject(TextView ivProjectTitle) {
        if (SessionUtils.hasAccessToken()) {
            projectPopup.showAtAnchor(ivProjectTitle);
        } else {
            Intent intent = new Intent(getContext(), SelectDistrictActivity.class);
            intent.putExtra("isFrom", 1);
            startActivity(intent);
        }
    }

    private void setBannerListeners() {
        // The banner draws items through loadBannerImage and sends taps to onBannerClick.
        bannerView.setAdapter((BGABanner.Adapter<ImageView, BannerBean>) this::loadBannerImage);
        bannerView.setAutoPlayAble(true);
        bannerView.setDelegate((BGABanner.Delegate<ImageView, BannerBean>) this::onBannerClick);
    }

    /**
     * FIT_XY stretches each image to the banner size. An empty url loads nothing, a url starting
     * with http is loaded by Glide, and any other value shows the bundled default banner. The
     * placeholder built in showBanners takes that last path.
     */
    private void loadBannerImage(BGABanner banner, ImageView itemView, BannerBean model, int position) {
        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!TextUtils.isEmpty(model.imageUrl)) {
            if (model.imageUrl.startsWith("http")) {
                //判断图片url是否有效
                Glide.with(mContext)
                        .load(model.imageUrl)
                        .into(itemView);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.iv_index_default_banner)
                        .into(itemView);
            }

        }
    }

    /**
     * Banner taps stop here when the login check returns true; otherwise the click is recorded
     * with the banner id before BannerJumper handles the jump.
     */
    private void onBannerClick(BGABanner banner, ImageView itemView, BannerBean model, int position) {
        if (LoginHelper.checkLoginOrRedirect(mContext)) {
            return;
        }

        new SectionPresenterImpl(this).addAdvertClick(model.id);

        //首页跳转
        BannerJumper.handleBannerJump(mContext, model);

    }

    /**
     * Opens the project picker or the district screen, depending on whether an access token is
     * stored.
     */
    private void onProjectNameClick(View view) {
        switchProject(tvProjectName);
    }

    /**
     * Wires the project title, the message entry and the settings icon; the settings icon is
     * visible only in the home-only mode set by updateHeaderVisibility.
     */
    @Override
    protected void initListener() {
        tvProjectName.setOnClickListener(this::onProjectNameClick);
        rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the message entry does nothing more when the login check returns true.
                if (LoginHelper.checkLoginOrRedirect(getContext())) {
                    return;
                }
                SubscribeHelper.fetchData("打开消息中心");

                //打开H5消息中心界面
                String BASE_URL = AppConstants.getBaseUrl();//baseUrl
                String mobilePath = AppConstants.getMobilePath();
                String param1 = "access_token=" + PreferenceStore.getAccessToken(getContext());

                // The web message center address is the base url and mobile path, then the access
                // token as a query parameter, then the community message route after the hash.
                String message_url = BASE_URL + mobilePath + "?" + param1 + "#/home/msg/community";

                WebPageLauncher.openPage(getContext(), message_url);
                // With the flag cleared, the next onResume reloads projects.
                hasUnreadMessage = false;
            }
        });
        ivSetting.setOnClickListener(this::onLogoutClick);
    }

    /**
     * Logout happens only after the user confirms the dialog.
     */
    private void onLogoutClick(View view) {
        new ConfirmDialog.Builder().setContent2(getResources().getString(R.string.logout_confirm_message)).
                setConfirmListener(this::logout).build(getContext()).show();
    }

    /**
     * Closes the host activity first, then clears the session and unregisters push; the Handler is
     * created on the thread that runs logout.
     */
    private void logout() {

        getActivity().finish();
        //清除登录信息
        SessionUtils.logout();
        //推送反注册
        PushRegistrar.unregisterPush(getActivity(), new Handler());
    }

    /**
     * A stored token or project id triggers autoRefresh, which runs refreshData and loadHomeData.
     * Projects and notices are loaded, and the header mode applied, only when a token is present.
     */
    @Override
    protected void initData() {
        // 这里执行数据获取动作
        if (!StringUtils.isEmptyOrNull(PreferenceStore.getAccessToken(getContext()))
                || !StringUtils.isEmptyOrNull(PreferenceStore.getLoginProjectId(getContext()))) {
            mRefreshIndex.autoRefresh();
        }
        //获取楼盘
        if (!StringUtils.isEmptyOrNull(PreferenceStore.getAccessToken(getContext()))) {
            ((HomePresenter) mPresenter).loadProjects();
            //获取通告
            ((HomePresenter) mPresenter).loadNotices();
            updateHeaderVisibility();
        }
    }

    /**
     * Home-only mode needs both the isOnlyShowHomePage preference and an English context language;
     * it hides the menu and message entries, shows settings and asks the activity to show only the
     * home tab. Otherwise the full header and nav bar come back. The host activity is cast to
     * HomeActivity.
     */
    private void updateHeaderVisibility() {
        if (getContext() == null) {
            return;
        }
        boolean isOnlyShowHome = PrefsUtils.getBoolean("isOnlyShowHomePage", false) && "en".equals(LocaleUtils.getContextLanguage(getContext()));
        if (isOnlyShowHome) {
            ivSeeMore.setVisibility(View.GONE);
            rlMessage.setVisibility(View.GONE);
            ivSetting.setVisibility(View.VISIBLE);
            //隐藏底部tab，只显示home
            if (getActivity() != null) {
                ((HomeActivity) getActivity()).showHomeTab();
            }
        } else {
            ivSeeMore.setVisibility(View.VISIBLE);
            rlMessage.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.GONE);
            //显示全部tab
            if (getActivity() != null) {
                ((HomeActivity) getActivity()).showNavBar();
            }
        }
    }

    /**
     * With a token, this starts the auth check, saves the login user, syncs the language (which
     * reapplies the header mode when done), and loads coupons, the login user and the gray
     * setting. Without a token, only unread messages are loaded. Banners, sections and the door
     * key state are refreshed when either a token or a project id is stored.
     */
    private void loadHomeData() {
        if (!StringUtils.isEmptyOrNull(PreferenceStore.getAccessToken(getContext()))) {
            // 有登陆，获取个人信息>楼栋取值>其他
            //获取未认证信息来判断自己是哪个身份
            ((HomePresenter) mPresenter).setLoading(true);
            new AuthStatusPresenter(this).checkAuthStatus();

            indexDataHelper.saveLoginUser();
            //请求语言设置
            LocaleUtils.syncLanguageSetting(this,()->updateHeaderVisibility());
            ((HomePresenter) mPresenter).loadCoupons();
            //设置用户
            ((HomePresenter) mPresenter).loadLoginUser();
            ((HomePresenter) mPresenter).loadAppGray();
        } else {
            //无登陆，则只获取楼栋取值
            ((HomePresenter) mPresenter).loadUnreadMessages();
        }

        if (!TextUtils.isEmpty(PreferenceStore.getAccessToken(getContext())) || !TextUtils
                .isEmpty(PreferenceStore.getLoginProjectId(getContext()))) {
            ((HomePresenter) mPresenter).loadBanners();
            ((HomePresenter) mPresenter).loadSections();
            //重新请求AppKey状态
            DoorKeyRefresher.refreshKeyState();
        }

        // Shows the stored project name right away; showLoginUser later overwrites it with the
        // server value.
        if (!StringUtils.isEmptyOrNull(PreferenceStore.getLoginName(getContext()))) {
            tvProjectName.setText(PreferenceStore.getLoginName(getContext()));
        }

        // Clears the auth-arrived state for this round and resets the default flag to true. If
        // showAuthStatus runs again before showSections, the sections get its flag; otherwise
        // showAuthStatus applies the flag itself when it arrives.
        sectionsReady = false;
        defaultSectionFlag = true;

    }

    /**
     * A null or empty list becomes one placeholder banner whose image name does not start with
     * http, so loadBannerImage shows the bundled default. With one banner auto-play is off, and
     * with two or more it is on.
     */
    @Override
    public void showBanners(List<BannerBean> banners) {
        if (ListUtils.isEmpty(banners)) {
            banners = new ArrayList<>();
            BannerBean bannerBean = new BannerBean();
            bannerBean.type = "0";
            bannerBean.imageUrl = "iv_index_default_banner.png";
            banners.add(bannerBean);
        }

        if (!ListUtils.isEmpty(banners)) {
            if (banners.size() == 1) {
                bannerView.setAutoPlayAble(false);
            } else {
                bannerView.setAutoPlayAble(true);
            }
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setData(banners, null);
        } else {
            bannerView.setVisibility(View.GONE);
        }
        // Removing all headers before adding keeps the banner header in the list only once across
        // refreshes.
        sectionAdapter.removeAllHeaderView();
        sectionAdapter.addHeaderView(bannerHeaderView);
    }

    /**
     * Only rows whose appType contains "0" can pop up. showType "0" with an empty imageUrl opens a
     * banner dialog, and showType "1" opens a confirm dialog. Other rows are skipped, so several
     * dialogs can open in one call.
     */
    @Override
    public void showBaseBanner(BaseBannerBean baserBanner) {
        for (BannerBean bean: baserBanner.getRows()){
            if (TextUtils.isEmpty(bean.appType) || !bean.appType.contains("0")){
                //非APP自定义，不弹框
                continue;
            }
            if ("0".equals(bean.showType) && TextUtils.isEmpty(bean.imageUrl)){
                //无图片url则展示Banner弹框
                new BannerDialog.BannerDialogBuilder().withBanner(bean).build(getContext()).show();
            }else if ("1".equals(bean.showType)){
                //展示确认弹框
                new ConfirmDialog.Builder()
                        .setTitle(bean.title)
                        .setHideCancel(!TextUtils.isEmpty(bean.isShowCancelButton) && !"1".equals(bean.isShowCancelButton))
                        .setContent2(bean.textPrompt)
                        .setConfirmText(bean.confirmButtonText)
                        .setConfirmListener(()->onPopupBannerClick(bean))
                        .build(getContext())
                        .show();
            }
        }
    }

    /**
     * An empty url does nothing. A url starting with http opens as a web page after
     * CommonJumper.replaceAccessToken rewrites its token, and any other value opens as an in-app
     * page.
     */
    private void onPopupBannerClick(BannerBean bean) {
        if (TextUtils.isEmpty(bean.url)){
            return;
        }
        if (bean.url.startsWith("http")){
            //修改token，打开内链
            WebPageLauncher.openWebPage(mContext, CommonJumper.replaceAccessToken(bean.url), "", "1");

        }else {
            WebPageLauncher.openAppPage(mContext, bean.url);
        }
    }

    /**
     * Each section gets its own type as its item type. Any type-4 section turns on the circle
     * entry, and sections with a type above 13 are dropped through the iterator, which can remove
     * items during the loop. For example, types [1, 4, 15] leave [1, 4] with the circle entry
     * shown.
     */
    @Override
    public void showSections(List<SectionBean> sectionBeans) {
        hasCircleSection = false;
        Iterator<SectionBean> iterator = sectionBeans.iterator();
        while (iterator.hasNext()) {
            SectionBean sectionBean = iterator.next();
            sectionBean.setItemType(sectionBean.getSectionType());
            if (sectionBean.getSectionType() == 4) {
                //设置显示圈聚
                hasCircleSection = true;
            }
            if (sectionBean.getSectionType() > 13) {
                iterator.remove();
            }
        }
        // circleLayout is null until initPopupMenu runs, hence the check.
        if (circleLayout != null) {
            circleLayout.setVisibility(hasCircleSection ? View.VISIBLE : View.GONE);
        }
        sectionAdapter.setNewData(sectionBeans);
        // The auth flag is applied only if showAuthStatus has already run in this load; otherwise
        // showAuthStatus applies it when it arrives.
        if (sectionsReady) {
            //拿到权限标志和模块了再设置默认显示
            sectionAdapter.updateUnpaidBillStatus(defaultSectionFlag ? 1 : 0);
        }
    }

    /**
     * Does nothing for a null bean or an unbound badge view. A count above zero shows the badge
     * and sets hasUnreadMessage, and the same count goes to the launcher badge.
     */
    @Override
    public void showUnreadMessages(UnReadMessageBean unReadMessageBean) {
        if (unReadMessageBean != null) {
            int unReadMessagesNum = unReadMessageBean.getUnreadMessagesNum();
            if (mIvUnreadMessage != null) {
                if (unReadMessagesNum > 0) {
                    hasUnreadMessage = true;
                    mIvUnreadMessage.setVisibility(View.VISIBLE);
                } else {
                    hasUnreadMessage = false;
                    mIvUnreadMessage.setVisibility(View.GONE);
                }

                //设置消息未读数
                BadgeUtils.setBadgeCount(getContext(), unReadMessagesNum);
            }
        }
    }

    /**
     * The dot shows when the item's creation string sorts after the stored circle time. This is a
     * plain String compareTo, so the order follows character order; an empty creation string hides
     * the dot.
     */
    @Override
    public void showCircle(CircleItem item) {
        String circleTime = PreferenceHelper.getString(PreferenceHelper.getCircleTimeKey(getContext()));
        if (!StringUtils.isEmptyOrNull(item.getCreateDateStr()) && item.getCreateDateStr().compareTo(circleTime) > 0) {
            unreadCircleDot.setVisibility(View.VISIBLE);
        } else {
            unreadCircleDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Without a token, the message badge is hidden. With one, projects reload while there are no
     * unread messages, and every resume after the first calls setLoading(false).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (StringUtils.isEmptyOrNull(PreferenceStore.getAccessToken(getContext()))) {
            mIvUnreadMessage.setVisibility(View.INVISIBLE);
        } else {
            if (!hasUnreadMessage){
                ((HomePresenter) mPresenter).loadProjects();
            }
            if (!firstResume){
                ((HomePresenter) mPresenter).setLoading(false);
            }
        }
        firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Closes the function menu and project picker if open, so a coupon or notice popup does not
     * show on top of them.
     */
    private void dismissPopups() {
        if (functionPopup != null && functionPopup.isShowing()){
            functionPopup.dismiss();
        }
        if (projectPopup != null && projectPopup.isShowing()){
            projectPopup.dismiss();
        }
    }

    /**
     * Replaces the project title with the name from the server user model.
     */
    @Override
    public void showLoginUser(LoginUserBean model) {
        tvProjectName.setText(model.getProjectName());
    }

    /**
     * Stores the flag for later showSections calls, marks the auth result as arrived, and applies
     * the flag to the current adapter at once as 1 for true and 0 for false.
     */
    @Override
    public void showAuthStatus(boolean hasAuth) {
        //权限标志保存
        defaultSectionFlag = hasAuth;
        sectionsReady = true;
        //默认显示物业服务
        sectionAdapter.updateUnpaidBillStatus(hasAuth ? 1 : 0);
    }

    /**
     * 切换项目，刷新首页
     *
     * @param emptyModelEvent eventbus 类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelFor emptyModelEvent) {
        // After a project change, shows the new stored name and refreshes the whole page; projects
        // reload only when a token is stored.
        tvProjectName.setText(PreferenceStore.getLoginName(getContext()));
        mRefreshIndex.autoRefresh();
        if (!StringUtils.isEmptyOrNull(PreferenceStore.getAccessToken(getContext()))) {
            ((HomePresenter) mPresenter).loadProjects();
        }
    }

    @Override
    public void finishRefresh() {
        // The refresh layout can be unbound when a late response arrives, hence the null check.
        if (mRefreshIndex != null) {
            mRefreshIndex.finishRefresh();
        }
    }

    /**
     * A non-empty coupon list pops up at most once per project id, recorded in
     * Constants.booleanCache, which lives as long as the process. Open menus close first, and each
     * receive tap goes through onCouponReceive.
     */
    @Override
    public void showCoupons(CouponListEntity couponListEntity) {
        if (couponListEntity != null && !StringUtils.isListEmpty(couponListEntity.getRows())) {
            String districtId = PreferenceStore.getLoginProjectId(getContext());
            if (!Constants.booleanCache.containsKey(districtId)) {
                dismissPopups();
                couponDialog = new CouponPopupWindow(getActivity(), false, couponListEntity.getRows());
                couponDialog.setCouponListener(this::onCouponReceive);
                couponDialog.showAtLocation(mRefreshIndex, Gravity.CENTER, 0, 0);
                Constants.booleanCache.put(districtId, true);
            }
        }
    }

    /**
     * Walks the list from the end, skipping notices already marked as passed. The first unpassed
     * notice found, if this project has none recorded in Constants.stringCache, is shown and
     * recorded, and that record stops any more in the same call. For example, with [A, B, C] where
     * C is passed, only B shows. If nothing shows and no coupon popup has been recorded for the
     * project, circles are loaded.
     */
    @Override
    public void showNotices(List<NoticeListEntity.ScreenNoticeEntity> noticeListEntity) {
        boolean isNoticeShown = false;
        if (!ListUtils.isEmpty(noticeListEntity)) {

            //倒序显示
            final int size = noticeListEntity.size();
            for (int i = size - 1; i >= 0; i--) {
                NoticeListEntity.ScreenNoticeEntity entity = noticeListEntity.get(i);
                //判断是否之前已经显示过了
                if (!AppVersionUtils.isScreenNoticePassed(getContext(), entity.id)) {
                    //判断是否之前已经主动弹过一次
                    String districtId = PreferenceStore.getLoginProjectId(getContext());
                    if (!Constants.stringCache.containsKey(districtId)) {
                        //显示这个公告
                        dismissPopups();
                        showNoticeDialog(true, entity);
                        Constants.stringCache.put(districtId, entity.id);
                        isNoticeShown = true;
                    }
                }
            }
        }
        if (!isNoticeShown) {
            //未显示公告时继续请求
            String districtId = PreferenceStore.getLoginProjectId(getContext());
            if (!Constants.booleanCache.containsKey(districtId)) {
                ((HomePresenter) mPresenter).loadCircles();
            }
        }
    }



    /**
     * The notice popup opens centered over the refresh layout with false and the isHomeNotice flag
     * as constructor arguments.
     */
    private void showNoticeDialog(boolean isHomeNotice, NoticeListEntity.ScreenNoticeEntity data) {
        ScreenNoticePopup noticePopup = new ScreenNoticePopup(getActivity(), false,
                isHomeNotice,  data);
        noticePopup.showAtLocation(mRefreshIndex, Gravity.CENTER, 0, 0);
    }

    /**
     * Rebuilds the project picker and the function menu, replacing the popups and the circle dot
     * view. It returns early when the fragment has no context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelTry modelTry){
        if (getContext() == null){
            return;
        }
        //重新初始化首页 pop
        initProjectSelector();
        initPopupMenu();
    }

    /**
     * Forwards the tapped coupon and its list position to the presenter; the result comes back
     * through showMessageCount.
     */
    public void onCouponReceive(CouponEntity couponEntity, int position) {
        ((HomePresenter) mPresenter).receiveCoupon(couponEntity, position);
    }

    @Override
    public void showMessageCount(int message) {
        ToastUtils.show("领取成功");
        couponDialog.markCouponReceived(message);
    }

    @Override
    public void showMessage2(String code, String msg) {
        PreferenceStore.setLoginProjectId(getContext(),code);
        PreferenceStore.setLoginName(getContext(),msg);
        tvProjectName.setText(""+msg);
        mRefreshIndex.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1112 with RESULT_OK. The result must be a non-empty,
        // 32-character string that does not start with http; any other value shows the
        // device-code-only toast.
        if (1112 == requestCode && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            if (StringUtils.isEmptyOrNull(result) || result.startsWith("http") ||
                    result.length() != 32) {
                ToastUtils.show("只能识别设备二维码");
            } else {
                String BASE_URL = AppConstants.getBaseUrl();//baseUrl
                String mobilePath = AppConstants.getMobilePath();
                String param1 = WebPageLauncher.getAccessTokenParam(mContext);

                // The device page address is the base url and mobile path, the access token
                // parameter after "?", then the inspection route ending in the scanned code.
                String device_url = BASE_URL + mobilePath + "?" + param1 + "/equipment/inspection/" + result;

                WebPageLauncher.openPage(getContext(),device_url);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy to match the registration in initBundleData, so events stop
        // reaching this instance.
        EventBus.getDefault().unregister(this);
    }

    //处理登陆成功EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginContractView loginSuccessEvent) {
    }

}
