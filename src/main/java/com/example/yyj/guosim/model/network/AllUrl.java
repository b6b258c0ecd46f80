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

    /**
     * Java system property that, when set (for example "http://127.0.0.1:41234"), takes the place of
     * the scheme and host of every lock-server address passed to {@link #resolve}. It is read on
     * every call.
     */
    public static final String LOCK_URL_PROPERTY = "neighbour.lock_url";

    /**
     * The address with its scheme and host replaced by the {@link #LOCK_URL_PROPERTY} setting, or
     * unchanged when the setting is empty: "https://www.lockservice.example/sync_device" becomes
     * "http://127.0.0.1:41234/sync_device".
     */
    public static String resolve(String address) {
        String setting = System.getProperty(LOCK_URL_PROPERTY);
        if (setting == null || setting.isEmpty()) {
            return address;
        }
        int pathStart = address.indexOf('/', address.indexOf("://") + 3);
        String path = pathStart < 0 ? "" : address.substring(pathStart);
        return (setting.endsWith("/") ? setting.substring(0, setting.length() - 1) : setting) + path;
    }

}
