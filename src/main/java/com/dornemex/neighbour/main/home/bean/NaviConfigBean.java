/*
 * Holds navigation configuration as public fields: target and display flags, an enable window as
 * date strings, colours and a menu of key/int pairs.
 */
package com.dornemex.neighbour.main.home.bean;

import java.util.List;

public class NaviConfigBean {

    public String productShelfId;
    //目标页面的参数（路由）
    public String targetTypeValue;
    //跳转类型
    public int jumpTargetType;
    //是否需要展示底部tab
    public int bottomShowPosition;
    //是否永久启用底部tab
    public int longEnable;
    //启用开始时间
    public String enableStartDateStr;
    //启用结束时间
    public String enableEndDateStr;
    public String titleColor;
    public String navigationColor;
    public List<BottomNavBean> menuList;
    public String menuUrl;
    public String bottomFlatImageUrl;

    /**
     * A simple key/value pair; value is an int that reads 0 when unset.
     */
    public static class BottomNavBean{
        public String key;
        public int value;
    }
}
