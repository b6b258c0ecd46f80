/*
 * Tests how TimeUtils.formatTime words notice times relative to now, plus two DateUtils helpers,
 * under Robolectric. Each test runs in a default time zone chosen so the local clock reads between
 * 12:00 and 13:00, and the original zone is restored afterwards. The helper ago builds input
 * strings in that zone by subtracting an offset from the current time.
 */
package com.dornemex.neighbour.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.neighbour.improve.common.collection.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeZone savedZone;

    /** A zone where it is now between 12:00 and 13:00, so no case below crosses an unplanned midnight. */
    @Before
    public void middayZone() {
        savedZone = TimeZone.getDefault();
        // Milliseconds since the epoch, divided into hours and taken modulo 24, give the current
        // UTC hour; an offset of 12 - utcHour moves local time to noon. For utcHour 20 the zone is
        // GMT-08:00, and for 5 it is GMT+07:00; %+03d forces the sign and two digits.
        long utcHour = new Date().getTime() / HOUR % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private static String ago(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime() - millis));
    }

    @Test
    public void noticeTimeShowsHowLongAgoItWas() {
        assertEquals("刚刚", TimeUtils.formatTime(ago(20_000)));
        assertEquals("5分钟前", TimeUtils.formatTime(ago(5 * MINUTE + 20_000)));
        assertEquals("3小时前", TimeUtils.formatTime(ago(3 * HOUR + MINUTE)));
        // From a local time between 12:00 and 13:00, 20 hours back lands between 16:00 and 17:00
        // of the previous day.
        assertEquals("昨天", TimeUtils.formatTime(ago(20 * HOUR)));
        assertEquals("2天前", TimeUtils.formatTime(ago(2 * DAY + HOUR)));
        String older = ago(5 * DAY);
        // Beyond the relative cases, the result is the input cut to its first 16 characters: date,
        // hours and minutes, without seconds.
        assertEquals(older.substring(0, 16), TimeUtils.formatTime(older));
        // Text that is no such time is shown as it is.
        assertEquals("2024/01/02", TimeUtils.formatTime("2024/01/02"));
        assertEquals("", TimeUtils.formatTime(null));
    }

    @Test
    public void rangeHoldsBothBounds() throws Exception {
        // Times parsed with only a time pattern all fall on the same day, so the comparisons
        // depend on clock time alone. Both bounds count as inside, and one second past either
        // bound does not.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date start = format.parse("09:00:00");
        Date end = format.parse("17:00:00");
        assertTrue(DateUtils.isInRange(format.parse("09:00:00"), start, end));
        assertTrue(DateUtils.isInRange(format.parse("12:30:00"), start, end));
        assertTrue(DateUtils.isInRange(format.parse("17:00:00"), start, end));
        assertFalse(DateUtils.isInRange(format.parse("08:59:59"), start, end));
        assertFalse(DateUtils.isInRange(format.parse("17:00:01"), start, end));
    }

    @Test
    public void stampSentWithSecretsHasTheAgreedPattern() {
        String now = new SimpleDateFormat("yyyy/MM-dd%HH:mm").format(new Date());
        String stamp = DateUtils.getCurrentTime();
        assertTrue(stamp, stamp.matches("\\d{4}/\\d{2}-\\d{2}%\\d{2}:\\d{2}\\|\\d{2}\\|\\d{3}"));
        // Only the first 10 characters, the date part, are compared, since the minute may change
        // between the two reads of the clock.
        assertEquals(now.substring(0, 10), stamp.substring(0, 10));
    }
}
