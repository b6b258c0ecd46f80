/*
 * Declares the callbacks through which Bluetooth lock communication reports each stage: the
 * authentication token, password check results, creating, receiving, adding and deleting temporary
 * passwords, and the password connection state.
 */
package com.example.yyj.guosim.model.modelcallbasck;

/**
 * 蓝牙设备通信的时候，以过程中不同状态返回出来的接口
 */

public interface PasswordCallBack {
    void callBackToken(String mac,byte[] token);//设备返回鉴权token
    void callBackSetUpWrite(String result,boolean state,String keyType);//返回密码验证的结果,根据指定设备类型传入返回。
    void callBackGenerateTemporaryPassword(String state, boolean successOrWrong, String passwordId);//临时密码生成返回
    void callBackTemporaryPassword(String lockPassword,String eventType,int passwodId,String type);//临时密码返回
    void callBackDeleteTemporaryPassword(String lockMac,boolean state,String message);//根据不同密码类型不同操作。
    void callBackAddTemporaryPassword(String keyId,boolean successOrWrong,String message);//增加密码是否成功的回调接口
    void callBackPasswordConnect(boolean state,String message);
}
