package com.example.yyj.guosim.untils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间转换:把锁服务器给出的钥匙起止时间转成毫秒,供 OpenLockManager.JudgmentTime 与当前时间比较。
 */
public class SlewTime {

    /** The server's time format, e.g. "2024-05-01 08:00:00" (device local time). */
    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds since 1970 of a time in {@link #FORMAT}. Text that does not parse gives 0, so an
     * unreadable expiry counts as long past and an unreadable start as long begun.
     */
    public static long GetSlewTime(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 当前时间(毫秒)。 */
    public static long GetCurrentTime() {
        return System.currentTimeMillis();
    }
}
