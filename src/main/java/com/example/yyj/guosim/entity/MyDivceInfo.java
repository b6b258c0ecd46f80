/*
 * Plain data holder for a device-account record: a top-level token, an int status, a server time,
 * one Query and lists of Devices, Mappings and Users. Each of these is a nested static class with
 * public mutable fields and no logic. Nothing here fills or checks the fields, so every reference
 * field, lists included, stays null until something assigns it.
 */
package com.example.yyj.guosim.entity;

import java.util.List;

public class MyDivceInfo {

    public String device_token;
    /**
     * The only primitive field, so it reads 0 when never set, which cannot be told apart from a
     * real 0.
     */
    public int status;
    public Query query;
    public String server_time;
    /**
     * Null and empty are different states here, so callers that iterate must check for null first.
     */
    public List<Devices> devices;
    public List<Mappings> mappings;
    public List<Users> users;
    /**
     * Static nesting lets a Users object be created without a MyDivceInfo instance; the same holds
     * for the other nested classes.
     */
    public static class Users {
        public String id;
         public String nickname;
         public String appId;
         public String uuid;
         public String cardId;
         public String wechatOpenid;
         public String email;
         public String phone_info;
         /**
          * Login and activity times are stored as broken-down components rather than one
          * timestamp, and each component is a String.
          */
         public LastLoginTime lastLoginTime;
         public LastActiveTime lastActiveTime;
         public String appVersion;
         public String connect_mode;
         public String isMaster;

        /**
         * Same field set as LastActiveTime, but the two are distinct types and one cannot be
         * assigned to the other.
         */
        public static class LastLoginTime{
             public String year;
             public String yearOfEra;
             public String dayOfMonth;
             public String weekyear;
             public String monthOfYear;
             public String hourOfDay;
             public String minuteOfHour;
             public String secondOfMinute;
             public String millisOfSecond;
             public String millisOfDay;
             public String secondOfDay;
             public String minuteOfDay;
             public String dayOfWeek;
             public String dayOfYear;
             public String weekOfWeekyear;
             public String yearOfCentury;
             public String centuryOfEra;
             public String era;
             /**
              * Kept as a String, so any arithmetic on it needs parsing and handling of null or
              * non-numeric text.
              */
             public String millis;
             public String beforeNow;
             public String afterNow;
             public String equalNow;
        }

        public static class LastActiveTime{
             public String year;
             public String yearOfEra;
             public String dayOfMonth;
             public String weekyear;
             public String monthOfYear;
             public String hourOfDay;
             public String minuteOfHour;
             public String secondOfMinute;
             public String millisOfSecond;
             public String millisOfDay;
             public String secondOfDay;
             public String minuteOfDay;
             public String dayOfWeek;
             public String dayOfYear;
             public String weekOfWeekyear;
             public String yearOfCentury;
             public String centuryOfEra;
             public String era;
             public String millis;
             public String beforeNow;
             public String afterNow;
             public String equalNow;
        }
    }
    /**
     * Numeric-looking values such as device_battery, bridgeRssi and signalStrength are all Strings
     * and need parsing before comparison.
     */
    public static class Devices {
        public String id;
        public String device_id;
        public String address;
        public String mac;
        public String device_key;
        public String description;
        public String typecode;
        public String hasBridge;
        public String device_version;
        public String device_battery;
        public String online;
        public String isBridgeConnected;
        public String location;
        public String bridgeRssi;//网关信号
        public String lastTimeSyncPwd;
        public String wuyeId;
        public String pingTime;
        public String bridgeConnected;
        public String bridgeNum;
        public String signalStrength;
    }

    public static class Mappings{
        public String id;
        public String email;
        public String device_id;
        public String expire_time;
        public String status;
        public String wechat_bind;
        public String sequence;
        public String type;
        public String sent_by;
        public String start_time;
        public String device_name;
        public String on_off_rssi_limit;
    }

    public static class Query{
        public String id;
        public String device_token;
        public String time;
        public String note;
        /**
         * img_num is stored independently of the five fixed image slots below, and nothing in this
         * class keeps them consistent.
         */
        public String img_num;
        public String img_str1;
        public String img_str2;
        public String img_str3;
        public String img_str4;
        public String img_str5;
        public String feedback;
        public String date;
        public String charge;
        public String province;
        public String city;
        public String address;
        public String orderNum;
        public String orderStatus;
        public String orderStatusShow;
        public String workerPhone;
        public String workerName;
        public String install_status;
        public String timeVal;
        public String email;
    }
}
