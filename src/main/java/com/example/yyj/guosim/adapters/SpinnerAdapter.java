/*
 * Adapts the list of bound locks to a Spinner. Each row shows the lock's name, getItem returns the
 * DivceInformation itself, and the row id is simply the position.
 */
package com.example.yyj.guosim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yyj.guosim.R;
import com.example.yyj.guosim.entity.DivceInformation;

import java.util.List;

/**
 * 右侧菜单上选择设备的 Spinner 适配器:每行显示一把已绑定锁的名字。
 */
public class SpinnerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<DivceInformation> list;

    public SpinnerAdapter(Context context, List<DivceInformation> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the Spinner shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the Spinner has no recycled view to hand back. The text is set
        // every time because a reused view still shows the previous lock's name.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guosim_item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(list.get(position).getLockname());
        return convertView;
    }
}
