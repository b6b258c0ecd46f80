/*
 * Builds the notification rows from the cached sync. It adds one low-battery row per device whose
 * hex battery parses below 200, then at most one order-status row.
 */
package com.example.yyj.guosim.allfragment;

import com.example.yyj.guosim.entity.MyDivceInfo;
import com.example.yyj.guosim.presenter.FramentCallBack;

import java.util.List;

/**
 * 通知中心:从最近一次设备同步列出通知:电量低的锁(16进制电量低于 200,与 OpenLockManager 的低电量提醒
 * 同一界线)和安装/维修单的状态(query)。
 */
public class NotificationCenter extends SyncedDeviceListFragment {

    /**
     * MainActivity hands itself in like to the other pages; this page reports nothing back to it.
     */
    public NotificationCenter() {
    }

    public NotificationCenter(FramentCallBack framentCallBack) {
    }

    @Override
    protected String emptyText() {
        return "没有通知";
    }

    @Override
    protected void addRows(MyDivceInfo myDivceInfo, List<String> rows) {
        if (myDivceInfo.devices != null) {
            for (MyDivceInfo.Devices device : myDivceInfo.devices) {
                try {
                    // The value is read as hex: "C7" is 199 and gets a row, while "C8" is 200 and
                    // does not. Null, empty or non-hex values throw NumberFormatException and are
                    // skipped.
                    if (Integer.parseInt(device.device_battery, 16) < 200) {
                        rows.add(device.device_id + " 电量低,请更换电池");
                    }
                } catch (NumberFormatException e) {
                    //没有电量数据
                }
            }
        }
        // The order row needs only the status text. A null time or note is printed as "null".
        if (myDivceInfo.query != null && myDivceInfo.query.orderStatusShow != null) {
            rows.add(myDivceInfo.query.orderStatusShow + "  " + myDivceInfo.query.time
                    + "\n" + myDivceInfo.query.note);
        }
    }
}
