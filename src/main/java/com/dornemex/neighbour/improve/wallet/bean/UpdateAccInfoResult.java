/*
 * Plain holder for the two string results of an account info update, ocrResult and checkResult.
 */
package com.dornemex.neighbour.improve.wallet.bean;

/**
 * @description 更新账户信息的回调结果
 */
public class UpdateAccInfoResult {

    public String ocrResult;
    public String checkResult;
}
