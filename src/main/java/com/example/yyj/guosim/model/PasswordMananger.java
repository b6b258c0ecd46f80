/*
 * Runs password operations on a lock over the shared BLE client, such as connecting, reading a
 * token, entering settings with an encrypted write, listing temporary and common passwords, and
 * generating, adding and deleting them, with results reported through PasswordCallBack.
 * psswordTag, set by getPasswordConnect, names the current operation and is passed back in
 * callbacks. Each connect starts an 8 second watchdog thread that disconnects and reports a
 * failure for that tag unless a completing callback interrupts it first. Listing reads a count
 * into num, then reads one entry after another, recursing from each read's callback until num
 * reaches 1. Ttag stops a second chain from starting while one runs.
 */
package com.example.yyj.guosim.model;

import android.os.Handler;
import android.util.Log;

import com.example.yyj.guosim.model.modelcallbasck.PasswordCallBack;
import com.example.yyj.guosim.untils.AllConstants;
import com.example.yyj.guosim.untils.ClientManager;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 密码管理
 */

public class PasswordMananger {

    private BluetoothClient mClient;
    private PasswordCallBack passwordCallBack;
    /**
     * Entries still to read in the current listing chain; it is set from the count byte and
     * decremented after each entry.
     */
    private int num;
    /**
     * Token from the last getToken read, or null after a failed read.
     */
    private byte[] token;
    private String mac;
    private boolean connTag = false;
    private boolean SetUpWriteTag = false;
    /**
     * True while a listing chain is running.
     */
    private boolean Ttag = false;
    /**
     * Operation name from getPasswordConnect; it selects the watchdog's failure report and is
     * echoed in callbacks.
     */
    private String psswordTag;
    private Thread thread;
    private Handler handler;
    private static final String TAG = "PasswordMananger";


    //构造方法
    public PasswordMananger(PasswordCallBack passwordCallBack) {
        connTag = false;
        mClient = ClientManager.getClient();
        this.passwordCallBack = passwordCallBack;
        // Handler() binds to the constructing thread's Looper, so watchdog reports run on that
        // thread, and constructing on a thread without a Looper throws.
        handler = new Handler();
        // A first timeout thread is created here, so getPasswordConnect always has one to cancel.
        ThreadColse();
    }


    /**
     * 连接设备
     */
    public void getPasswordConnect(final String mac, String password) {
        // This starts a fresh 8 second timeout before connecting, after cancelling the previous
        // operation's timer if it is still waiting (a Thread can be started only once).
        thread.interrupt();
        ThreadColse();
        thread.start();
        psswordTag = password;
        num = 0;
        this.mac = mac;
        // Connects with the library's default options; the result is kept in connTag and reported
        // with the mac.
        mClient.connect(mac, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == 0) {
                    connTag = true;
                } else {
                    connTag = false;
                }
                passwordCallBack.callBackPasswordConnect(connTag, mac);
            }
        });
    }

    public void ThreadColse() {
       // Each call replaces thread with a new, unstarted thread; only getPasswordConnect starts
       // one.
       thread = new Thread(){
           public void run() {
               super.run();
               Log.i(TAG, "ThreadColse: 开启线程计时");
               try {
                   // An interrupt during this sleep lands in the catch, skipping the disconnect
                   // and the failure report; this is how completing operations cancel the
                   // watchdog.
                   sleep(8000);
                   mClient.disconnect(mac);
                   handler.post(new Runnable() {
                       @Override
                       public void run() {
                           // The failure report depends on the operation tag: "generate" reports a
                           // read failure, "SysC" and "Sys" a sync failure, "addc" an add of
                           // false, "Delete" a delete of false; any other tag only disconnects.
                           switch (psswordTag) {
                               case "generate":
                                   passwordCallBack.callBackTemporaryPassword(mac,"读取失败",0,psswordTag);
                                   break;
                               case "SysC":
                                   passwordCallBack.callBackTemporaryPassword(mac,"同步失败",0,psswordTag);
                                   break;
                               case "Sys":
                                   passwordCallBack.callBackTemporaryPassword(mac,"同步失败",0,psswordTag);
                                   break;
                               case "addc":
                                   passwordCallBack.callBackAddTemporaryPassword(mac, false, psswordTag);
                                   break;
                               case "Delete":
                                   passwordCallBack.callBackDeleteTemporaryPassword(mac, false, psswordTag);
                                   break;
                           }
                       }
                   });
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }

           }

       };
    }


    /**
     * 获取临时密码个数
     */
    public void getTemporaryPassword(String mac) {
        mClient.read(mac, AllConstants.serviceUUID20, AllConstants.RED_UUID27, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                if (code == 0) {
                    Log.i(TAG, "onResponse: 密码个数：" + data[0]);
                    try {
                        // The count is the first byte as a signed decimal, e.g. 0x03 gives 3 and
                        // 0x80 gives -128.
                        int temmp = Integer.parseInt(data[0] + "");
                        num = temmp;
                    } catch (Exception e) {
                        num = 0;
                    }
                    // Only one read chain starts even if the count read answers twice; Ttag is
                    // cleared when the chain ends or a read fails.
                    if (!Ttag) {
                        Ttag = true;
                        readPassWord(mac);
                    }
                }
            }
        });
    }

    /**
     * 读取临时密码
     */
    public void readPassWord(final String mac) {
        // With no entries it reports "没有密码" with the final flag 0 and cancels the watchdog.
        if (num == 0) {
            Ttag = false;
            passwordCallBack.callBackTemporaryPassword(mac, "没有密码", 0,psswordTag);
            thread.interrupt();
            return;
        }
        mClient.read(mac, AllConstants.serviceUUID20, AllConstants.RED_UUID26, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                // A failed read or null data ends the chain with no callback, leaving the watchdog
                // to report the timeout.
                if (code != 0 || data == null) {
                    Ttag = false;
                    return;
                }
                StringBuilder sb = new StringBuilder(data.length);
                for (byte byteChar : data)
                    sb.append(String.format("%01X", byteChar));
                String strPassword = sb.toString();
                // Flag 1 means more entries follow and 0 means this is the last; for num 3 the
                // flags are 1, 1, 0. The last entry also refreshes the cache, disconnects and
                // cancels the watchdog.
                if (num != 1) {
                    passwordCallBack.callBackTemporaryPassword(mac, strPassword, 1,psswordTag);
                    num = num - 1;
                    readPassWord(mac);
                } else {
                    passwordCallBack.callBackTemporaryPassword(mac, strPassword, 0,psswordTag);
                    mClient.refreshCache(mac);
                    mClient.disconnect(mac);
                    try {
                        thread.interrupt();
                    }catch (Exception e) {

                    }
                    Ttag = false;
                }
            }
        });

    }

    /**
     * 获取常用密码个数
     */
    public void getCommonPassword(String mac) {
        mClient.read(mac, AllConstants.serviceUUID20, AllConstants.RED_UUID23, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                if (code == 0) {
                    Log.i(TAG, "onResponse: 常用密码个数：" + data[0]);
                    try {
                        int temmp = Integer.parseInt(data[0] + "");
                        num = temmp;
                    } catch (Exception e) {
                        num = 0;
                    }
                    if (!Ttag) {
                        Ttag = true;
                        getCommomPassword(mac);
                    }
                }
            }
        });
    }

    /**
     * 读取常用密码
     */
    public void getCommomPassword(final String mac) {
        if(num == 0) {
            Ttag = false;
            passwordCallBack.callBackTemporaryPassword(mac, "没有密码", 0,psswordTag);
            try {
                thread.interrupt();
            }catch (Exception e) {

            }
            return;
        }
        mClient.read(mac, AllConstants.serviceUUID20, AllConstants.RED_UUID22, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                // Unlike the temporary list, an empty reply also ends the chain here, because
                // data[0] is needed below.
                if (code != 0 || data == null || data.length == 0) {
                    Ttag = false;
                    return;
                }
                Log.i(TAG, "onResponse: 读取密码：" + data[0]);
                // The first byte is an index and the rest is text padded with '#'. The text is
                // decoded with the platform charset and cut at the first '#'. data[0] + 1 is
                // numeric addition before string concatenation, so {2,'1','2','3','4','#'} gives
                // "3-1234".
                byte[] datas = Arrays.copyOfRange(data, 1, data.length);
                String string = new String(datas);
                String[] streams = string.split("#",2);
                String datase = data[0] + 1 + "-" + streams[0];
                if (num != 1) {
                    passwordCallBack.callBackTemporaryPassword(mac, datase, 1,psswordTag);
                    num = num - 1;
                    getCommomPassword(mac);
                } else {
                    passwordCallBack.callBackTemporaryPassword(mac, datase, 0,psswordTag);
                    mClient.refreshCache(mac);
                    mClient.disconnect(mac);

                    try {
                        thread.interrupt();
                    }catch (Exception e) {

                    }
                    Ttag = false;
                }

            }
        });
    }

    /**
     * 获取token
     */
    public void getToken(String mac) {
        mClient.read(mac, AllConstants.serviceUUID0, AllConstants.RED_UUID4, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] TokenData) {
                if (code == 0) {
                    token = TokenData;
                } else {
                    token = null;
                }
                // The callback receives the raw reply even when the read failed, while token is
                // set to null.
                passwordCallBack.callBackToken(mac, TokenData);
            }
        });
    }

    /**
     * 生成临时密码
     */
    public void generateTpasswod(final String mac) {
        // The command is a write of an empty payload to RED_UUID25.
        byte[] passwordConnect = new byte[0];
        mClient.write(mac, AllConstants.serviceUUID20, AllConstants.RED_UUID25, passwordConnect, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                boolean state = false;
                if (code == 0) {
                    state = true;
                }
                passwordCallBack.callBackGenerateTemporaryPassword(mac, state, psswordTag);
            }
        });
    }

    /**
     * 添加密码
     */
    public void addLockWrite(final String mac, String password, String tag) {
        byte[] psw = null;
        try {
            psw = password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Pads to 12 bytes with '#', so "1234" becomes "1234########". The pad count comes from
        // the UTF-8 byte length, and passwords of 12 bytes or more get no padding.
        int numyy = 12 - psw.length;
        String str = password;
        for (int i = 0; i < numyy; i++) {
            str += "#";
        }
        try {
            psw = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each tag character must be a decimal digit, which becomes that value as a byte ("12"
        // gives {1,2}); any other character throws NumberFormatException. The frame is the padded
        // password followed by these bytes, e.g. 12 + 1 = 13 bytes.
        byte[] psTag = new byte[tag.length()];
        for (int i = 0; i < tag.length(); i++) {
            psTag[i] =  Integer.valueOf(Integer.parseInt("" + tag.charAt(i))).byteValue();
        }
        byte[] inputBytes = new byte[psw.length + psTag.length];
        System.arraycopy(psw, 0, inputBytes, 0, psw.length);
        System.arraycopy(psTag, 0, inputBytes, psw.length, psTag.length);
        Log.i(TAG, "addLockWrite: 密码");
        mClient.write(mac, AllConstants.serviceUUID20, AllConstants.RED_UUID21, inputBytes, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                boolean state = false;
                if (code == 0) {
                    state = true;
                }
                // The watchdog is cancelled before reporting, and the callback gets the psswordTag
                // field rather than the tag parameter.
                thread.interrupt();
                passwordCallBack.callBackAddTemporaryPassword(mac, state, psswordTag);
            }
        });

    }

    /**
     * 发送加密数据 进入密码设置
     */
    public void SetUpWrite(final String mac, byte[] mydata, String password) {
        SetUpWriteTag = false;
        AesEncryption aesEncryption = new AesEncryption();
        // The frame is 17 bytes: 0x02, then the AES result from index 1, so the result must fit in
        // 16 bytes; a shorter one leaves trailing zeros.
        byte[] Iv = aesEncryption.encrypt(mydata, password);
        byte[] send = new byte[17];
        send[0] = 0x02;
        int j = 0;
        for (int i = 0; i < Iv.length; i++) {
            j = i + 1;
            send[j] = Iv[i];
        }
        mClient.write(mac, AllConstants.serviceUUID0, AllConstants.RED_UUID3, send, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    SetUpWriteTag = true;
                } else {
                    SetUpWriteTag = false;
                }
                Log.i(TAG, "onResponse: 密码进入设置");
                passwordCallBack.callBackSetUpWrite(mac, SetUpWriteTag, psswordTag);

            }
        });
    }

    /**
     * 删除密码
     */
    public void deletePassWord(final String mac, int psswordTag) {
        // The parameter shadows the field; for values 0–255 the hex round trip yields the low
        // byte, e.g. 10 gives "a" and then 0x0A.
        String tts = Integer.toHexString(psswordTag);
        byte b = (byte) Integer.parseInt(tts, 16);
        byte[] deleteBytes = {b};
        mClient.write(mac, AllConstants.serviceUUID20, AllConstants.RED_UUID24, deleteBytes, new BleWriteResponse() {
            boolean state = false;

            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    state = true;
                } else {
                    state = false;
                }
                try {
                    thread.interrupt();
                }catch (Exception e) {

                }
                // PasswordMananger.this is needed to reach the operation tag field because the int
                // parameter of the same name hides it.
                passwordCallBack.callBackDeleteTemporaryPassword(mac, state, PasswordMananger.this.psswordTag);
            }
        });
    }

}
