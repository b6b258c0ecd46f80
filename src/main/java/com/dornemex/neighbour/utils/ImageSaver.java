/*
 * Saves images into the device gallery. A local path is inserted into MediaStore and announced
 * with a media-scan broadcast. A remote URL is first loaded with Glide as a full-size bitmap and
 * written as a JPEG under the app's "picture" files folder, then inserted the same way. In the
 * async path, download and write run on the io scheduler, while the success toast and the error
 * log run on the main thread. The synchronous path only logs failures.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.orhanobut.logger.Logger;
import com.xh.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import com.dornemex.neighbour.improve.util.PathUtils;

/**
 * @包名 com.dornemex.neighbour.utils
 * @备注 图片保存到相册
 */
public class ImageSaver {


    /**
     * 插入相册
     *
     * @param sdcardPath
     */
    public static void saveToAlbum(String sdcardPath) {
        try {
            insertToAlbum(sdcardPath);
        } catch (Exception e) {
            Logger.e(e, "insertAlbum: ");
            e.printStackTrace();
        }
    }

    /**
     * Inserts a copy through MediaStore under the file's own name, then broadcasts a scan request
     * for the file's URI so the gallery can list it. It uses the application context, so it needs
     * no activity.
     */
    private static void insertToAlbum(String sdcardPath) throws Exception {
        Context context = KingdeeAppLike.getContext();
        File sourceImg = new File(sdcardPath);
        MediaStore.Images.Media.insertImage(context.getContentResolver(), sdcardPath, sourceImg.getName(), null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(sourceImg);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /******************************************** 保存相册(异步) ***************************************************/

    /**
     * 保存图片到相册(分三个阶段:下载-保存本地-保存相册)
     */
    public static void saveImageAsync(String imgUrl) {
        // Anything thrown in downloadAndSave, including failures from target.get() or the file
        // writes, reaches onSaveError as a log entry only; no failure toast is shown.
        Observable.create((e) -> downloadAndSave(imgUrl, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (o) -> onSaveSuccess(o),
                        (e) -> onSaveError(e));
    }

    private static void downloadAndSave(String imgUrl, ObservableEmitter e) throws Exception {
        FutureTarget<Bitmap> target = Glide.with(KingdeeAppLike.getContext()).asBitmap().load(imgUrl).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        // get() blocks until Glide finishes loading, which is why this work is subscribed on the
        // io scheduler and not the main thread.
        Bitmap bitmap = target.get();
        if (null != bitmap && !bitmap.isRecycled()) {
            // The file is named after the current time in milliseconds, for example
            // 1700000000000.jpg.
            File localFile = new File(PathUtils.getFilesSubDir("picture"), System.currentTimeMillis() + ".jpg");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(localFile));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // compress has already written the pixels into the stream, so releasing the bitmap
                // before flush and close loses no data.
                Glide.with(KingdeeAppLike.getContext()).clear(target);
                bos.flush();
            } finally {
                bos.close();
            }
            // Runs after the stream is closed, so MediaStore reads a complete file.
            insertToAlbum(localFile.getAbsolutePath());
        }
        // Emitted whether or not a bitmap was obtained, so the success toast follows every run
        // that does not throw.
        e.onNext("");
        e.onComplete();
    }

    private static void onSaveError(Throwable e) throws Exception {
        Logger.e(e, "保存相册");
    }

    private static void onSaveSuccess(Object o) throws Exception {
        ToastUtils.show("保存成功");
    }
}
