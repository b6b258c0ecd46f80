/*
 * Persists objects as Base64 text of their Java serialization in the SharedPreferences file named
 * com.dornemex.neighbour and reads them back. Both methods open that file lazily into one static
 * field, so only the first call's context is used.
 */
package com.dornemex.neighbour.improve.common.collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * utils for prefs object
 */
public class PrefsObjectUtils {

    private static SharedPreferences prefs;

    /**
     * put object to prefs
     *
     * @param key key
     * @param value object
     * @param context context
     */
    public static void putObject(Context context, String key, Object value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.dornemex.neighbour", Context.MODE_PRIVATE);
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // The value must be Serializable; otherwise writeObject throws an IOException, which
            // is printed and nothing is stored.
            objectOutputStream.writeObject(value);
            String base64Str = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            // commit blocks until the write finishes, so a getObject right after sees the value.
            prefs.edit().putString(key, base64Str).commit();
            objectOutputStream.close();
        } catch (IOException ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * get object from prefs by key
     *
     * @param key key
     * @return Object
     */
    public static Object getObject(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.dornemex.neighbour", Context.MODE_PRIVATE);
        }

        String base64Str = prefs.getString(key, null);
        // A missing key or empty string yields null without decoding.
        if (TextUtils.isEmpty(base64Str)) {
            return null;
        }

        byte[] base64 = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(base64);
        Object object = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            object = objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            // Unreadable data, such as a class no longer present, is printed and null is returned.
            e.printStackTrace();
        }
        return object;
    }
}
