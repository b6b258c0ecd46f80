package com.example.yyj.guosim.allfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.yyj.guosim.R;
import com.example.yyj.guosim.entity.MyDivceInfo;
import com.example.yyj.guosim.presenter.FramentCallBack;
import com.example.yyj.guosim.untils.AllConstants;
import com.example.yyj.guosim.untils.MySharedPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知中心:从最近一次设备同步(NetWorkAllDevice 缓存在 "DEVICE")列出通知:电量低的锁(16进制电量低于
 * 200,与 OpenLockManager 的低电量提醒同一界线)和安装/维修单的状态(query)。页面每次显示时重读缓存。
 */
public class NotificationCenter extends Fragment {

    private TextView empty;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();

    /**
     * MainActivity hands itself in like to the other pages; this page reports nothing back to it.
     */
    public NotificationCenter(FramentCallBack framentCallBack) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guosim_fragment_list, container, false);
        view.findViewById(R.id.guosim_refresh).setEnabled(false);
        empty = (TextView) view.findViewById(R.id.guosim_empty);
        empty.setText("没有通知");
        adapter = new ArrayAdapter<>(getContext(), R.layout.guosim_item_text, R.id.item_text, rows);
        ((ListView) view.findViewById(R.id.guosim_list)).setAdapter(adapter);
        showNotification();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            showNotification();
        }
    }

    private void showNotification() {
        rows.clear();
        String json = MySharedPreferences.getValue(getContext(), AllConstants.MYDEVICE, AllConstants.AllDeviceKey);
        MyDivceInfo myDivceInfo = json == null ? null : new Gson().fromJson(json, MyDivceInfo.class);
        if (myDivceInfo != null) {
            if (myDivceInfo.devices != null) {
                for (MyDivceInfo.Devices device : myDivceInfo.devices) {
                    try {
                        if (Integer.parseInt(device.device_battery, 16) < 200) {
                            rows.add(device.device_id + " 电量低,请更换电池");
                        }
                    } catch (NumberFormatException e) {
                        //没有电量数据
                    }
                }
            }
            if (myDivceInfo.query != null && myDivceInfo.query.orderStatusShow != null) {
                rows.add(myDivceInfo.query.orderStatusShow + "  " + myDivceInfo.query.time
                        + "\n" + myDivceInfo.query.note);
            }
        }
        adapter.notifyDataSetChanged();
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
