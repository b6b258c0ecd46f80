/*
 * Static helpers for image and file handling. They build paths under app storage through
 * PathUtils, resolve a content Uri to a file path, decode, rotate and compress bitmaps, copy
 * files, hash them with MD5, and read or write small text files. The identity image paths and temp
 * files sit in subdirectories that PathUtils creates on demand. Most methods catch I/O errors and
 * report failure through a false, null or empty-string result instead of throwing, so callers must
 * check what comes back.
 */
package com.dornemex.neighbour.improve.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * Desc   : 图片工具
 */

public class ImageUtils {

    // 临时文件夹
    public static final String TEMP_DIR  = "tmp";

    // 银行列表缓存文件名
    public static final String BANK_LIST_CACHE_FILE = "bankList.cache";

    /**
     * Returns the same fixed path on each call; getFilesSubDir creates the img directory if it is
     * absent, and compressBitmapToFile replaces any earlier file there.
     */
    public static String getIdentityFrontPath() {
        return PathUtils.getFilesSubDir("img") + File.separator + "identityFront.png";
    }

    public static String getIdentityBackPath() {
        return PathUtils.getFilesSubDir("img") + File.separator + "identityBack.png";
    }

    /**
     * 根据Uri返回文件绝对路径
     * */
    public static String getRealPathFromUri(Uri uri, Activity context) {
        // Only the DATA column, the file path on disk, is queried in both branches.
        String[] proj = {MediaStore.Images.Media.DATA};
        String imagePath = null;

        // Android 4.4 之后
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            Cursor cursor = null;
            try {
                // Document ids have the form "type:id"; for example, "image:42" gives the
                // MediaStore row id "42". An id without a colon makes [1] throw, and the empty
                // catch then leaves imagePath null.
                String wholeID = DocumentsContract.getDocumentId(uri);
                // Split at colon, use second item in the array
                String id = wholeID.split(":")[1];

                // Looks the row up by _ID in the external images table, so only documents that are
                // images resolve here.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                        MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
                int columnIndex = cursor.getColumnIndex(proj[0]);
                // When no row matches, imagePath stays null.
                if (cursor.moveToFirst()) {
                    imagePath = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }


        } else {
            Cursor actualimagecursor = null;
            try {
                // The cursor comes from managedQuery, which ties it to the Activity; it is closed
                // explicitly below only when SDK_INT is under 14.
                actualimagecursor = context.managedQuery(uri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // moveToFirst's result is not checked; on an empty cursor getString throws, and
                // the catch leaves imagePath null.
                actualimagecursor.moveToFirst();
                imagePath = actualimagecursor.getString(actual_image_column_index);
            } catch (Exception e) {
            } finally {
                if (Build.VERSION.SDK_INT < 14) {
                    if (actualimagecursor != null) {
                        actualimagecursor.close();
                    }
                }
            }

        }


        return imagePath;

    }

    /**
     * 根据路径获取小图片
     */
    public static Bitmap decodeSampledBitmap(String pathName, int scale) {
        Bitmap bm = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;  // 禁用抖动
        opts.inScaled = false;
        // inSampleSize is passed straight through; BitmapFactory rounds it down to a power of two.
        // For example, a scale of 4 on a 4000x3000 image gives about 1000x750.
        opts.inSampleSize = scale;
        opts.inPurgeable     = true;
        opts.inInputShareable= true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        File file = new File(pathName);
        FileInputStream fs        = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
        }
        // A missing file leaves fs null, so null is returned without decoding.
        if (fs != null) {

            try {
                bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
            } catch (IOException e) {

            } catch (OutOfMemoryError e){
                // On OutOfMemoryError the stream is closed and null is returned; the finally block
                // then closes it again, and a second close on a FileInputStream does nothing.
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e1) {
                    }
                }
                return null;
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bm;
    }


    /*
      // compress bitmap as JPEG into the given file
     */
    public static boolean compressBitmapToFile(Bitmap bitmap, String fileName, int quality){
        // Always writes JPEG, whatever extension fileName has; quality runs from 0 to 100.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        FileOutputStream fos = null;
        boolean flag = false;
        try{
            File file = new File(fileName);
            String folder = file.getParent();
            File folder1=new File(folder);
            // Parent folders and the file are created first so the stream can open;
            // FileOutputStream truncates an existing file.
            if(!folder1.exists()){
                folder1.mkdirs();
            }
            if(!file.exists()){
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // flag holds compress's result and stays false if any earlier step threw.
            flag = bitmap.compress(format, quality, fos);
            fos.flush();
            long fileLength = file.length();
            // Logs the size in units of 1000 bytes, so 153600 bytes shows as 153KB.
            Log.e("photo","压缩后大小:" + fileLength / 1000 + "KB");
        } catch(FileNotFoundException fe){

        } catch (IOException ioe){

        } catch (NullPointerException npe){

        } finally {
            if(fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                }
        }
        return flag;
    }

    /**
     * 图片旋转方法，不改变图片大小
     * @param bitmap 要旋转的图片的bitmap
     * @param rotate 旋转角度,90度、180度、270度
     * @return 旋转后的图片bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,int rotate){
        if(bitmap == null) return bitmap;
        Bitmap mBitmap = bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if(rotate == 0) return mBitmap;
        Matrix matrix = new Matrix();
        // The rotation pivots on the bitmap's centre point.
        matrix.setRotate(rotate, ((float) w / 2), ((float) h / 2));
        try{
            Bitmap	b2 = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);
            // createBitmap may return the source itself. Only when a new bitmap was made is the
            // input recycled, so callers must use the returned bitmap and not the one they passed
            // in.
            if(mBitmap != b2) {
                mBitmap.recycle();
                mBitmap = b2;
            }
        }catch (OutOfMemoryError ex){

        }
        // On OutOfMemoryError the original, unrotated bitmap comes back.
        return mBitmap;
    }

    public static boolean copyFile(String sourcePath, String destPathFile){
        boolean flag = false;
        try {
            FileInputStream fis = new FileInputStream(new File(sourcePath));
            FileOutputStream fos;
            try {
                File destFile = new File(destPathFile);

                String folder = destFile.getParent();
                File folder1=new File(folder);
                if(!folder1.exists()){
                    folder1.mkdirs();
                }
                if(!destFile.exists()){
                    destFile.createNewFile();
                }

                fos = new FileOutputStream(destPathFile);
            } catch (Exception e) {
                // If preparing the destination fails, the source stream that is already open is
                // closed before the error reaches the outer catch.
                fis.close();
                throw e;
            }

            byte[] buffer = new byte[1024];
            int len = 0;
            try {
                // Copies in 1 KB chunks until read returns -1.
                while(-1 != (len = fis.read(buffer, 0, buffer.length))) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } finally {
                // Both streams are closed whether or not the copy succeeded; flag becomes true
                // only if no step threw.
                fis.close();
                fos.close();
            }
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public static String getFileName(){
        // Names come from the current time in milliseconds, so two calls in the same millisecond
        // return the same name.
        return String.valueOf(System.currentTimeMillis());
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and the encoder ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // With recycle true, the caller's bitmap is unusable after this call; the encoded bytes
        // are already in baos by then.
        if(recycle){
            bitmap.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }


    /**
     * 生成文件MD5
     */
    public static String fileToMd5(File file) {
        FileInputStream in = null;
        // A missing file leaves in null; getChannel then throws, the general catch absorbs it, and
        // null is returned.
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String md5 = null;
        try {
            // Maps the whole file read-only and digests it in a single update.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest mdg = MessageDigest.getInstance("MD5");
            mdg.update(byteBuffer);
            BigInteger bi = new BigInteger(1, mdg.digest());
            // %032x pads with leading zeros, so the result is always 32 hex digits even though
            // BigInteger drops leading zero bytes; a digest starting 0x0a prints as "0a…".
            md5 = String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }



    /**
     * 在临时文件夹中写入文件
     *
     * @param fileName
     *         文件名
     * @param content
     *         文件内容
     */
    public static void writeTempFile(String fileName, String content) {
        try {

            String tempPath = PathUtils.getCacheSubDir(TEMP_DIR);

            File tempDir = new File(tempPath);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            File file = new File(tempPath + File.separator + fileName);
            // createNewFile does nothing if the file exists, and FileOutputStream then truncates
            // it, so content replaces any earlier file.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, UTF-8 on Android, which matches the
            // UTF-8 decoding in readTempFile.
            fos.write(content.getBytes());
            fos.close();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads byte by byte and decodes with the default charset. On IOException it returns a fixed
     * message string instead of null. The stream is left open for the caller to close.
     */
    public static String readStreamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int content;
        try {
            while ( (content = in.read()) != -1) {
                out.write(content);
            }

            return out.toString();
        } catch (IOException e) {
            return "文件读写失败";
        }
    }

    public static void writeFile(String filePathFull, String content) {
        // Unlike writeTempFile, no parent directories are created, so a missing folder makes
        // createNewFile throw and only a stack trace is printed.
        File file = new File(filePathFull);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取本地缓存
     *
     * @param fileName
     *         文件名
     *
     * @return 缓存的内容
     */
    public static String readTempFile(String fileName) {
        // Stays "" when the file is missing or cannot be read.
        String cache = "";

        try {
            String tempPath = PathUtils.getCacheSubDir(TEMP_DIR);

            File file = new File(tempPath + File.separator + fileName);
            FileInputStream fis = new FileInputStream(file);
            try {
                // available() is taken as the whole file length and read in a single call.
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                cache = new String(buffer, "UTF-8");
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cache;
    }
}
