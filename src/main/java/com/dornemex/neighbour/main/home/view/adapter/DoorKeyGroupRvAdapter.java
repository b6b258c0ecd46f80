/*
 * Renders a mixed list of group headings and door keys, picking the row layout by item type 2 or
 * 3. Tapping a key row passes the key to DoorOpenHelper, which checks the door's status and opens
 * it. Tapping the add icon wraps the key in a DoorKeyHolder and posts it on the default EventBus
 * for any registered subscriber. The add icon's visibility is one flag shared by all key rows, so
 * changing it affects every row at once.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.model.DoorKeyHolder;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.bean.KeyTitleBean;
import com.dornemex.neighbour.utils.DoorOpenHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DoorKeyGroupRvAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Read on every key-row bind and false until setShowAddIcon is called.
     */
    private boolean showAddIcon;

    public DoorKeyGroupRvAdapter(List<MultiItemEntity> data) {
        super(data);
        // 2: group title, 3: door key
        addItemType(2, R.layout.item_all_keys_title);
        addItemType(3, R.layout.item_all_keys);
    }

    public void setShowAddIcon(boolean showAddIcon) {
        this.showAddIcon = showAddIcon;
        // A full rebind makes rows already on screen pick up the new icon visibility.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity entity) {
        // Any type other than 2 is cast to DoorKey, so the data should hold only the two
        // registered types.
        if (entity.getItemType() == 2) {
            KeyTitleBean bean = (KeyTitleBean) entity;
            helper.setText(R.id.tvDoorTag, bean.title);
        } else {
            DoorKey key = (DoorKey) entity;
            helper.setText(R.id.tv_keys_name, key.getDescription());
            helper.setOnClickListener(R.id.ll_key, view -> openDoor(key, view));

            helper.setVisible(R.id.iv_key_add, showAddIcon);
            helper.setOnClickListener(R.id.iv_key_add, view -> postDoorKeyEvent(key, view));
        }
    }

    private void openDoor(DoorKey key, View view) {
        DoorOpenHelper.checkDoorStatusAndOpen(mContext, key);
    }

    private static void postDoorKeyEvent(DoorKey key, View view) {
        DoorKeyHolder holder = new DoorKeyHolder(key);
        EventBus.getDefault().post(holder);
    }
}
