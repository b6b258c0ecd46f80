/*
 * Formats the current time, tests whether a date lies within an inclusive range, and turns a
 * timestamp string into a Chinese relative-time label for minutes ago, hours ago, yesterday or
 * days ago.
 */
package com.dornemex.neighbour.improve.common.collection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    static final String DATE_FORMAT = "yyyy/MM-dd%HH:mm|ss|mmm";

    public static String getCurrentTime() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    public static boolean isInRange(Date date, Date minDate, Date maxDate) {
        // Endpoints match by exact millisecond, so the range is inclusive; otherwise the date must
        // fall strictly between, e.g. min 10:00, max 12:00, date 12:00 gives true, 12:01 false.
        if (date.getTime() == minDate.getTime() || date.getTime() == maxDate.getTime()) {
            return true;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar before = Calendar.getInstance();
        before.setTime(minDate);

        Calendar after = Calendar.getInstance();
        after.setTime(maxDate);

        return calendar.after(before) && calendar.before(after);
    }

    public static String getRelativeTime(String dataString) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = format.parse(dataString).getTime();
        Long nowDate = new Date().getTime() - time;
        // Whole days, then the remaining hours and minutes: 26 h 30 min elapsed gives day 1, hour
        // 2, minute 30; a future time gives day 0 and no positive hour or minute, so it falls
        // through to the just-now label.
        Long day = nowDate/(60 * 60 * 1000 * 24);
        Long hour = nowDate/(60 * 60 * 1000) - (24 * day);
        Long minute = nowDate/(60 * 1000) - (24 * 60 * day) - (60*hour);

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format_Now = format1.format(new Date());
        String dataBefore = format_Now.split(" ")[0];
        String startTime = dataBefore +" 00:00:00";
        long startTimeAfter = format1.parse(startTime).getTime();//当天起始时间
        if (startTimeAfter > time) { // 不在当天
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE,-1);//把日期往前减少一天，若想把日期向后推一天则将负数改为正数
            Date date = calendar.getTime();
            String oneDay  = new SimpleDateFormat("yyyy-MM-dd").format(date);
            // Older than yesterday's midnight: within 2 whole days it reports days ago (26 h
            // elapsed gives 1), otherwise the full date and time.
            if (format1.parse(oneDay + " 00:00:00").getTime() > time) {
                if (day <=2) {
                    return day + "天前";
                } else {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
                }
            }
            return "昨天";

        } else if ( hour >0) {
            return hour +"小时前";

        } else if ( minute >0) {
            return minute +"分钟前";

        } else {
            return "刚刚";
        }
    }

}
