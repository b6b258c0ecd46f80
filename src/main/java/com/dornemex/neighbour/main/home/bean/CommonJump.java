package com.dornemex.neighbour.main.home.bean;

/**
 * 通用跳转的标记接口，暂未定义成员
 */
public interface CommonJump {
}
