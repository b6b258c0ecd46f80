/*
 * Splits a scan record into length-prefixed segments: the bytes become hex text, and each step
 * reads a one-byte length as two hex digits and then takes that many bytes of content.
 */
package com.example.yyj.guosim.untils;

import java.util.ArrayList;
import java.util.List;

public class AnalyticBroadcastPacket {
    private static List<String> list;
    public static List<String> AnalyticBroadcast(byte[] data){
        /**
         * 把广播包转成16进制字符串
         */
        String dd= ConversionCharacter.bytesToHexString(data);
        list=new ArrayList<>();
        if (dd==null){
            return null;
        }
        //按 长度+数据 的格式切分字符串返回
        String keylength="";
        String keyName;
        //parsed 为已经切分过的部分，用来确定下一段的起始位置
        for (String parsed=""; parsed.length()<dd.length(); parsed=parsed+keylength+keyName){
            int start;
            if (keylength.equals("")){
                start=0;
            }else{
                start=parsed.length();
            }
            int end=start+2;
            //截取key长度
            keylength=dd.subSequence(start,end).toString();
            int le=Integer.parseInt(keylength,16);
            //数据不足声明的长度则结束截取
            if (le*2+end>dd.length()){
                break;
            }
            //截取keyName
            keyName=dd.substring(end,le*2+end);
            //长度为00则结束截取
            if (le==0){
                break;
            }
            list.add(keyName);
        }
        return list;
    }
}
