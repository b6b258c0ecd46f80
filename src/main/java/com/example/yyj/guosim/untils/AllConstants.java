/*
 * Holds shared constants: SQLite table and column names used by MySqlite and DbMethod, Bluetooth
 * service and characteristic UUIDs, and int and string tags for states, passed data and permission
 * requests. All values are compile-time constants except the UUIDs, which are built when the class
 * is initialized.
 */
package com.example.yyj.guosim.untils;

import java.util.UUID;

public class AllConstants {
//v===================用于数据库=========================
    public static final  String  dbname="sqlitedata";
    /**
     * MySqlite creates this table and DbMethod reads and writes it; DbMethod.deleteAll takes its
     * table name as an argument instead.
     */
    public static final  String  dbtable="dblock";
    public static final int dbversion=1;
    /**
     * Each column name equals its constant's name; MySqlite also creates a devicetversion column
     * that has no constant here.
     */
    public static final String lockname="lockname";
    public static final String key="key";
    public static final String electricity="electricity";
    public static final String  devicetype="devicetype";
    public static final String  mac="mac";
    public static final String   deviceid="deviceid";
    public static final String AllDeviceKey="AllDeviceKey";

//^^^^^^^^^^^^^^^^^^^^蓝牙指令^^^^^^^^^^^^^^^^^^^^
    //基础服务  固定注册获得服务
    public static final UUID serviceUUID0=UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * UUID.fromString throws on malformed text, and because these are static initializers such an
     * error would stop AllConstants from loading at all.
     */
    public static final UUID serviceUUID20=UUID.fromString("0000ff20-0000-1000-8000-00805f9b34fb");
    public static final UUID serviceUUID10=UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
//==============公有的读取写
    public final static UUID RED_UUID1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID2 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID3 = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID4 = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
//==============公操作权限设置（返回）
    public final static UUID RED_UUID5 = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID6 = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
//==============公接收从机返回的授信密码
    public final static UUID RED_UUID8 = UUID.fromString("0000fff8-0000-1000-8000-00805f9b34fb");
//==============返回正确授信密码操作权限
    public final static UUID RED_UUID9 = UUID.fromString("0000fff9-0000-1000-8000-00805f9b34fb");
//============固定写服务
    public final static UUID RED_UUID21 = UUID.fromString("0000ff21-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID22 = UUID.fromString("0000ff22-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID23 = UUID.fromString("0000ff23-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID24 = UUID.fromString("0000ff24-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID25 = UUID.fromString("0000ff25-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID26 = UUID.fromString("0000ff26-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID27 = UUID.fromString("0000ff27-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID28 = UUID.fromString("0000ff28-0000-1000-8000-00805f9b34fb");
    public final static UUID RED_UUID29 = UUID.fromString("0000ff29-0000-1000-8000-00805f9b34fb");
//==========返回服务=========================================================================
    public final static UUID  RED_UUIDC = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    /**
     * Written in upper case, but UUID parsing ignores case and equality compares the numeric
     * value, so it equals the same UUID written in lower case.
     */
    public final static UUID  RED_UUIDversion = UUID.fromString("F000FFC1-0451-4000-B000-000000000000");
//==============
public static final int blestate0=0;
public static final int blestate1=1;
public static final int blestate2=2;
    //用于判断是否开启扫描
public static final int scanState1=1;
public static final int scanState2=2;
public static final int scanState3=3;

    //^^^^^^^^^^^^^^广播数据解析状态^^^^^^^^^^^^^^^^
    /**
     * 连接状态*/
    public static final String LOWBATTERY="lowbattery";
    /**
     * Several int tags below share values: CONNECTSTATE, SCANNLOCK and OPENPAGE are 1, SUCCESSLOCK
     * and REFRESH are 0, DATALOCK and SENDLOCK are 3, and ADDLOCK and NPLOCK are 5. Two equal
     * constants can't be separate case labels in one switch, and a receiver can't tell them apart
     * from the value alone.
     */
    public static final int CONNECTSTATE=1;
    public static final int CONNECTSTATEFAIL=-1;
    public static final String ADDLOCKTAG="AddLock";
    public static final int ADDLOCK=5;
    public static final int DATALOCK=3;
    public static final String Commonpassword="LinCommonpassword";
    public static final String RemotePassword="linRemotePassword";
    public static final String TemporaryPassword="LinTemporaryPassword";//临时
    public static final int CONNECTLOCK=2;
    public static final String VARIABLESTATE="variable";
    public static final int SUCCESSLOCK=0;
    public static final int   SCANNLOCK=1;
    public static final String WIDGETSTATE="widgetstate";
    public static final int OPENPAGE=1;
    public static final int SENDLOCK=3;
    public static final int FAILLOCK=4;
    public static final int NPLOCK=5;//密码错误
    public static final int REFRESH=0;//刷新
    public static final String ENDSTATE="end";
    public static final String AddCPasswordTag="addc";
    /**
     * SysTPasswordTag is a prefix of SysCPasswordTag, so only exact comparison, not startsWith or
     * contains, separates them.
     */
    public static final String SysCPasswordTag="SysC";
    public static final String SysTPasswordTag="Sys";
    public static final String CPassword="cp";
    public static final String TPassword="tp";
    public static final String DeletePasswordTag="Delete";
    public static final String DenerateTPasswordTag="generate";
    public static final String DEVICEDETAILS="DeviceDetails";
    public static final String MYDEVICESTATE="mydevice";
//=============传递数据
public static final String MYDEVICE="DEVICE";
    /**
     * MYDEVICE1 and MYDEVICESTATE differ only by letter case, so they stay distinct only under
     * case-sensitive comparison.
     */
    public static final String MYDEVICE1="MyDevice";
    public static final String MYDEVICEDivceInfo="MyDeviceDivceInfo";
    public static final String newDivice="new";
    public static final String usedDivice="used";
    public static final int ALLDEVICE=2;

    /**
     * 蓝牙权限标识
     */
    public static final String BLUETOOTH="BLUETOOTH";
    /**
     * The permission tags run from 0 to 5 with no repeats among themselves; NOTIFICATIONCENTER
     * reuses 4, the value of MOUNT_UNMOUNT_FILESYSTEMSTAG.
     */
    public static final int BLUETOOTHTAG=0;
    public static final int BLUETOOTH_ADMINTAG=1;
    public static final int ACCESS_FINE_LOCATIONTAG=2;
    public static final int ACCESS_COARSE_LOCATIONTAG=3;
    public static final int WRITE_EXTERNAL_STORAGETAG=5;
    public static final int MOUNT_UNMOUNT_FILESYSTEMSTAG=4;
    /**
     * 其余通知
     */
    public static final int NOTIFICATIONCENTER=4;
}
