/*
 * Screen for choosing and ordering the apps shown in a home-page section. The top list holds the
 * chosen apps and can be reordered by dragging; the bottom list shows every available app with a
 * plus or minus button. initData loads the section config from the server and falls back to the
 * menus passed by launch. Add and remove edits change the draggable list and then refresh the full
 * list, so its buttons follow membership by target ID. Save uploads the chosen list as JSON, posts
 * an EmptyModelFor event and closes; reset restores the snapshot taken at load.
 */
package com.dornemex.neighbour.main.home.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.GsonUtils;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.model.EmptyModelFor;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.common.network.SimpleObserver;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.main.home.bean.Widget13SettingBean;
import com.dornemex.neighbour.utils.AppConstants;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.vp.IPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Widget13SettingActivity extends BaseActivity {

    @BindView(R.id.rv_recent_app)
    RecyclerView rvRecentApp;
    @BindView(R.id.rv_all_app)
    RecyclerView rvAllApp;

    /**
     * Chosen apps in display order. Its data is the list that saveSettings serializes.
     */
    private BaseItemDraggableAdapter<SectionItemBean, BaseViewHolder> draggableAdapter;
    /**
     * Every available app. It holds no selection state of its own: each bind checks membership in
     * the draggable list.
     */
    private BaseQuickAdapter<SectionItemBean, BaseViewHolder> allAdapter;
    /**
     * Copy of the chosen list taken when data loads, used by resetSettings. It stays null until a
     * load succeeds.
     */
    private List<SectionItemBean> originalSections;


    /**
     * The menus are copied into an ArrayList, which the intent carries as a Serializable. initData
     * reads it back with getSerializableExtra when the server returns nothing usable.
     */
    public static void launch(Context context, String menuTitle, List<SectionItemBean> menus) {
        Intent intent = new Intent(context, Widget13SettingActivity.class);
        ArrayList<SectionItemBean> arl = new ArrayList<>(menus);
        intent.putExtra("sectionID", menuTitle);
        intent.putExtra("menus", arl);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_widget_13_setting;
    }


    @Override
    protected void initView() {
        setTitle("应用管理");

        // Rows in the chosen list always show the minus button, since everything in this list is
        // already selected.
        draggableAdapter = new BaseItemDraggableAdapter<SectionItemBean, BaseViewHolder>(R.layout.item_index_widget_13_child, new ArrayList<>()) {


            @Override
            protected void convert(BaseViewHolder helper, SectionItemBean item) {
                convertItem(helper, item);
            }

            protected void convertItem(BaseViewHolder helper, SectionItemBean menuBean) {
                helper.setText(R.id.tv_menu_name, menuBean.getSectionDetailName());
                ImageView iv = helper.getView(R.id.iv_menu_icon);

                // Icon URLs that start with "http" are loaded as they are; any other value is
                // treated as a path and prefixed with the base URL.
                if (menuBean.getIconUrl() != null && menuBean.getIconUrl().startsWith("http")) {
                    Glide.with(mContext)
                            .load(menuBean.getIconUrl())
                            .placeholder(R.drawable.icon_default_menu)
                            .error(R.drawable.icon_default_menu)
                            .into(iv);
                } else {
                    Glide.with(mContext)
                            .load(AppConstants.getBaseUrl() + menuBean.getIconUrl())
                            .placeholder(R.drawable.icon_default_menu)
                            .error(R.drawable.icon_default_menu)
                            .into(iv);
                }

                // 设置右侧删除按钮
                ImageView ivRightBtn = helper.getView(R.id.iv_right_btn);
                ivRightBtn.setImageResource(R.drawable.ic_minus_circle_fill);
                ivRightBtn.setVisibility(View.VISIBLE);
                ivRightBtn.setOnClickListener(v -> onRemoveClick(menuBean, v));
            }

            private void onRemoveClick(SectionItemBean menuBean, View v) {
                removeSection(menuBean);

            }


        };
        // The callback wraps the adapter, and enableDragItem needs the helper already attached to
        // rvRecentApp. Dragging then reorders the adapter's data, which is the order that save
        // sends.
        ItemDragAndSwipeCallback dragAndSwipeCallback = new ItemDragAndSwipeCallback(draggableAdapter);

        // 构造ItemTouchHelper对象
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragAndSwipeCallback);
        // 将ItemTouchHelper加入到recyclerView列表
        itemTouchHelper.attachToRecyclerView(rvRecentApp);
        // 允许拖动
        draggableAdapter.enableDragItem(itemTouchHelper);
        rvRecentApp.setAdapter(draggableAdapter);


        // Uses the same item layout as the chosen list, but the right-hand button toggles between
        // adding and removing.
        allAdapter = new BaseQuickAdapter<SectionItemBean, BaseViewHolder>(R.layout.item_index_widget_13_child, new ArrayList()) {

            @Override
            protected void convert(BaseViewHolder helper, SectionItemBean item) {
                convertItem(helper, item);
            }

            protected void convertItem(BaseViewHolder helper, SectionItemBean menuBean) {
                helper.setText(R.id.tv_menu_name, menuBean.getSectionDetailName());
                ImageView iv = helper.getView(R.id.iv_menu_icon);

                if (menuBean.getIconUrl() != null && menuBean.getIconUrl().startsWith("http")) {
                    Glide.with(mContext)
                            .load(menuBean.getIconUrl())
                            .placeholder(R.drawable.icon_default_menu)
                            .error(R.drawable.icon_default_menu)
                            .into(iv);
                } else {
                    Glide.with(mContext)
                            .load(AppConstants.getBaseUrl() + menuBean.getIconUrl())
                            .placeholder(R.drawable.icon_default_menu)
                            .error(R.drawable.icon_default_menu)
                            .into(iv);
                }

                // 设置右侧添加/删除按钮
                ImageView ivRightBtn = helper.getView(R.id.iv_right_btn);

                // The icon reflects whether an item with the same target ID is in the chosen list,
                // so this adapter must be refreshed after every add, remove or reset.
                if (containsSection(menuBean)) {
                    ivRightBtn.setImageResource(R.drawable.ic_minus_circle_fill);
                } else {
                    ivRightBtn.setImageResource(R.drawable.ic_plus_circle_fill);
                }
                ivRightBtn.setVisibility(View.VISIBLE);
                ivRightBtn.setOnClickListener(v -> onRemoveClick(menuBean, v));
            }

            // Adds the app if it is absent and removes it if present. Removal is still refused
            // when it would leave the chosen list empty.
            private void onRemoveClick(SectionItemBean menuBean, View v) {
                if (containsSection(menuBean)){
                    removeSection(menuBean);
                }else{
                    addSection(menuBean);
                }

            }


        };
        rvAllApp.setAdapter(allAdapter);

        findViewById(R.id.tv_save).setOnClickListener(this::saveSettings);
        findViewById(R.id.tv_reset).setOnClickListener(this::resetSettings);
    }

    private void saveSettings(View view) {
        // The request runs on the io scheduler. The later subscribeOn(mainThread) makes
        // doOnSubscribe show the progress dialog on the main thread, and doFinally hides it after
        // either success or error.
        ApiClient.getApi()
                .saveSectionConfig(GsonUtils.toJson(draggableAdapter.getData()), "homePage", "section_13")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showSavingProgress)
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleUtils.bindToLifecycle(this))
                .doFinally(() -> hideSavingProgress())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleSaveResult((ApiResult<Widget13SettingBean>) o);

                    }

                    public void handleSaveResult(ApiResult<Widget13SettingBean> homePageApiResult) {
                        // 保存成功后发送事件并关闭该页面
                        Widget13SettingActivity.this.showMessage("保存成功");
                        // The event is posted before finish, so other screens can reload the
                        // section before this one closes.
                        EventBus.getDefault().post(new EmptyModelFor());
                        Widget13SettingActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Widget13SettingActivity.this.showMessage("保存失败,请重试");
                    }
                });
    }

    private void showSavingProgress(Disposable o) throws Exception {
        showProgressDialog();
    }

    private void hideSavingProgress() throws Exception {
        hideProgressDialog();
    }

    private void resetSettings(View view) {
        // Does nothing until initData has stored a snapshot.
        if (originalSections == null) {
            return;
        }
        // A fresh copy is handed to the adapter, so later edits and drags do not alter the
        // snapshot and reset can be used again.
        draggableAdapter.setNewData(new ArrayList<>(originalSections));
        // The full list is refreshed so its plus and minus icons match the restored selection.
        allAdapter.notifyDataSetChanged();

    }

    private void removeSection(SectionItemBean menuBean) {
        // At least one app must remain, so removing the only entry is refused with a message.
        if (draggableAdapter.getData().size() == 1) {
            showMessage("至少保留一个应用");
            return;
        }
        // The loop does not stop at the first match, so the last entry with a matching target ID
        // is removed. Every caller passes an app that is already in the chosen list.
        int pos = -1;
        for (int i = 0; i < draggableAdapter.getData().size(); i++) {
            SectionItemBean section = draggableAdapter.getData().get(i);
            if (section.getTargetID().equals(menuBean.getTargetID())) {
                pos = i;
            }
        }

        draggableAdapter.getData().remove(pos);
        draggableAdapter.notifyItemRemoved(pos);
        allAdapter.notifyDataSetChanged();

    }

    private void addSection(SectionItemBean menuBean) {
        // Appends at the end, so the inserted index is the new count minus one.
        draggableAdapter.getData().add(menuBean);
        draggableAdapter.notifyItemInserted(draggableAdapter.getItemCount() - 1);
        allAdapter.notifyDataSetChanged();
    }

    /**
     * Membership is decided by equal target IDs, not by object identity, because the two lists can
     * hold different instances of the same app.
     */
    private boolean containsSection(SectionItemBean menuBean) {
        for (SectionItemBean section : draggableAdapter.getData()) {
            if (section.getTargetID().equals(menuBean.getTargetID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initData() {
        // The section title passed to launch under "sectionID" is the key used to fetch the
        // config.
        String sectionID = getIntent().getStringExtra("sectionID");
        ApiClient.getApi()
                .getSectionConfig(sectionID)
                .compose(LifecycleUtils.bindToLifecycle(this))
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleInitResult((ApiResult<Widget13SettingBean>) o);

                    }

                    public void handleInitResult(ApiResult<Widget13SettingBean> menuApiResult) {
                        Widget13SettingBean result = menuApiResult.getResult();
                        // If the result is missing or either list is empty, both lists are built
                        // from the menus passed in the intent instead.
                        if (result == null
                                || ListUtils.isEmpty(result.selectedSectionDetailList)
                                || ListUtils.isEmpty(result.allSectionDetailList)) {

                            ArrayList<SectionItemBean> menus = (ArrayList<SectionItemBean>) Widget13SettingActivity.this.getIntent().getSerializableExtra("menus");
                            SectionItemBean remove = null;
                            // Only the first entry with that name is dropped. If none is found,
                            // remove(null) leaves the list unchanged.
                            for (SectionItemBean item:menus){
                                if ("常用设置".equals(item.getSectionDetailName())){
                                    remove =item;
                                    break;
                                }
                            }
                            menus.remove(remove);
                            originalSections = new ArrayList<>(menus);
                            // The adapters and the snapshot each get their own copy, so adding to
                            // the chosen list does not also add to the full list.
                            draggableAdapter.setNewData(new ArrayList<>(menus));
                            allAdapter.setNewData(new ArrayList<>(menus));
                            return;
                        }
                        originalSections = new ArrayList<>();
                        originalSections.addAll(result.selectedSectionDetailList);
                        // In this path the chosen list is given to the adapter as it is, while
                        // originalSections keeps a separate copy for reset.
                        draggableAdapter.setNewData(result.selectedSectionDetailList);
                        allAdapter.setNewData(result.allSectionDetailList);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Widget13SettingActivity.this.showMessage("出错了,请重试");
                    }
                });
    }


    @Override
    protected IPresenter getPresenter() {
        return null;
    }
}
