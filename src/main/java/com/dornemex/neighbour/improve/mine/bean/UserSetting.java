/*
 * Groups five public int fields, read and written directly, with a private status string that is
 * reached only through its getter and setter.
 */
package com.dornemex.neighbour.improve.mine.bean;

public class UserSetting {
    public int setPwd;//是否设置了密码
    public int channelType;//渠道类型
    public int projectOpenStatus;//项目是否开通
    public int userOpenStatus;//用户是否开通
    public int balance;//钱包余额
    private String status;//状态

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
