/*
 * Single-method listener; the device sync calls it once per finished sync with its result.
 */
package com.example.yyj.guosim.view.viewinterface;

import com.example.yyj.guosim.entity.MyDivceInfo;

/**
 * NetWorkAllDevice 同步设备后的回调:交出解析后的设备信息(同步失败且没有缓存时为 null)。
 */
public interface NetworkAllDeviceCallBack {
    void AllDevice(MyDivceInfo myDivceInfo);
}
