/*
 * Stores and reads single string values in a named private SharedPreferences file, with static
 * fields holding the file and editor used last.
 */
package com.example.yyj.guosim.untils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
    /** * SharedPreferences的一个工具类， * 使用SharedPreferences保存应用程序的各种配置信息 */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor edit;

    /** * 根据key存储数据 */
    public static boolean keep(Context context,String xmlname,String key, String value) {
        if (xmlname==null)
            return false;
        sharedPreferences = context.getSharedPreferences(xmlname, Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();
        // The file and editor are fetched before this check, so a null key or value still updates
        // the static fields, writes nothing and returns false.
        if (value == null || key == null) {
            return false;
        }
        edit.putString(key, value);
        // commit writes synchronously, but its result is not checked, so true is returned even if
        // the write fails.
        edit.commit();
        return true;
    }

    /** * 根据key得到value值 */
    public static String getValue(Context context,String xmlname,String key) {
        if(xmlname==null){
            return null;
        }
        sharedPreferences = context.getSharedPreferences(xmlname, Context.MODE_PRIVATE);
        if (key != null) {
            return sharedPreferences.getString(key, null);
        }
        return null;
    }

    public static void clear(Context context,String xmlname) {
        sharedPreferences = context.getSharedPreferences(xmlname, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }
}
