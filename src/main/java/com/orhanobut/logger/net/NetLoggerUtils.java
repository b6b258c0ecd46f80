/*
 * Holds captured network records in one process-wide list, created lazily through a holder class
 * the first time getInstance runs.
 */
package com.orhanobut.logger.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：用于存储网络请求和返回数据
 */

public class NetLoggerUtils {
    private List<NetLogger> netDataList = new ArrayList<>();

    private NetLoggerUtils() {
    }

    // 在第一次加载的时候初始化，并不会造成多线程同步问题
    private static class NetLoggerUtilsInner {
        private static NetLoggerUtils singleton=new NetLoggerUtils();
    }

    public static NetLoggerUtils getInstance() {
        return NetLoggerUtilsInner.singleton;
    }

    public void clear(){
        netDataList.clear();
    }

    public void addData(NetLogger netLogger){
        netDataList.add(netLogger);
    }

    /**
     * Returns the live list, so callers that keep it see later additions and clears.
     */
    public List<NetLogger> getAllNetLogger(){
        return netDataList;
    }

}
