/*
 * Static helpers for the packet code. They convert ints and shorts to and from little-endian
 * bytes, convert dotted IPv4 strings to and from ints, read zero-terminated UTF-8 strings and find
 * a broadcast address.
 */
package com.smarthome.yunctrl.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;

public class ByteUtils2 {
    /**
     * 数组转int
     *
     * @param bRefArr
     * @param start   起始位置
     * @return
     */
    public static int readInt(byte[] bRefArr, int start) {
        // Little-endian: bytes 68 00 00 00 at start give 0x68. If fewer than 4 bytes remain from
        // start, the result is 0.
        int iOutcome = 0;
        int lengthPos = start;
        if (lengthPos + 3 < bRefArr.length) {
            iOutcome = (iOutcome << 8) + (bRefArr[lengthPos + 3] & 0xFF);
            iOutcome = (iOutcome << 8) + (bRefArr[lengthPos + 2] & 0xFF);
            iOutcome = (iOutcome << 8) + (bRefArr[lengthPos + 1] & 0xFF);
            iOutcome = (iOutcome << 8) + (bRefArr[lengthPos] & 0xFF);
        }

        return iOutcome;
    }

    /**
     * 数组转short
     *
     * @param bRefArr
     * @param start   起始位置
     * @return
     */
    public static short readShort(byte[] bRefArr, int start) {
        short iOutcome = 0;
        int lengthPos = start;
        // Little-endian: bytes 01 02 give 0x0201. If fewer than 2 bytes remain from start, the
        // result is 0.
        if (lengthPos + 1 < bRefArr.length) {
            iOutcome = (short) ((iOutcome << 8) + (bRefArr[lengthPos + 1] & 0xFF));
            iOutcome = (short) ((iOutcome << 8) + (bRefArr[lengthPos] & 0xFF));
        }
        return iOutcome;
    }

    /**
     * Lowest byte first, so 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, the inverse of readInt.
     */
    public static byte[] intToBytes(int i) {
        byte[] result = new byte[4];

        result[0] = (byte) (i & 0xFF);

        result[1] = (byte) (i >> 8 & 0xFF);

        result[2] = (byte) (i >> 16 & 0xFF);

        result[3] = (byte) (i >> 24 & 0xFF);

        return result;

    }

    public static byte[] shortToBytes(short i) {
        byte[] result = new byte[2];

        result[0] = (byte) (i & 0xFF);

        result[1] = (byte) (i >> 8 & 0xFF);


        return result;

    }

    public static int ipToInt(String ip) {

        int[] ipInt = new int[4];

        int position1 = ip.indexOf(".");

        int position2 = ip.indexOf(".", position1 + 1);

        int position3 = ip.indexOf(".", position2 + 1);

        ipInt[0] = Integer.parseInt(ip.substring(0, position1));

        ipInt[1] = Integer.parseInt(ip.substring(position1 + 1, position2));

        ipInt[2] = Integer.parseInt(ip.substring(position2 + 1, position3));

        ipInt[3] = Integer.parseInt(ip.substring(position3 + 1));

        return (ipInt[0] << 24) + (ipInt[1] << 16) + (ipInt[2] << 8) + ipInt[3];

    }

    /**
     * Decodes up to the first zero byte, or the whole array if none, so {0x41, 0x42, 0, 0x43}
     * gives "AB".
     */
    public static String bytesToString(byte[] bytes) {


        int length = bytes.length;


        for (int i = 0; i < bytes.length; ++i) {


            if (bytes[i] == 0) {


                length = i;


                break;


            }


        }


        byte[] result = new byte[length];


        Arrays.fill(result, (byte) 0);


        System.arraycopy(bytes, 0, result, 0, length);


        try {


            return new String(result, "utf-8");


        } catch (UnsupportedEncodingException e) {


            e.printStackTrace();


        }


        return "";


    }

    /**
     * Inverse of ipToInt. The unsigned shifts and masks also turn negative ints back into octets
     * from 0 to 255.
     */
    public static String intToIp(int ipInt) {

        StringBuilder sb = new StringBuilder("");

        sb.append(String.valueOf(ipInt >>> 24 & 0xff));

        sb.append(".");

        sb.append(String.valueOf(ipInt >>> 16 & 0xff));

        sb.append(".");

        sb.append(String.valueOf(ipInt >>> 8 & 0xff));

        sb.append(".");

        sb.append(String.valueOf(ipInt & 0xff));

        return sb.toString();

    }

    /**
     * Returns null if encoding throws.
     */
    public static byte[] stringToBytes(String str) {

        byte[] result = null;

        try {

            result = str.getBytes("utf-8");

        } catch (Exception e) {

            e.printStackTrace();

        }

        return result;

    }


    public static String getBroadcastAddress() {
        String address = "";
        try {
            // Sets a JVM-wide property, which affects sockets created in the whole process.
            System.setProperty("java.net.preferIPv4Stack", "true");//不使用IPV6

            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while (en.hasMoreElements()) {

                NetworkInterface networkInterface = en.nextElement();

                if (!networkInterface.isLoopback()) { //是否为回路地址

                    for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {//遍历接口地址

                        if (interfaceAddress.getBroadcast() != null) {//找到了广播地址

                            // Returns the first broadcast address found on a non-loopback
                            // interface. InetAddress.toString puts a "/" before the address when
                            // no host name is set, and substring(1) drops it. An empty string
                            // comes back when none is found.
                            return interfaceAddress.getBroadcast().toString().substring(1);

                        }
                    }
                }

            }

        } catch (SocketException e) {

            e.printStackTrace();

        }

        return address;
    }


    /**
     * Reads UTF-8 from pos up to the next zero byte or the array end. A zero at pos, or a pos at
     * or past the end, gives "".
     */
    public static String readString(byte[] bytes, int pos) {


        int i = 0;


        for (i = 0; i < bytes.length - pos; ++i) {


            if (bytes[pos + i] == 0) {


                break;


            }


        }

        if (i != 0) {

            byte[] newBytes = new byte[i];

            for (int j = 0; j < newBytes.length; ++j) {


                newBytes[j] = bytes[pos + j];


            }

            try {

                return new String(newBytes, "utf-8");


            } catch (Exception e) {


                e.printStackTrace();


            }


        }
        return "";

    }
}
