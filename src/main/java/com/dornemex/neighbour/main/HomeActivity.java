/*
 * Hosts the app's main screen: a Navigation-component fragment host with a custom horizontal
 * bottom tab bar, a draggable door-key button and a configurable shortcut button. Tabs are NavBean
 * enum constants. Their mutable check and iconUrl fields are state shared with the adapter;
 * selectNav updates these fields, navigates and redraws the bar. The tab list starts from the enum
 * and is pruned by preferences. loadNavConfig then replaces it with the server navigation config,
 * which also decides where the shortcut appears and supplies what openCenterSection opens. Door
 * keys come from caches keyed by the login phone plus the project id, and DoorKeyManager loads
 * them when they are not cached yet. EventBus events trigger refreshes, theme changes and tab
 * switches.
 */
package com.dornemex.neighbour.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.dialog.ConfirmDialog;
import com.dornemex.neighbour.improve.common.model.EmptyModelNew;
import com.dornemex.neighbour.improve.common.model.EmptyModelTry;
import com.dornemex.neighbour.improve.common.model.TypedItem;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.login.contract2.LoginContractView;
import com.dornemex.neighbour.improve.mine.event.EmptyStubNew;
import com.dornemex.neighbour.improve.talkback.GlManager;
import com.dornemex.neighbour.improve.widget.DraggableTouchListener;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.bean.DoorKeyGroup;
import com.dornemex.neighbour.main.home.bean.NavBean;
import com.dornemex.neighbour.main.home.bean.NaviConfigBean;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.main.home.presenter.DoorKeyManager;
import com.dornemex.neighbour.main.home.navigation.CommonJumper;
import com.dornemex.neighbour.main.home.view.MyDoorKeyActivity;
import com.dornemex.neighbour.main.home.view.DoorKeyDialog;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.BleDoorLockManager;
import com.dornemex.neighbour.utils.PermissionUtils;
import com.orhanobut.logger.Logger;
import com.melvirex.message.NotificationUtils;
import com.xh.lib.gui.ProgressListener;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.StatusBarUtil;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.utils.Utils;
import com.xh.lib.view.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends AppCompatActivity implements ProgressListener {

    /**
     * Adapter over NavBean constants. It is created in initBottomNav, and refreshFabAndNav,
     * selectNav, the TypedItem handler and loadNavConfig all read it, so they must run after it
     * exists.
     */
    private BaseQuickAdapter<NavBean, BaseViewHolder> mBottomNavAdapter;
    /**
     * Shown and hidden through the ProgressListener methods below; hiding keeps it for reuse, and
     * onDestroy dismisses it.
     */
    private ProgressBarDialog mProgressDialog;//进度条
    private View fabOpenDoor;
    private View navContainer;
    private FloatingActionButton fabCustom;
    private NavController navController;
    /**
     * Last result of loadNavConfig, possibly null; while it is null the centre shortcut does
     * nothing.
     */
    private NaviConfigBean naviConfig;
    /**
     * Set only by a door-button click and read by the EmptyModelNew handler to rebuild the same
     * cache key.
     */
    private String projectId;
    /**
     * Created lazily and then reused, so showDoorKeys only swaps its data.
     */
    private DoorKeyDialog keyDialog;
    /**
     * Most recent door-key loading dialog, kept so onDestroy can dismiss it if a load is still
     * pending.
     */
    private ProgressDialog doorKeyLoadingDialog;

    private static final long EXIT_INTERVAL_MILLIS = 2000L;
    /**
     * Starting at zero means the gap to the current time always exceeds EXIT_INTERVAL_MILLIS, so
     * the first back press only shows the hint.
     */
    private long lastBackPressTime = 0L;

    /**
     * 1、初始化底部导航栏2、门禁钥匙，3、其他导航栏数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout and the theme attributes resolved
        // later in bindNavItem use this theme.
        ThemeUtils.setTheme(this);
        setContentView(R.layout.activity_home);
        mProgressDialog = new ProgressBarDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.white);

        StatusBarUtil.setStatusBarLightMode(this);

        fabOpenDoor = findViewById(R.id.fab_open_door);
        fabCustom = findViewById(R.id.fab_custom);
        navContainer = findViewById(R.id.nav_container);
        // Order matters. initBottomNav creates the adapter that refreshFabAndNav prunes. EventBus
        // registration comes after both because a pending sticky TypedItem is delivered at
        // registration, and its handler uses the adapter.
        initBottomNav();
        initTouchListeners();
        refreshFabAndNav();
        loginGlIfNeeded();
        EventBus.getDefault().register(this);

        // Asks on every creation while notifications are off; confirming opens the system
        // notification settings.
        if (!NotificationUtils.isNotificationEnabled(HomeActivity.this)) {
            new ConfirmDialog.Builder()
                    .setContent2("请打开\"" + getResources().getString(R.string.app_name)
                            + "\"通知开关,来保证及时收到\""
                            + getResources().getString(R.string.app_name)
                            + "\"的消息通知,是否前去开启?").setConfirmListener(HomeActivity.this::gotoNotificationSettings).build(HomeActivity.this).show();
        }
        //开启后台弹窗权限
        if (PrefsUtils.getBoolean("talkback_enable", true)
                && PrefsUtils.getBoolean("showBackgroundActApply", true)) {
            // The flag is cleared before the request, so the background pop-up permission prompt
            // appears at most once, and only while talkback_enable is true or unset.
            PrefsUtils.putBoolean("showBackgroundActApply", false);
            PermissionUtils.openBackgroundPopupPermission(this);
        }
    }

    private void gotoNotificationSettings() {
        NotificationUtils.gotoSet(HomeActivity.this);
    }

    private void initBottomNav() {
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_home);
        // Setting the graph first makes its start destination current, and the loop below matches
        // that destination's label against tab titles.
        navController.setGraph(R.xml.mobile_navigation);
        RecyclerView rv = findViewById(R.id.rv_bottom_nav);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Copy of the enum constants in declaration order; the element at index 2 is dropped from
        // the initial bar.
        List<NavBean> data = new ArrayList<>(Arrays.asList(NavBean.values()));
        data.remove(2);
        // Checks the tab whose title equals the current destination's label. Because check is a
        // field on enum constants, these flags persist beyond this adapter.
        for (NavBean navBean : data) {
            if (navController.getCurrentDestination() != null && navController.getCurrentDestination().getLabel().equals(navBean.title)) {
                navBean.check = true;
            } else {
                navBean.check = false;
            }
        }

        mBottomNavAdapter = new BaseQuickAdapter<NavBean, BaseViewHolder>(R.layout.item_home_bottom_nav, data) {
            @Override
            protected void convert(BaseViewHolder holder, NavBean item) {
                bindNavItem(holder, item);
            }

            protected void bindNavItem(BaseViewHolder holder, NavBean navBean) {
                CheckBox cb = ((CheckBox) holder.getView(R.id.cb_nav_item));
                ImageView iv = (ImageView) holder.getView(R.id.iv_icon);
                // Each item takes an equal share of the screen width, e.g. 1080 px over 4 tabs
                // gives 270 px each, with -1 meaning match-parent height. The width is recomputed
                // on every bind, so the tabs resize when items are added or removed.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(Utils.getWidth() / mData.size(), -1));
                if (navBean != NavBean.CENTER) {
                    iv.setVisibility(View.GONE);
                    cb.setVisibility(View.VISIBLE);
                    cb.setText(navBean.title);
                    if (navBean.res != -1) {
                        // res is a theme attribute resolved against the current theme, so after a
                        // theme change a redraw picks up new icons; -1 means the tab has no icon.
                        // The array is recycled right after reading, and the drawable is sized 24
                        // dp square above the text.
                        TypedArray typedArray = HomeActivity.this.getTheme().obtainStyledAttributes(new int[]{navBean.res});
                        Drawable drawable = typedArray.getDrawable(0);
                        typedArray.recycle();
                        drawable.setBounds(0, 0, Utils.dip2px(24.0F), Utils.dip2px(24.0F));
                        cb.setCompoundDrawables(null, drawable, null, null);
                    }
                    cb.setChecked(navBean.check);
                    // Not clickable, so touches reach the item click listener instead of toggling
                    // the box.
                    cb.setClickable(false);
                } else {
                    iv.setVisibility(View.VISIBLE);
                    cb.setVisibility(View.GONE);
                    // The centre entry shows only a circle-cropped image from iconUrl, which
                    // loadNavConfig sets.
                    Glide.with(mContext).load(navBean.iconUrl).circleCrop().into(iv);
                }
            }
        };
        mBottomNavAdapter.setOnRecyclerViewItemClickListener((view, position) -> onNavItemClick(view, position));
        rv.setAdapter(mBottomNavAdapter);
    }

    private void onNavItemClick(View view, int position) {
        // The position is resolved against the adapter's current list, which refreshFabAndNav and
        // loadNavConfig may have shortened or reordered.
        selectNav(mBottomNavAdapter.getData().get(position));
    }

    private void selectNav(NavBean navBean) {
        // CENTER opens a shortcut rather than a tab, so the checked tab stays as it was.
        if (navBean != NavBean.CENTER) {
            for (NavBean navBean1 : mBottomNavAdapter.getData()) {
                navBean1.check = false;
            }
            navBean.check = true;
        }

        switch (navBean) {
            case HOME:
                navController.navigate(R.id.navigation_home);
                break;
            case SERVICE:
                navController.navigate(R.id.navigation_service);
                break;
            case BUSINESS:
                navController.navigate(R.id.navigation_business);
                break;
            case MINE:
                navController.navigate(R.id.navigation_mine);
                break;
            case CENTER:
                openCenterSection();
                break;
        }
        // Redraws every item so each checkbox follows the new check flags.
        mBottomNavAdapter.notifyDataSetChanged();
    }

    private void openCenterSection() {
        Logger.d("点击底部中间按钮");
        int type;
        if (null != naviConfig) {
            SectionItemBean sectionItemBean = new SectionItemBean();
            // 将配置的跳转类型映射为板块详情类型
            if (naviConfig.jumpTargetType == 2) {
                type = naviConfig.jumpTargetType;
            } else if (naviConfig.jumpTargetType > 2 && naviConfig.jumpTargetType <= 4) {
                type = 1 + naviConfig.jumpTargetType;
            } else if (naviConfig.jumpTargetType == 5) {
                type = 7;
            } else {
                type = 1;
            }
            sectionItemBean.setSectionDetailType(type);//转化type
            // Uses menuUrl when it is non-empty and otherwise falls back to targetTypeValue, which
            // is also passed as the target id.
            sectionItemBean.setH5URL(TextUtils.isEmpty(naviConfig.menuUrl) ? naviConfig.targetTypeValue : naviConfig.menuUrl);//一般是h5地址
            sectionItemBean.setProductShelfId(naviConfig.productShelfId);
            sectionItemBean.setTargetID(naviConfig.targetTypeValue);
            CommonJumper.jump(this, sectionItemBean);
        }
    }

    private void refreshFabAndNav() {
        refreshFab();
        if (!PreferenceStore.isShowBusiness(HomeActivity.this)) {
            // Removes by value, so nothing changes when BUSINESS is already absent. A later
            // loadNavConfig replaces the whole list and can list it again.
            mBottomNavAdapter.getData().remove(NavBean.BUSINESS);
            mBottomNavAdapter.notifyDataSetChanged();
        }
    }

    private void refreshFab() {
        if (PreferenceStore.isShowKeyIcon(this)) {
            fabOpenDoor.setVisibility(View.VISIBLE);
        } else {
            fabOpenDoor.setVisibility(View.GONE);
        }
    }

    private void initTouchListeners() {
        // Both floating buttons use a DraggableTouchListener that is given the click handler to
        // call.
        fabOpenDoor.setOnTouchListener(new DraggableTouchListener(v -> onOpenDoorClick(v)));
        fabCustom.setOnTouchListener(new DraggableTouchListener(v -> onCustomClick(v)));
    }

    private void onOpenDoorClick(View v) {
        // When this check returns true, the click does nothing further here.
        if (LoginHelper.checkLoginOrRedirect(this)) {
            return;
        }
        projectId = PreferenceStore.getLoginProjectId(this);
        // Both caches are keyed by the login phone concatenated with the project id. A null flag
        // counts as not loaded, and checking for null first avoids unboxing a null Boolean.
        Boolean flag = Constants.flagCache.get(PreferenceStore.getLoginPhone(this) + projectId);


        if (flag != null && flag) {
            List<DoorKey> keys = Constants.doorKeyCache.get(PreferenceStore.getLoginPhone(this) + projectId);
            // A loaded but empty key list opens the full key page instead of the dialog.
            if (!StringUtils.isListEmpty(keys)) {
                showDoorKeys(keys);
            } else {
                openMyDoorKeys();
            }
            return;
        }

        // 没有列表数据，先加载门禁钥匙
        ProgressDialog pw = new ProgressDialog(this);
        // Stored in the field so onDestroy can dismiss it; the callback dismisses it through the
        // local pw.
        doorKeyLoadingDialog = pw;
        pw.setMessage("请稍候...");
        pw.setCancelable(true);
        pw.setCanceledOnTouchOutside(false);
        // Skips showing while the activity is finishing.
        if (!isFinishing() && !pw.isShowing()) {
            pw.show();
        }

        DoorKeyManager.loadDoorKeys(new DoorKeyManager.DoorKeyCallback() {
            @Override
            public void onDoorKeyGroups(List<DoorKeyGroup> groups) {
                pw.dismiss();
                // Rebuilds the key from preferences instead of using the projectId field, and
                // reads the cache rather than the groups argument.
                String key = PreferenceStore.getLoginPhone(HomeActivity.this) + PreferenceStore.getLoginProjectId(HomeActivity.this);
                List<DoorKey> dataCache = Constants.doorKeyCache.get(key);
                if (!StringUtils.isListEmpty(dataCache)) {
                    showDoorKeys(dataCache);
                } else {
                    openMyDoorKeys();
                }
            }

            @Override
            public void onDoorKeyError(String msg) {
                pw.dismiss();
                // On failure only the message is shown.
                ToastUtils.show(msg);
            }
        });
    }

    private void onCustomClick(View v) {
        openCenterSection();
    }

    /**
     * 打开当前门禁
     */
    private void openMyDoorKeys() {
        Intent i = new Intent(this, MyDoorKeyActivity.class);
        // The "from" extra tells MyDoorKeyActivity which entry point opened it.
        i.putExtra("from", "clickKeyTab");
        startActivity(i);
    }

    private void showDoorKeys(List<DoorKey> keys) {
        if (keyDialog == null) {
            keyDialog = new DoorKeyDialog(this);
        }
        // The data is replaced on every call, so the reused dialog always shows the list passed
        // in.
        keyDialog.setData(keys);
        keyDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event counts. Auto-repeats from a held key and all other keys return
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPress();
            return true;
        }
        return false;
    }

    private void handleBackPress() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a first press at time t shows the hint and stores t. A second press at t+1500
        // is within 2000 ms and finishes the activity; a press at t+2500 shows the hint again and
        // restarts the window.
        if (currentTimeMillis - lastBackPressTime > EXIT_INTERVAL_MILLIS) {
            Toast.makeText(this, getString(R.string.double_touch_exit_title) + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTimeMillis;
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelNew event) {
        // Uses the projectId field from the last door click. Any open key dialog is closed and
        // reopened with the current cached keys; if the cache is empty, it stays closed.
        List<DoorKey> dataCache = Constants.doorKeyCache.get(PreferenceStore.getLoginPhone(HomeActivity.this) + projectId);
        if (keyDialog != null && keyDialog.isShowing()) {
            keyDialog.dismiss();
        }
        if (!StringUtils.isListEmpty(dataCache)) {
            showDoorKeys(dataCache);
        }
    }

    /**
     * sticky=true事件：只要一发布，无论订阅者是在订阅前还是订阅后发布事件，都可以接收到该事件。
     * 一个同类型的粘性事件，在内存中只保留最新的一个，新事件会覆盖旧事件
     *
     * @param typedItem 广播
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TypedItem typedItem) {
        // Type 3 re-applies the theme and redraws the tabs, 2 refreshes the door button and
        // business tab, and 1 (posted once the door keys are cached) refreshes the door button
        // and reloads the navigation config. Other types are ignored. Being sticky, the latest
        // posted item is delivered as soon as registration happens.
        switch (typedItem.type) {
            case 3:
                ThemeUtils.setTheme(this);
                mBottomNavAdapter.notifyDataSetChanged();
                break;
            case 2:
                refreshFabAndNav();
                break;
            case 1:
                refreshFab();
                loadNavConfig();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelTry event) {
        ThemeUtils.setTheme(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginContractView event) {
        // Retries the GlManager login whenever a login event arrives.
        loginGlIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyStubNew event) {
        // Switches to the business tab as if it had been tapped.
        selectNav(NavBean.BUSINESS);
    }

    private void loginGlIfNeeded() {
        if (LoginHelper.isLoggedIn()) {
            // Any exception from GlManager.login is printed and swallowed, so onCreate and the
            // login event handler carry on.
            try {
                GlManager.login(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showHomeTab() {
        // Switches to home first, then hides the whole bottom bar. HomeFragment calls this as it
        // starts: navigating to home again would start a new HomeFragment, which calls it again.
        if (navController.getCurrentDestination().getId() != R.id.navigation_home) {
            selectNav(NavBean.HOME);
        }
        navContainer.setVisibility(View.GONE);
    }

    /**
     * Reverses the hiding done in showHomeTab.
     */
    public void showNavBar() {
        navContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Applies a default Configuration on every call, so values such as font scale revert to
        // defaults whatever the system setting is. Every resource lookup through this activity,
        // including those in onCreate, sees that configuration.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();// 设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog and any door-key loading dialog so no dialog window
        // outlives the activity.
        mProgressDialog.dismiss();
        if (doorKeyLoadingDialog != null) {
            doorKeyLoadingDialog.dismiss();
        }
        // Tears down the shared BLE door lock manager instance.
        BleDoorLockManager.getInstance().destroy(); // 销毁
        // Matches the registration in onCreate so no more events reach this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProgressDialog() {
        mProgressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // Hides rather than dismisses, so the same dialog can be shown again.
        mProgressDialog.hide();
    }

    public void loadNavConfig() {
        // This local value shadows the projectId field, which is left unchanged; an empty or null
        // id skips the request.
        String projectId = PreferenceStore.getLoginProjectId(this);
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        // The request is bound to the activity lifecycle, and SwitchSchedulers sets its threading
        // before results reach the observer.
        ApiClient.getApi().queryNaviConfig(projectId)
                .compose(LifecycleUtils.bindToLifecycle(this))
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver<NaviConfigBean>() {

                    protected void applyNavConfig(NaviConfigBean navConfigBean) {
                        // Stored even when null, which turns openCenterSection into a no-op.
                        naviConfig = navConfigBean;
                        if (null != navConfigBean) {
                            //bottomMenuHomePage底部菜单-首页，bottomMenuService底部菜单-服务，bottomMenuBusiness底部菜单-业务，bottomMenuMine底部菜单-我的
                            if (!ListUtils.isEmpty(navConfigBean.menuList)) {
                                //底部菜单显示逻辑：menuList中key为bottomMenuHomePage、bottomMenuService、bottomMenuBusiness、bottomMenuMine菜单，value为1标记显示哪个底部菜单，显示index顺序与传值顺序一致
                                List<NavBean> list;
                                list = new ArrayList<>();
                                // Builds tabs in server order, adding each known key whose value
                                // is 1 and skipping unknown keys and other values. Example:
                                // Mine=1, HomePage=1, Service=0 gives [MINE, HOME]. The constants
                                // keep whatever check flags they already had.
                                for (int i = 0; i < navConfigBean.menuList.size(); i++) {
                                    NaviConfigBean.BottomNavBean bottomNavBean = navConfigBean.menuList.get(i);
                                    switch (bottomNavBean.key) {
                                        case "bottomMenuHomePage":
                                            if (bottomNavBean.value == 1) {
                                                list.add(NavBean.HOME);
                                            }
                                            break;
                                        case "bottomMenuService":
                                            if (bottomNavBean.value == 1) {
                                                list.add(NavBean.SERVICE);
                                            }
                                            break;
                                        case "bottomMenuBusiness":
                                            if (bottomNavBean.value == 1) {
                                                list.add(NavBean.BUSINESS);
                                            }
                                            break;
                                        case "bottomMenuMine":
                                            if (bottomNavBean.value == 1) {
                                                list.add(NavBean.MINE);
                                            }
                                            break;
                                    }
                                }
                                // Replaces the whole adapter list, which drops any CENTER entry
                                // and undoes earlier pruning.
                                mBottomNavAdapter.setNewData(list);
                            }
                            if (navConfigBean.bottomShowPosition == 1) {//中间
                                NavBean center = NavBean.CENTER;
                                center.iconUrl = navConfigBean.bottomFlatImageUrl;
                                // CENTER is removed first so a repeated config does not insert it
                                // twice. It then goes in at size/2, e.g. index 2 of four tabs or
                                // index 1 of three.
                                mBottomNavAdapter.getData().remove(center);
                                mBottomNavAdapter.getData().add(mBottomNavAdapter.getData().size() / 2, center);
                                mBottomNavAdapter.notifyDataSetChanged();
                                // The shortcut sits in the bar now, so the floating button is
                                // hidden.
                                fabCustom.hide();
                            } else if (navConfigBean.bottomShowPosition == 0) {//悬浮
                                //底部中间标签不显示
                                Glide.with(HomeActivity.this).load(navConfigBean.bottomFlatImageUrl).circleCrop().into(fabCustom);
                                // In floating mode the button shows the circle-cropped image and,
                                // through onCustomClick, opens the same shortcut as the centre
                                // tab.
                                fabCustom.show();
                            } else {//不显示
                                // Any other position value hides the floating button.
                                fabCustom.hide();
                            }
                        } else {
                            //navConfigBean为null时默认情况下初始化首页，隐藏底部中间标签，隐藏flat悬浮按钮
                            List<NavBean> data = new ArrayList<>(Arrays.asList(NavBean.values()));
                            // Falls back to the enum's full list with the first constant checked
                            // and index 2 removed, as initBottomNav does.
                            data.get(0).check = true;
                            data.remove(2);
                            mBottomNavAdapter.setNewData(data);
                            fabCustom.hide();
                        }
                    }

                    @Override
                    protected void onSuccess(NaviConfigBean navConfigBean) {
                        applyNavConfig(navConfigBean);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        super.onFailure(errorCode, message);
                        // Logs after the base handling; the current tabs and naviConfig stay as
                        // they were.
                        Logger.e("首页导航配置," + message);
                    }
                });
    }
}
