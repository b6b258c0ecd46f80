/*
 * Keeps a server-synced wall clock: start() schedules a ClockTickTask on a Timer every second, and
 * that task calls fetchServerTime on the first tick or whenever the clock is unsynced, then
 * increments the elapsed-second counter i. baseTime, i and synced are shared between the timer
 * thread and callers of getTime.
 */
package com.ralrelia.qr.time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Timer;

/**
 * Clock that follows server time: after a fetch it reports the fetched base time plus one second
 * per tick since then. Before any fetch, or after a failed one, it reports local system time.
 * The Java system property neighbour.time_url, when set, replaces the time server's address.
 */
public class ServerClock {
    private Timer timer;
    private ClockTickTask tickTask;
    volatile int i = 0; // 自上次同步以来经过的秒数
    volatile boolean synced = false;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private volatile long baseTime = System.currentTimeMillis();

    /**
     * Only statusCode 1 with a positive timestamp is used; any other parsed response returns local
     * time, which fetchServerTime still stores as a successful sync. A non-numeric statusCode
     * throws NumberFormatException, which the caller catches, leaving the clock unsynced.
     */
    private long parseServerTime(String responseText) {
        if (responseText != null) {
            TimeParser parser = TimeParser.getInstance();
            String code = parser.getString(responseText, "statusCode");
            if (code != null) {
                int iCode = Integer.valueOf(code).intValue();
                if (iCode == 1) {
                    String responseResult = parser.getObject(responseText, "responseResult");
                    long timestamp = parser.getLong(responseResult, "timestamp");
                    if (timestamp > 0)
                        return timestamp;
                }
            }
        }
        return System.currentTimeMillis();
    }


    //必须在线程中执行
    final void fetchServerTime() throws IOException {
        // Runs on the Timer thread from ClockTickTask; with 5-second connect and read timeouts a
        // fetch can hold that single thread for several seconds, and no tick runs meanwhile.
        BufferedReader reader = null;
        try {
            URL url = new URL(System.getProperty("neighbour.time_url", "http://203.0.113.10:8889/cgi-bin/public/getCurrentTime"));
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

            connection.connect();
            connection.getHeaderFields();

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            String text = "";
            while ((line = reader.readLine()) != null) {
                text = text + line;
            }

            long fetched = parseServerTime(text);
            // Written together under the lock so getTime cannot pair the new baseTime with the old
            // i.
            synchronized (this) {
                this.baseTime = fetched;
                i = 0;
                synced = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a bad URL or a timeout, makes getTime fall back to local time
            // until a later tick succeeds.
            synced = false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void start() {
        synced = false;
        // Calling stop() first makes a repeated start cancel the old Timer instead of running two
        // tasks against the same counter.
        stop();
        timer = new Timer("TIEMR_CLOCK");
        tickTask = new ClockTickTask(this);
        timer.schedule(tickTask, 0, 1000);
    }

    public void stop() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
            tickTask.cancel();
            tickTask = null;
        }
    }


    public long getTime() {
        synchronized (this) {
            if (synced) {
                // For example, baseTime 1,700,000,000,000 and i = 5 give 1,700,000,005,000; the
                // 1000L keeps the product in long arithmetic.
                return baseTime + i * 1000L;
            }
        }
        return System.currentTimeMillis();
    }
}
