/*
 * Shows one lock's stored fields and turns taps on its three password rows into framentState calls
 * that carry the lock and the chosen flag. setDivceInformation must be called before the view is
 * built, because onCreateView reads the lock directly. The "true" and "false" reports bracket the
 * view's lifetime, so the title icon follows it.
 */
package com.example.yyj.guosim.allfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.yyj.guosim.R;
import com.example.yyj.guosim.entity.DivceInformation;
import com.example.yyj.guosim.presenter.FramentCallBack;
import com.example.yyj.guosim.untils.AllConstants;

/**
 * 设备详情:显示一把锁的名字、id、mac、类型和电量。常用/远程/临时密码三项各打开右侧密码菜单的对应一页。
 * 显示时告诉 MainActivity 把标题左图标换成返回("true"),移除时换回("false")。
 */
public class DeviceDetails extends Fragment implements View.OnClickListener {

    private FramentCallBack framentCallBack;
    private DivceInformation divceInformation;

    public DeviceDetails() {
    }

    public DeviceDetails(FramentCallBack framentCallBack) {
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

    public void setDivceInformation(DivceInformation divceInformation) {
        this.divceInformation = divceInformation;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guosim_fragment_details, container, false);
        ((TextView) view.findViewById(R.id.details_name)).setText("名称:" + divceInformation.getLockname());
        ((TextView) view.findViewById(R.id.details_id)).setText("设备ID:" + divceInformation.getDeviceid());
        ((TextView) view.findViewById(R.id.details_mac)).setText("MAC:" + divceInformation.getMac());
        ((TextView) view.findViewById(R.id.details_type)).setText("类型:" + divceInformation.getDevicetype());
        ((TextView) view.findViewById(R.id.details_battery)).setText("电量:" + battery(divceInformation.getElectricity()));
        view.findViewById(R.id.LinCommonpassword).setOnClickListener(this);
        view.findViewById(R.id.linRemotePassword).setOnClickListener(this);
        view.findViewById(R.id.LinTemporaryPassword).setOnClickListener(this);
        //标题显示返回按钮
        framentCallBack.framentState(AllConstants.DEVICEDETAILS, null, "true");
        return view;
    }

    /**
     * The level is hex and 510 is full, as SuspendedWindowService reads it: "FF" gives "50%".
     */
    private String battery(String electricity) {
        try {
            // Integer division truncates the percentage: "1FE" is 510, so 510*100/510 gives
            // "100%", and "1" gives 100/510 = "0%". A null or non-hex level throws
            // NumberFormatException and shows 未知.
            return Integer.parseInt(electricity, 16) * 100 / 510 + "%";
        } catch (NumberFormatException e) {
            return "未知";
        }
    }

    @Override
    public void onClick(View v) {
        String flag;
        // Any view other than the first two rows yields the temporary-password flag, so this
        // listener must be attached only to the three password rows.
        if (v.getId() == R.id.LinCommonpassword) {
            flag = AllConstants.Commonpassword;
        } else if (v.getId() == R.id.linRemotePassword) {
            flag = AllConstants.RemotePassword;
        } else {
            flag = AllConstants.TemporaryPassword;
        }
        // Sends the lock itself, unlike the title reports, which pass null.
        framentCallBack.framentState(AllConstants.DEVICEDETAILS, divceInformation, flag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //标题换回菜单按钮
        framentCallBack.framentState(AllConstants.DEVICEDETAILS, null, "false");
    }
}
