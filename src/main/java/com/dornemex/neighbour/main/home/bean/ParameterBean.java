package com.dornemex.neighbour.main.home.bean;

/**
 * function: 参数的键值对
 */
public class ParameterBean {
    /**
     * 参数的key
     */
    public String paramKey;
    /**
     * 参数的值
     */
    public String paramValue;
}
