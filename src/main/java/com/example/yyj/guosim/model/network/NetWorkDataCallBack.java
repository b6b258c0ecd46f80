package com.example.yyj.guosim.model.network;

/**
 * 接口的数据回调接口，返回类型不定的数据
 */

public interface NetWorkDataCallBack {
    /**
     * 获取网络返回数据。
     * @param data  传入什么数据不一定要注意数据的转换。
     */
    void getNetWorkCallBackData(Object data);
}
