/*
 * Shows each open-type code string in a list row as its display label, looked up in a fixed map
 * filled in the constructor.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import android.app.Activity;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.adapter.BaseListAdapter;
import com.dornemex.neighbour.improve.widget.adapter.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorOpenTypeAdapter extends BaseListAdapter<String> {

    /**
     * Keys are the codes "1", "2" and "3".
     */
    Map<String, String> openTypeNames = new HashMap<>();

    public DoorOpenTypeAdapter(Activity context, List<String> items) {
        super(context, R.layout.item_list_door_key_open_type, items);

        openTypeNames.put("1", "网络开锁");
        openTypeNames.put("2", "蓝牙开锁");
        openTypeNames.put("3", "二维码开锁");
    }

    @Override
    protected void convert(ViewHolder holder, String o, int position) {
        // A code outside the map yields null, so the row's label gets null text.
        holder.setText2(R.id.tvOpenTypeName, openTypeNames.get(o));
    }
}
