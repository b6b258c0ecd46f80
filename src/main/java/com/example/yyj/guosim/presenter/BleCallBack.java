package com.example.yyj.guosim.presenter;

import java.util.UUID;

/**
 * 目前针对打开蓝牙后一些状态的管理
 */

public interface BleCallBack {
    //扫描回调接口
    void scanningState(int rssi, String mac, String UUID, byte[] bytes);
    //连接回调接口
    void connectState(int code);
    //扫描到需要连接的设备以后的回调接口
    void scanState(int code);
    //连接设备以后通信过程中进进度显示接口
    void speedOfProgress(int progeress);
    //连接设备以后的写操作回调接口
    void writeValue(int code, UUID character);
    //写入密码以后，设备返回的的数据回调接口
    void readValue(String hexString,UUID character);
    //开锁流程中的每一步反应
    void dataExchangeState(int code);
}
