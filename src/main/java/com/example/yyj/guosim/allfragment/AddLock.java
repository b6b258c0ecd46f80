/*
 * Runs the add flow as a chain of callbacks. onCreateView starts a scan, and scanningState adds
 * one row per new MAC. addDevice connects, then connectState either saves at once or requests the
 * battery characteristic, and readValue saves with the level read or gives up. The adding index is
 * the shared state: it blocks a second add, tells each callback which row it concerns, and goes
 * back to -1 on save or failure.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.yyj.guosim.R;
import com.example.yyj.guosim.model.BleMethod;
import com.example.yyj.guosim.presenter.BleCallBack;
import com.example.yyj.guosim.presenter.FramentCallBack;
import com.example.yyj.guosim.sqlite.DbMethod;
import com.example.yyj.guosim.untils.AllConstants;
import com.example.yyj.guosim.untils.MySharedPreferences;
import com.example.yyj.guosim.untils.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 添加门锁:进入即扫描附近的锁(BleMethod,广播名即设备 id),每把锁列一次,并标出已添加(本地设备表里已有)
 * 或新设备。点一把新设备:必须持有服务器下发的钥匙(OpenLockManager 存在 "data" 里),然后连接锁、读电量
 * ("0201" 门禁不读),把锁写入本地设备表,向 MainActivity 报告 "end" 回到开锁页。
 */
public class AddLock extends Fragment implements BleCallBack {

    private FramentCallBack framentCallBack;
    private BleMethod bleMethod;
    private DbMethod dbMethod;
    private ProgressBar progressBar;
    private TextView state;
    private ArrayAdapter<String> adapter;
    /**
     * rows, names and macs grow together in scanningState, so one position indexes all three. Only
     * onCreateView clears them.
     */
    private final List<String> rows = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<String> macs = new ArrayList<>();
    /** 正在添加的锁在列表中的位置, -1 表示没有 */
    private int adding = -1;

    public AddLock() {
    }

    public AddLock(FramentCallBack framentCallBack) {
        this.framentCallBack = framentCallBack;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A callback passed to the constructor wins. A fragment recreated through the empty
        // constructor falls back to the host activity, if it implements FramentCallBack.
        if (framentCallBack == null && context instanceof FramentCallBack) {
            framentCallBack = (FramentCallBack) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guosim_fragment_addlock, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.addlock_progress);
        state = (TextView) view.findViewById(R.id.addlock_state);
        // A view rebuilt on the same instance starts a fresh scan, so earlier results and any
        // unfinished add are dropped first.
        rows.clear();
        names.clear();
        macs.clear();
        adding = -1;
        adapter = new ArrayAdapter<>(getContext(), R.layout.guosim_item_text, R.id.item_text, rows);
        ListView listView = (ListView) view.findViewById(R.id.addlock_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addDevice(position);
            }
        });
        dbMethod = DbMethod.getIstance(getContext(), AllConstants.dbname, AllConstants.dbversion);
        bleMethod = new BleMethod(this, getContext());
        bleMethod.startScanning();
        return view;
    }

    /**
     * 添加选中的锁
     */
    private void addDevice(int position) {
        // The checks run in this order: an add already running, the lock already in the table,
        // then no key stored under this name in "data". Only when all three pass is the row
        // claimed and the connection started.
        if (adding != -1) {
            MyToast.showToast(getContext(), "正在添加设备,请稍候");
            return;
        }
        if (dbMethod.selectData(names.get(position)) != null) {
            MyToast.showToast(getContext(), "该设备已经添加");
            return;
        }
        if (MySharedPreferences.getValue(getContext(), "data", names.get(position)) == null) {
            MyToast.showToast(getContext(), "没有该设备的钥匙");
            return;
        }
        // Set before connectDivce so that connectState knows which row the connection belongs to.
        adding = position;
        state.setText("正在连接" + names.get(position));
        bleMethod.connectDivce(macs.get(position));
    }

    /**
     * 把正在添加的锁写入设备表,electricity 为读到的电量
     */
    private void saveDevice(String electricity) {
        // Relies on adding still pointing at the row being added. The key and type code come from
        // the same "data" entries that addDevice checked, and the name is passed twice to addData.
        String name = names.get(adding);
        dbMethod.addData(name, MySharedPreferences.getValue(getContext(), "data", name), electricity,
                MySharedPreferences.getValue(getContext(), "data", name + "type_code"), macs.get(adding), name);
        // The link is closed and adding cleared before ENDSTATE is reported, so the page is idle
        // when MainActivity switches away.
        bleMethod.colse(macs.get(adding));
        adding = -1;
        MyToast.showToast(getContext(), "添加成功");
        framentCallBack.framentState(AllConstants.ADDLOCKTAG, null, AllConstants.ENDSTATE);
    }

    @Override
    public void scanningState(int rssi, String mac, String UUID, byte[] bytes) {
        // UUID 是广播名,rssi 是广播里的锁状态
        if (!isAdded() || macs.contains(mac)) {
            return;
        }
        names.add(UUID);
        macs.add(mac);
        // The added or new mark is fixed when the row first appears. It is not updated if the lock
        // is saved later.
        rows.add(UUID + "  " + mac + "\n" + (dbMethod.selectData(UUID) != null ? "已添加" : "新设备"));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void connectState(int code) {
        // Connection events that arrive while no add is running are ignored.
        if (!isAdded() || adding == -1) {
            return;
        }
        if (code == AllConstants.CONNECTSTATE) {
            String type = MySharedPreferences.getValue(getContext(), "data", names.get(adding) + "type_code");
            if ("0201".equals(type)) {
                saveDevice(null);
            } else {
                state.setText("正在读取电量");
                bleMethod.readDivce(macs.get(adding), AllConstants.serviceUUID0, AllConstants.RED_UUID5);
            }
        } else {
            // Any code other than CONNECTSTATE counts as a failure and frees the slot, so the user
            // can tap again.
            adding = -1;
            state.setText("连接失败,请靠近设备");
        }
    }

    @Override
    public void scanState(int code) {
        if (!isAdded()) {
            return;
        }
        if (code == AllConstants.scanState1) {
            state.setText("正在搜索设备...");
        } else if (code == AllConstants.scanState2) {
            state.setText(rows.isEmpty() ? "没有找到设备" : "搜索完成,点击设备添加");
        }
    }

    @Override
    public void speedOfProgress(int progeress) {
        if (isAdded()) {
            progressBar.setProgress(progeress);
        }
    }

    @Override
    public void writeValue(int code, UUID character) {
    }

    @Override
    public void readValue(String hexString, UUID character) {
        // Only a read of RED_UUID5 for the lock being added is handled. A null hex string means
        // the read failed, so the link is closed and the slot is freed.
        if (!isAdded() || adding == -1 || !AllConstants.RED_UUID5.equals(character)) {
            return;
        }
        if (hexString != null) {
            saveDevice(hexString);
        } else {
            bleMethod.colse(macs.get(adding));
            adding = -1;
            state.setText("读取失败,请靠近设备");
        }
    }

    @Override
    public void dataExchangeState(int code) {
        if (isAdded()) {
            progressBar.setProgress(code);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the scan and closes a pending connection, so no more results arrive for a page
        // whose view is gone.
        super.onDestroyView();
        //离开页面停止扫描
        bleMethod.getBluetoothClient().stopSearch();
        if (adding != -1) {
            bleMethod.colse(macs.get(adding));
        }
    }
}
