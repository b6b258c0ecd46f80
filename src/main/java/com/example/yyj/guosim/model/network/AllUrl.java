package com.example.yyj.guosim.model.network;

/**
 * 接口列表与方法定义。只能服务器接口的定义
 */

public class AllUrl {

    private static final String url = "https://www.smartlock.example";    //服务器地址

    public static final String getToken = url+"/api/v2/app/get_token";//鉴权token获取接口返回token

    public static final String devices_and_keys =url+"/api/v2/user/devices_and_keys";  //刷新设备列表与密钥

    public static final String add = url+"/api/v2/record/add";//上传日志

    /**
     * Unlike the other endpoints, this path has no /api/v2 prefix, so it hangs directly off the
     * base address.
     */
    public static final String SYSNCUEL =url+"/sync_device"; //同步设备

}
