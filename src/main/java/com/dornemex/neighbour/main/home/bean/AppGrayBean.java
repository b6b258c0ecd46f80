package com.dornemex.neighbour.main.home.bean;

/**
 * function: 是否启用app灰色化的bean
 */
public class AppGrayBean {
    /**
     * 是否启用 true启用灰色化效果
     */
    public boolean isAppGray;
}
