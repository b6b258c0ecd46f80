package com.dornemex.neighbour.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dornemex.neighbour.improve.util.PathUtils;
import com.dornemex.neighbour.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Image helpers for upload results and picked images: compressed JPEG copies for upload, gallery
 * items from URLs, and the newest picture the camera stored.
 */
public class ImageUtils2 {

    /** Pictures for upload are decoded to at most this many pixels. */
    private static final int MAX_UPLOAD_PIXELS = 1280 * 1280;

    private static final int JPEG_QUALITY = 80;

    /**
     * Joins the items with commas, e.g. ["1", "2"] gives "1,2"; an empty list gives "".
     */
    public static String joinWithComma(List<String> items) {
        return TextUtils.join(",", items);
    }

    /**
     * Writes a smaller JPEG copy of the picture at path, upright as its EXIF orientation says, and
     * returns the copy's path. The original stays. When the file can't be decoded or the copy
     * can't be written, path itself is returned.
     */
    public static String compressImage(String path) {
        Bitmap bitmap = new BitmapSampler().decodeFile(path, MAX_UPLOAD_PIXELS);
        if (bitmap == null) {
            return path;
        }
        bitmap = com.dornemex.neighbour.improve.util.ImageUtils.rotateBitmap(bitmap, readRotation(path));
        String compressedPath = saveBitmapAsJpg(bitmap);
        bitmap.recycle();
        return StringChecker.isNull(compressedPath) ? path : compressedPath;
    }

    /**
     * The clockwise rotation in degrees that the file's EXIF orientation asks for, 0 without one.
     */
    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Saves the bitmap as a new JPEG file with a name of its own in the app's cache folder
     * "compress" and returns its path, or "" when it can't be written.
     */
    public static String saveBitmapAsJpg(Bitmap bitmap) {
        try {
            File file = File.createTempFile("IMG_", ".jpg", new File(PathUtils.getCacheSubDir("compress")));
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * One gallery item per comma-separated URL, in order, each with imgUrl set: "a,b" gives two
     * items. Empty text gives an empty list.
     */
    public static ArrayList<ImageItem> toImageItemsByUrl(String urls) {
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        if (StringChecker.isNull(urls)) {
            return items;
        }
        for (String url : urls.split(",")) {
            ImageItem item = new ImageItem();
            item.imgUrl = url;
            items.add(item);
        }
        return items;
    }

    /**
     * The file path of the picture most recently added to the device's image store, which is
     * where the camera writes a photo taken for the avatar; null when the store holds none.
     */
    public static String getLatestImagePath(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media._ID + " DESC");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
