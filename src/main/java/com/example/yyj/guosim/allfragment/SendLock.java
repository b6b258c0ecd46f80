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
 * 职权下发:列出锁服务器下发的钥匙(最近一次设备同步的 mappings,由 NetWorkAllDevice 缓存在 "DEVICE"):
 * 每条是哪把锁、谁发给谁、有效时间和状态。页面每次显示时重读缓存。
 */
public class SendLock extends Fragment {

    private TextView empty;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();

    /**
     * MainActivity hands itself in like to the other pages; this page reports nothing back to it.
     */
    public SendLock(FramentCallBack framentCallBack) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guosim_fragment_list, container, false);
        view.findViewById(R.id.guosim_refresh).setEnabled(false);
        empty = (TextView) view.findViewById(R.id.guosim_empty);
        empty.setText("没有下发的钥匙");
        adapter = new ArrayAdapter<>(getContext(), R.layout.guosim_item_text, R.id.item_text, rows);
        ((ListView) view.findViewById(R.id.guosim_list)).setAdapter(adapter);
        showMappings();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            showMappings();
        }
    }

    private void showMappings() {
        rows.clear();
        String json = MySharedPreferences.getValue(getContext(), AllConstants.MYDEVICE, AllConstants.AllDeviceKey);
        MyDivceInfo myDivceInfo = json == null ? null : new Gson().fromJson(json, MyDivceInfo.class);
        if (myDivceInfo != null && myDivceInfo.mappings != null) {
            for (MyDivceInfo.Mappings mapping : myDivceInfo.mappings) {
                rows.add(mapping.device_name + "  " + mapping.sent_by + " → " + mapping.email
                        + "\n" + mapping.start_time + " 至 " + mapping.expire_time + "  " + mapping.status);
            }
        }
        adapter.notifyDataSetChanged();
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
