package com.dornemex.neighbour.improve.mine.bean;

public class WalletInfo {
    /**
     * The -1 defaults let an unset setPwd or bindBankCardStatus be told apart from 0.
     */
    public int setPwd = -1;//是否设置了密码
    public int channelType;//渠道类型
    public int projectOpenStatus;//项目是否开通
    public int userOpenStatus;//用户是否开通
    public int bindBankCardStatus = -1; // 是否绑定银行卡
    public String balance;//钱包余额
}
