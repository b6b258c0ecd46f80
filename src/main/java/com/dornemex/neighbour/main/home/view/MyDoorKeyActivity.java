/*
 * Shows every door key of the logged-in user and project as a two-column grid, grouped under title
 * rows, with a header list of frequent keys that can be opened, edited and saved. initView builds
 * the frequent list from cloned cached keys, using a cache key made of login phone plus project
 * id. initData then either renders the cached groups or asks DoorKeyManager to load them, and
 * onDoorKeyGroups renders the loaded result. DoorKeyHolder events append keys to the frequent
 * list, and the setting button toggles edit mode, handing the list to the presenter when edit mode
 * ends. dismissLoading writes the list back to the shared cache and closes the screen.
 */
package com.dornemex.neighbour.main.home.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.model.DoorKeyHolder;
import com.dornemex.neighbour.improve.common.model.EmptyModelNew;
import com.dornemex.neighbour.improve.util.PermissionUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.bean.DoorKeyGroup;
import com.dornemex.neighbour.main.home.bean.KeyTitleBean;
import com.dornemex.neighbour.main.home.contract.DoorKeyContract;
import com.dornemex.neighbour.main.home.presenter.DoorKeyManager;
import com.dornemex.neighbour.main.home.presenter.DoorKeyPresenter;
import com.dornemex.neighbour.main.home.view.adapter.DoorKeyGroupRvAdapter;
import com.dornemex.neighbour.main.home.event.HomeStatus;
import com.dornemex.neighbour.utils.BleDoorLockManager;
import com.dornemex.neighbour.utils.DoorOpenHelper;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.utils.Utils;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDoorKeyActivity extends BaseActivity implements
        View.OnClickListener, DoorKeyContract.DoorKeyView,
        DoorKeyManager.DoorKeyCallback {

    /**
     * Frequent keys given to the header adapter at creation and written back to
     * Constants.doorKeyCache in dismissLoading.
     */
    List<DoorKey> keyList;
    /**
     * Groups currently rendered; replaced on every showKeyGroups call.
     */
    List<DoorKeyGroup> keyGroups;
    private DoorKeyGroupRvAdapter groupAdapter;
    /**
     * Login phone concatenated with project id, used as the key into doorKeyCache, flagCache and
     * groupCache so each user and project pair has its own entries.
     */
    private String cacheKey;
    private BaseQuickAdapter<DoorKey, BaseViewHolder> frequentKeyAdapter;
    private View headerView;
    RecyclerView rvFrequentKeys;
    private TextView settingText;
    /**
     * True while the frequent keys are being edited; drives the delete icons in the header and the
     * add icons in the group grid.
     */
    private boolean editMode;

    @BindView(R.id.rvKeyGroup)
    RecyclerView rvKeyGroup;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_door_key;
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Builds the presenter with this activity as its view; getPresenter delegates here, and
     * onSettingClick casts mPresenter back to this type.
     */
    protected DoorKeyPresenter createPresenter() {
        return new DoorKeyPresenter(this);
    }

    @Override
    protected void initView() {
        setTitle("全部钥匙");
        // Must be set before initData runs, since initData reads the flag and group caches with
        // it.
        cacheKey = PreferenceStore.getLoginPhone(this) + PreferenceStore.getLoginProjectId(this);
        keyList = new ArrayList<>();
        List<DoorKey> doorKeyListCache = Constants.doorKeyCache.get(cacheKey);

        // Each cached key is cloned and its isSelected cleared, so every frequent key starts in
        // the not-opening state whatever the cache held; a null or empty cache leaves keyList
        // empty.
        if (!StringUtils.isListEmpty(doorKeyListCache)) {
            for (DoorKey doorKey : doorKeyListCache) {
                DoorKey clone = doorKey.clone();
                clone.isSelected = false;
                keyList.add(clone);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers receive
        // events only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        Boolean aBoolean = Constants.flagCache.get(cacheKey);
        keyGroups = Constants.groupCache.get(cacheKey);
        // A missing flag counts as true, so cached groups are shown as they are, and a null list
        // renders only the header and the empty view. Only an explicit false starts a load through
        // DoorKeyManager with this activity as the callback.
        if (aBoolean == null || aBoolean) {
            showKeyGroups(keyGroups);
        } else {
            DoorKeyManager.loadDoorKeys(this);
        }
    }

    /**
     * Flattens the groups so each title row comes right before its keys. For example, group A with
     * two keys and group B with one give: title A, key, key, title B, key. The adapter, header and
     * layout manager are all rebuilt on every call.
     */
    private void showKeyGroups(List<DoorKeyGroup> keyGroups) {
        this.keyGroups = keyGroups;
        List<MultiItemEntity> entityList = new ArrayList<>();
        if (!ListUtils.isEmpty(keyGroups)) {
            for (DoorKeyGroup keyGroup : keyGroups) {
                entityList.add(new KeyTitleBean(keyGroup.getClassifyName()));
                entityList.addAll(keyGroup.getKeyList());
            }
        }
        groupAdapter = new DoorKeyGroupRvAdapter(entityList);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list_key, null, false);
        groupAdapter.setEmptyView(emptyView);
        // The header view must exist before addHeaderView, so initHeaderView runs here rather than
        // in initView.
        initHeaderView();
        groupAdapter.addHeaderView(headerView);
        rvKeyGroup.setAdapter(groupAdapter);
        GridLayoutManager manager = new GridLayoutManager(this, 2);


        //类型为3的钥匙项占一列，其余项（标题、头部）占满两列
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return groupAdapter.getItemViewType
                        (position) == 3 ?
                        1 : 2;
            }
        });

        // Adds spacing only to one-span key cells; the header at position 0, full-width title rows
        // and views with no adapter position (negative) get no offsets.
        rvKeyGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView
                    parent, @NonNull RecyclerView.State state) {

                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                int itemPosition = parent.getChildAdapterPosition(view);

                if (itemPosition > 0) {
                    int spanCount = layoutManager.getSpanCount();

                    int itemSize = layoutManager.getSpanSizeLookup().getSpanSize(itemPosition);

                    // Span index is 0 for the left column and 1 for the right in this two-span
                    // grid. A left key gets 15dp left and 10dp right, a right key gets 15dp right,
                    // and both get 12dp on top.
                    int position = layoutManager.getSpanSizeLookup().getSpanIndex(itemPosition, spanCount);

                    if (itemSize == 1) {

                        outRect.top = Utils.dip2px(12.0F);

                        if (position % 2 == 0) {
                            outRect.left = Utils.dip2px(15.0F);
                            outRect.right = Utils.dip2px(10.0F);
                        } else {
                            outRect.right = Utils.dip2px(15.0F);
                        }
                    }

                }

            }
        });


        rvKeyGroup.setLayoutManager(manager);
    }

    /**
     * Inflates the frequent-keys header, backs its list with keyList, and wires item taps to
     * opening a door and the setting text to edit mode.
     */
    private void initHeaderView() {
        headerView = View.inflate(this, R.layout.layout_all_frequent_keys, null);
        rvFrequentKeys = headerView.findViewById(R.id.rv_frequent_keys);
        settingText = headerView.findViewById(R.id.tv_frequent_keys_setting);
        // 设置常用开门
        frequentKeyAdapter = new BaseQuickAdapter<DoorKey, BaseViewHolder>(R.layout.item_all_key_frequent_keys, keyList) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, DoorKey doorKey) {
                bindKeyItem(baseViewHolder, doorKey);
            }

            protected void bindKeyItem(BaseViewHolder baseViewHolder, DoorKey doorKey) {
                baseViewHolder.setText(R.id.tv_keys_name, doorKey.getDescription());
                // isSelected marks the key being opened; it switches the whole cell to the
                // pressed, white-icon style, and the else branch restores the normal style, since
                // recycled holders keep the previous styling.
                if (doorKey.isSelected) {
                    baseViewHolder.setTextColor(R.id.tv_keys_name, getResources().getColor(R.color.white));
                    baseViewHolder.setText(R.id.tv_open_hint, "正在开门");
                    baseViewHolder.setTextColor(R.id.tv_open_hint, getResources().getColor(R.color.white));
                    baseViewHolder.setBackgroundRes(R.id.keys_container, R.drawable.bg_frequent_keys_pressed);
                    baseViewHolder.setImageResource(R.id.iv_keys, R.drawable.ic_key_white);
                    baseViewHolder.setImageResource(R.id.iv_keys_network, R.drawable.ic_network_white);
                    baseViewHolder.setImageResource(R.id.iv_keys_bluetooth, R.drawable.ic_bluetooth_white);
                    baseViewHolder.setImageResource(R.id.iv_qr_code, R.drawable.ic_qrcode_white);
                    baseViewHolder.setBackgroundRes(R.id.tv_keys_share, R.drawable.bg_share_key_tv_pressed);
                } else {
                    baseViewHolder.setTextColor(R.id.tv_keys_name, getResources().getColor(R.color.color_item_title_3));
                    baseViewHolder.setText(R.id.tv_open_hint, "点击开门");
                    baseViewHolder.setTextColor(R.id.tv_open_hint, getResources().getColor(R.color.color_item_title_6));
                    baseViewHolder.setBackgroundRes(R.id.keys_container, R.drawable.bg_frequent_keys_normal);
                    baseViewHolder.setImageResource(R.id.iv_keys, R.drawable.ic_key_green);
                    baseViewHolder.setImageResource(R.id.iv_keys_network, R.drawable.ic_network_gray);
                    baseViewHolder.setImageResource(R.id.iv_keys_bluetooth, R.drawable.ic_bluetooth_gray);
                    baseViewHolder.setImageResource(R.id.iv_qr_code, R.drawable.ic_qrcode_gray);
                    baseViewHolder.setBackgroundRes(R.id.tv_keys_share, R.drawable.bg_share_key_tv_normal);
                }

                baseViewHolder.setVisible(R.id.iv_key_delete, editMode);
                // openType is matched by substring: containing "1" shows the network icon and
                // containing "2" shows the bluetooth icon, so "12" shows both, and null hides
                // both.
                baseViewHolder.setVisible(R.id.iv_keys_network, doorKey.getOpenType() != null && doorKey.getOpenType().contains("1"));
                baseViewHolder.setVisible(R.id.iv_keys_bluetooth, doorKey.getOpenType() != null && doorKey.getOpenType().contains("2"));

                baseViewHolder.setOnClickListener(R.id.iv_key_delete, v -> removeKey(doorKey, baseViewHolder, v));
            }

            // Removes by object from the adapter's data and notifies at the holder's current
            // position, so the row animates out without a full refresh.
            private void removeKey(DoorKey doorKey, BaseViewHolder baseViewHolder, View v) {
                getData().remove(doorKey);
                notifyItemRemoved(baseViewHolder.getAdapterPosition());
            }

        };
        frequentKeyAdapter.setOnRecyclerViewItemClickListener((view, position) -> onFrequentKeyClick(view, position));
        rvFrequentKeys.setLayoutManager(new LinearLayoutManager(this));
        rvFrequentKeys.setAdapter(frequentKeyAdapter);

        settingText.setOnClickListener(view -> onSettingClick(view));
    }

    /**
     * Selects only the tapped key and clears every other key's flag before redrawing. It then
     * passes that key to DoorOpenHelper together with this activity; the HomeStatus event clears
     * the highlight again.
     */
    private void onFrequentKeyClick(View view, int position) {
        for (int i = 0; i < frequentKeyAdapter.getData().size(); i++) {
            frequentKeyAdapter.getData().get(i).isSelected = position == i;
        }
        frequentKeyAdapter.notifyDataSetChanged();

        DoorOpenHelper.checkDoorStatusAndOpen(this, frequentKeyAdapter.getData().get(position));
    }

    /**
     * editMode flips only after the branch, so the check reads the old state. Leaving edit mode
     * submits the current frequent list to the presenter, while entering it only relabels the
     * button. The refresh then shows or hides the delete icons and the grid's add icons.
     */
    private void onSettingClick(View view) {
        if (editMode) {
            settingText.setText("设置常用");
            ((DoorKeyPresenter) mPresenter).loadDoorKeys(frequentKeyAdapter.getData()); //提交数据保存
        } else {
            settingText.setText("完成");
        }
        editMode = !editMode;
        frequentKeyAdapter.notifyDataSetChanged();
        groupAdapter.setShowAddIcon(editMode);
    }


    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Only the tvClose view is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.tvClose:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDoorKeyGroups(List<DoorKeyGroup> doorKeyGroups) {
        showKeyGroups(doorKeyGroups);
    }


    @Override
    public void onDoorKeyError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void dismissLoading() {

        // Every frequent key's right-top button type is reset to 0 before keyList is stored in the
        // shared cache under cacheKey.
        for (DoorKey doorKey : keyList) {
            doorKey.setRightTopBtnType(0);
        }
        Constants.doorKeyCache.put(cacheKey, keyList);

        Intent intent = getIntent();
        // The EmptyModelNew event is posted only when the launching intent carried
        // from=clickKeyTab; in every case the screen then closes.
        if ("clickKeyTab".equals(intent.getStringExtra("from"))) {
            EventBus.getDefault().post(new EmptyModelNew());
        }
        finish();
    }

    @Override
    public void showDoorKey(String doorName) {
        ToastUtils.show(doorName);

    }

    /**
     * Adds a clone of the event's key unless the list already holds 6 keys or a key with the same
     * id. Each rejection shows a message and leaves the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DoorKeyHolder doorKeyHolder) {
        if (ListUtils.getSize(frequentKeyAdapter.getData()) == 6) {
            showMessage("最多只能设置6个常用门");
            return;
        }

        if (!ListUtils.isEmpty(frequentKeyAdapter.getData())) {
            for (DoorKey doorKey : frequentKeyAdapter.getData()) {
                if (doorKey.getId().equals(doorKeyHolder.getDoorKey().getId())) {
                    showMessage("该钥匙已添加!");
                    return;
                }
            }
        }

        DoorKey clone = doorKeyHolder.getDoorKey().clone();
        frequentKeyAdapter.getData().add(clone);
        // The new key is last, so for a list that grew from 3 to 4 keys the insert is notified at
        // index 3.
        frequentKeyAdapter.notifyItemInserted(frequentKeyAdapter.getData().size() - 1);
        showMessage("添加成功");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeStatus homeStatus) {
        // frequentKeyAdapter exists only after initHeaderView, which runs in showKeyGroups, so
        // this event is ignored until the groups have been shown.
        if (frequentKeyAdapter != null) {
            for (int i = 0; i < frequentKeyAdapter.getData().size(); i++) {
                frequentKeyAdapter.getData().get(i).isSelected = false;
            }
            frequentKeyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 103 is forwarded, as a coarse location result, to PermissionUtils.
        if (requestCode == 103) {
            PermissionUtils.handlePermissionResult(this, Manifest.permission.ACCESS_COARSE_LOCATION,
                    grantResults, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared BleDoorLockManager instance and drops the EventBus registration made
        // in onCreate.
        BleDoorLockManager.getInstance().destroy();
        EventBus.getDefault().unregister(this);
    }
}
