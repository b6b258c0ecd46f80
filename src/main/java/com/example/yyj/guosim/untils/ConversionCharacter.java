package com.example.yyj.guosim.untils;

/**
 * 字节与16进制字符串的转换。BleMethod 用它把读到的特征值交给回调,AnalyticBroadcastPacket 用它切分广播包。
 */
public class ConversionCharacter {

    /**
     * Two lower-case hex digits per byte, e.g. {0x02, 0x1A, (byte) 0xFF} gives "021aff". Null or
     * empty input gives null.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(src.length * 2);
        for (byte b : src) {
            String hv = Integer.toHexString(b & 0xFF);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
