/*
 * Separate callbacks per unlock outcome, so a caller can react to success, failure, key-time
 * checks, battery and signal events individually.
 */
package com.example.yyj.guosim.view.viewinterface;

/**
 * OpenLockManager.startUnlocking 的结果回调。每个事件另有一条文字经 other() 报告。
 */
public interface UnlockCallBack {
    void unlockDoneSucceeded();

    void unlockDoneFailed();

    /** 扫描结束仍没有找到可开的锁。 */
    void unlockTimeout();

    /** 钥匙还没到生效时间。 */
    void ekeyIsBeforeeEffectTime();

    /** 钥匙已过期。 */
    void ekeyIsAfterEffectTime();

    /** 电量,16进制文本。 */
    void batteryLevelUpdated(String level);

    void batteryLowAlert();

    void signalWeakAlert();

    /** 提示文字。 */
    void other(String message);
}
