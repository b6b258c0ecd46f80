// Stand-in for the Lingling door SDK's LLingOpenDoorStateListener (not served here): progress and
// outcome of a door opening.
package com.izhihuicheng.api.lling;

public interface LLingOpenDoorStateListener {
    void onRunning();

    void onFoundDevice(String msg, String devId, int rssi);

    void onConnectting(String msg, String devId, int openId);

    void onOpenSuccess(String msg, String devId, int openId);

    void onOpenFaild(int status, int openType, String devId, String openId, String msg);
}
