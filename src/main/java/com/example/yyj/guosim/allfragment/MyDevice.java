/*
 * Keeps the device list in step with the local table. onCreateView and pull-to-refresh start a
 * server sync, AllDevice stops the spinner and rebuilds from the table, and onHiddenChanged
 * rebuilds without syncing. showDevice is the one place that refills devices and rows together and
 * then hands a copy to MainActivity, so a ListView position always indexes the same lock in
 * devices.
 */
package com.example.yyj.guosim.allfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.yyj.guosim.R;
import com.example.yyj.guosim.entity.DivceInformation;
import com.example.yyj.guosim.entity.MyDivceInfo;
import com.example.yyj.guosim.presenter.FramentCallBack;
import com.example.yyj.guosim.sqlite.DbMethod;
import com.example.yyj.guosim.untils.AllConstants;
import com.example.yyj.guosim.view.NetWorkAllDevice;
import com.example.yyj.guosim.view.viewinterface.NetworkAllDeviceCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备:从锁服务器同步设备(NetWorkAllDevice,失败时用缓存),列出本地设备表里的锁。
 * 列表交给 MainActivity 填右侧密码菜单("MyDeviceDivceInfo"),点一把锁打开 DeviceDetails。
 * 下拉刷新重新同步,页面再次显示时重读设备表(AddLock 可能加了锁)。
 */
public class MyDevice extends Fragment implements NetworkAllDeviceCallBack {

    private FramentCallBack framentCallBack;
    private SwipeRefreshLayout refreshLayout;
    private TextView empty;
    private ArrayAdapter<String> adapter;
    /**
     * devices and rows are rebuilt together in showDevice, so ListView position i is
     * devices.get(i).
     */
    private final List<DivceInformation> devices = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();

    public MyDevice() {
    }

    public MyDevice(FramentCallBack framentCallBack) {
        this.framentCallBack = framentCallBack;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A callback passed to the constructor wins. A recreated fragment uses the host activity
        // instead, if it implements FramentCallBack.
        if (framentCallBack == null && context instanceof FramentCallBack) {
            framentCallBack = (FramentCallBack) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guosim_fragment_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.guosim_refresh);
        empty = (TextView) view.findViewById(R.id.guosim_empty);
        empty.setText("没有设备,下拉同步");
        ListView listView = (ListView) view.findViewById(R.id.guosim_list);
        adapter = new ArrayAdapter<>(getContext(), R.layout.guosim_item_text, R.id.item_text, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开设备详情
                framentCallBack.framentState(AllConstants.MYDEVICE1, devices.get(position), AllConstants.MYDEVICESTATE);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                synchronizeDevice();
            }
        });
        synchronizeDevice();
        return view;
    }

    /**
     * 向服务器同步设备
     */
    private void synchronizeDevice() {
        // The spinner is turned on for the first sync as well as for a pull. Only AllDevice turns
        // it off.
        refreshLayout.setRefreshing(true);
        // The cache name and key passed here are the ones SyncedDeviceListFragment reads, so a
        // sync here also changes what SendLock and NotificationCenter show the next time they
        // appear.
        NetWorkAllDevice.getIstance().getNetWorkAllDevice(getContext(), 0, AllConstants.MYDEVICE, AllConstants.AllDeviceKey, this);
    }

    @Override
    public void AllDevice(MyDivceInfo myDivceInfo) {
        // A reply that arrives after the fragment is detached is dropped, because the views and
        // context it would use are gone.
        if (!isAdded()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // The synced object is not used. The list is always rebuilt from the local table.
        showDevice();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when the page is shown again after another page was on top, for example after
        // AddLock saved a lock. getView is null before onCreateView, when there is nothing to
        // refresh.
        if (!hidden && getView() != null) {
            showDevice();
        }
    }

    /**
     * 读取本地设备表并交给 MainActivity
     */
    private void showDevice() {
        List<DivceInformation> all = DbMethod.getIstance(getContext(), AllConstants.dbname, AllConstants.dbversion).selectAll();
        devices.clear();
        rows.clear();
        // selectAll may return null. That leaves the list empty and shows the empty text.
        if (all != null) {
            devices.addAll(all);
        }
        for (DivceInformation divceInformation : devices) {
            rows.add(divceInformation.getLockname() + "\n" + divceInformation.getMac());
        }
        adapter.notifyDataSetChanged();
        empty.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        // Passes a copy, so the next clear of devices here does not empty the list MainActivity
        // holds.
        framentCallBack.framentState(AllConstants.MYDEVICE1, new ArrayList<>(devices), AllConstants.MYDEVICEDivceInfo);
    }
}
