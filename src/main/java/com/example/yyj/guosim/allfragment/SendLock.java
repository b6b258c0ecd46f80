/*
 * Turns each key mapping of the cached sync into one two-line row. The first line has the lock
 * name and sender → recipient, and the second has start 至 expiry and the status.
 */
package com.example.yyj.guosim.allfragment;

import com.example.yyj.guosim.entity.MyDivceInfo;
import com.example.yyj.guosim.presenter.FramentCallBack;

import java.util.List;

/**
 * 职权下发:列出锁服务器下发的钥匙(最近一次设备同步的 mappings):每条是哪把锁、谁发给谁、有效时间和状态。
 */
public class SendLock extends SyncedDeviceListFragment {

    /**
     * MainActivity hands itself in like to the other pages; this page reports nothing back to it.
     */
    public SendLock(FramentCallBack framentCallBack) {
    }

    public SendLock() {
    }

    @Override
    protected String emptyText() {
        return "没有下发的钥匙";
    }

    @Override
    protected void addRows(MyDivceInfo myDivceInfo, List<String> rows) {
        // With no mappings the page shows the empty text. Rows follow the order of the mappings,
        // and null fields are printed as "null".
        if (myDivceInfo.mappings != null) {
            for (MyDivceInfo.Mappings mapping : myDivceInfo.mappings) {
                rows.add(mapping.device_name + "  " + mapping.sent_by + " → " + mapping.email
                        + "\n" + mapping.start_time + " 至 " + mapping.expire_time + "  " + mapping.status);
            }
        }
    }
}
