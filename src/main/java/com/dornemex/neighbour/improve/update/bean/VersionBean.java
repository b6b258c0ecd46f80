/*
 * Holds one release's update data for UpdateDialog; constraint defaults to true, so an update is
 * forced unless it is set otherwise.
 */
package com.dornemex.neighbour.improve.update.bean;

public class VersionBean {

    // 版本号
    public String version;
    // 介绍
    public String description;
    // app下载地址
    public String apkDownLoadUrl = "https://app-download.example/release.apk";

    // 浏览器下载地址
    public String downloadUrl;
    // 强制升级
    public boolean constraint = true;
    // 忽略
    public boolean isIgnored = false;
    // 最小版本
    public String minVersion;

}
