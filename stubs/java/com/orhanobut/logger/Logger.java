/*
 * Stand-in for the modified orhanobut logger (see LogStrategy). Small working replacement.
 */
package com.orhanobut.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** Static front: formats the message and hands it to every adapter that accepts it. */
public final class Logger {
    private static final List<LogAdapter> adapters = new ArrayList<>();

    private Logger() {
    }

    public static synchronized void addLogAdapter(LogAdapter adapter) {
        adapters.add(Utils.checkNotNull(adapter));
    }

    public static void d(Object object) {
        String text;
        if (object == null) {
            text = "null";
        } else if (object instanceof Object[]) {
            text = Arrays.deepToString((Object[]) object);
        } else {
            text = object.toString();
        }
        log(Log.DEBUG, null, text);
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, format(message, args));
    }

    public static void e(String message, Object... args) {
        e(null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        String text = format(message, args);
        if (throwable != null) {
            text = text + " : " + Utils.getStackTraceString(throwable);
        }
        log(Log.ERROR, null, text);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, format(message, args));
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, null, format(message, args));
    }

    public static void json(String json) {
        if (json == null || json.trim().isEmpty()) {
            d("Empty/Null json content");
            return;
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                d(new JSONObject(trimmed).toString(2));
            } else if (trimmed.startsWith("[")) {
                d(new JSONArray(trimmed).toString(2));
            } else {
                e("Invalid Json");
            }
        } catch (JSONException ex) {
            e("Invalid Json");
        }
    }

    public static void xml(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            d("Empty/Null xml content");
            return;
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
            d(out.toString());
        } catch (Exception ex) {
            e("Invalid xml");
        }
    }

    private static String format(String message, Object... args) {
        // A null message becomes "null" and an empty one passes on unchanged, whereas orhanobut's
        // printer replaces either with "Empty/NULL log message".
        if (message == null) {
            return "null";
        }
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    private static synchronized void log(int priority, String tag, String message) {
        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }
}
