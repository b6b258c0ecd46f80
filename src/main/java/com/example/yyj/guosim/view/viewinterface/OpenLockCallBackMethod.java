package com.example.yyj.guosim.view.viewinterface;

/**
 * OpenLock 开锁过程向调用者(OpenLockManager、SuspendedWindowService)报告的接口。
 */
public interface OpenLockCallBackMethod {
    /** 0 开锁成功, 1 扫描中, 2 找到设备, 3 读取中, 4 连接后失败, 5 没有找到设备。 */
    void openLockState(int code);

    /** 开锁进度 0-100。 */
    void openLockProgress(int progeress);

    /** 扫描到的锁:mac 地址与广播名(即设备 id)。调用者决定是否用钥匙调用 OpenLock.openLock。 */
    void getMac(String mac, String mtype);

    void fetchDeviceDataCallback(int state);

    /** 开锁成功后锁的电量(16进制文本),"0201" 类设备为 null。 */
    void getElectricity(String mEleitricity);
}
