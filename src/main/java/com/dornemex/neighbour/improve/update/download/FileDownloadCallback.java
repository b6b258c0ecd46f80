/*
 * Streams a successful OkHttp response body into the file `name` under directory `path`, creating
 * the directory first. It reports percentage progress, success or failure through three abstract
 * methods. Each report is posted to a main-looper Handler, so subclasses receive them on the UI
 * thread in the order they were posted, with progress reports ahead of the final success or
 * failure.
 */
package com.dornemex.neighbour.improve.update.download;

import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 文件下载
 */
public abstract class FileDownloadCallback implements Callback {

    /**
     * Bound to the main looper in the constructor; callbacks to subclasses go through it because
     * OkHttp runs the callbacks of enqueued calls on a background thread.
     */
    private Handler handler;
    private String path;
    private String name;

    public abstract void onDownloadSuccess(File file,Call call, Response response);

    public abstract void onProgress(int progress);

    public abstract void onDownloadFailed();

    private void notifyFailed() {
        onDownloadFailed();
    }

    private void notifyProgress(int progress) {
        onProgress(progress);
    }

    private void notifySuccess(File file,Call call, Response response) {
        onDownloadSuccess(file, call,response);
    }

    public FileDownloadCallback(String path, String name) {
        this.path = path;
        this.name = name;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Covers the case where no response arrived at all; it forwards to onDownloadFailed on the
     * main thread and discards the exception.
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadFailed();
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        Logger.d("onResponse"+System.currentTimeMillis());
        // A status outside 200–299 closes the body so the connection can be released, and reports
        // failure without touching the disk.
        if (!response.isSuccessful()) {
            response.body().close();
            handler.post(this::notifyFailed);
            return;
        }
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        // The directory is created before the try block and the mkdirs result is ignored, so a
        // missing directory only shows up as an exception when the output stream is opened.
        File fileD = new File(path);
        if (!fileD.exists()) {
            //noinspection ResultOfMethodCallIgnored
            fileD.mkdirs();
        }
        try {
            long total = 0;
            is = response.body().byteStream();
            File file = new File(path, name);
            // An existing file is deleted and then recreated by the output stream; a missing one
            // is created empty first. Either way, writing starts at offset zero.
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            } else {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            long max = response.body().contentLength();
            while ((len = is.read(buf)) != -1) {
                total += len;
                // Progress is the running byte total as a truncated percentage of the declared
                // length: 512 of 2048 bytes gives 25. It is posted once per read of up to 2048
                // bytes, so subclasses may see the same value many times.
                int progress = (int) ((total / (double) max) * 100);
                handler.post(() -> notifyProgress(progress));
                fos.write(buf, 0, len);
            }
            fos.flush();
            // Success is posted only after the whole stream is written and flushed, so it runs
            // after every earlier progress post.
            handler.post(() -> notifySuccess(file,call, response));

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading or writing reports failure; the partly written file is
            // left on disk.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDownloadFailed();
                }
            });
        } finally {
            // Both streams are closed whatever the outcome; an error while closing is only
            // printed.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
