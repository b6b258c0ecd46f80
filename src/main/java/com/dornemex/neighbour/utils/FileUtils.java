/*
 * Static helpers for local storage: create a folder when the path is not already a directory,
 * check whether external storage is mounted, and delete one regular file while printing the
 * outcome to standard output.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	//确保给出的路径是目录,不是目录则新建并返回true,已是目录则返回false
	public static boolean ensureDirectory(File folder) throws Exception {
		try {
			boolean resul = false;
			if (folder.isDirectory() == false) {
				// The result of mkdirs is not checked, so a true return means only that the path
				// was not a directory beforehand.
				folder.mkdirs();
				resul = true;
			}
			return resul;
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	//判断SD卡是否存在
	public static boolean isSdCardMounted(Context activity) {
		String state = Environment.getExternalStorageState();
		boolean flag = state.equals(Environment.MEDIA_MOUNTED);
		return flag;			
	}
	
	// 删除单个文件
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件" + filePath + "成功！");
                return true;
            } else {
                System.out.println("删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            // This branch handles both a missing path and a path that names a directory, so this
            // method never deletes a directory.
            System.out.println("删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }
}
