/*
 * Builds directory paths under app-specific storage. It prefers the external cache and files dirs
 * and falls back to the internal ones when external storage is unavailable. The sub-directory
 * getters create the directory before returning its path, so callers can write into it directly.
 */
package com.dornemex.neighbour.improve.util;

import android.content.Context;

import com.dornemex.neighbour.service.KingdeeAppLike;

import java.io.File;

public class PathUtils {
    public  static final String RECORD_DIR  = "record";

    /**
     * 获取 cache 下子目录的 地址
     */
    public static String getCacheSubDir(String subName) {
        String answer = getCacheDirPath() + File.separatorChar + subName;
        File dir = new File(answer);
        // mkdirs's result is ignored, so the path is returned even if creation failed.
        if (!dir.exists()){
            dir.mkdirs();
        }
        return answer;
    }

    /**
     * 获取 cache 目录的 地址
     */
    public static String getCacheDirPath(){
        Context context = KingdeeAppLike.getContext();

        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable; the internal cache
        // dir is used instead.
        if(dir == null ) {
            // can't access SDCard
            return context.getCacheDir().getPath();
        }

        return  dir.getAbsolutePath();
    }


    /**
     * 获取 files 下子目录的 地址
     */
    public static String getFilesSubDir(String subName) {
        String answer = getFilesDirPath() + File.separatorChar + subName;
        File dir = new File(answer);
        if (!dir.exists()){
            dir.mkdirs();
        }
        return answer;
    }

    /**
     * 获取 files 目录的 绝对地址
     */
    public static String getFilesDirPath(){
        Context context = KingdeeAppLike.getContext();

        // A null type asks for the root of the app's external files directory.
        File dir = context.getExternalFilesDir(null);
        if(dir == null ) {
            // can't access SDCard
            return context.getFilesDir().getPath();
        }

        return  dir.getAbsolutePath();
    }


}
