package com.dornemex.neighbour.utils;

import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 文件下载器
 */
public class FileDownloader {

    // 懒汉式单例模式
    private static FileDownloader instance;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private FileDownloader () {
    }

    /**
     * Creates the instance on the first call. The second null check inside the lock keeps two
     * threads that pass the first check together from both constructing one.
     */
    public static FileDownloader getInstance () {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }

        return instance;
    }

    /**
     * 进行下载
     *
     * @param url 下载地址
     * @param saveFile 下载到本地的位置
     * @param listener 监听器
     */
    public void downloadFile (final String url, final File saveFile, final FileDownloader.DownloadListener
            listener) {
        // With two subscribeOn calls, the one nearer subscribe decides where subscription starts.
        // So onStart runs on the main thread while the request itself runs on io. onFinish runs on
        // the main thread after either completion or error. Errors are logged and leave no file,
        // so onFinish tells a failure by the missing file; the observer below ignores them.
        ApiClient
                .getApi()
                .download(url)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> listener.onStart())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .doOnNext(responseBody -> {
                    // Runs on an io thread, so the listener's onProgress is also called off the
                    // main thread.
                    writeResponseToFile(responseBody, saveFile, listener);
                })
                .doOnError(throwable -> {
                    Logger.e("accept on error: " + url, throwable);
                    saveFile.delete();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(listener::onFinish)
                .subscribe(new Observer<ResponseBody> () {
                    @Override
                    public void onSubscribe (Disposable d) {
                    }

                    @Override
                    public void onNext (ResponseBody responseBody) {
                        handleBody(responseBody);
                    }

                    public void handleBody (ResponseBody responseBody) {
                    }

                    @Override
                    public void onError (Throwable e) {
                    }

                    @Override
                    public void onComplete () {
                    }
                });
    }

    /**
     * 将 ResponseBody 写入本地文件。
     *
     * @param body 源响应内容
     * @param target 目标文件
     * @param listener 下载监听器
     */
    public static void writeResponseToFile (ResponseBody body, File target, FileDownloader.DownloadListener
            listener) {
        // Failures here are logged and rethrown, so the caller's stream ends in error, whose
        // handler deletes the partial target, rather than completing normally.
        FileOutputStream fileOutputStream = null;
        InputStream in = body.byteStream();

        try {
            byte[] fileReader = new byte[2048];

            long fileSize = 0;
            long fileSizeDownloaded = 0;

            File parentFile = target.getParentFile();
            if (parentFile != null) {
                // 文件夹创建
                if (! parentFile.exists()) {
                    parentFile.mkdirs();
                }
            } else {
                // A target with no parent directory ends up in the catch below, and no file is
                // created.
                throw new FileNotFoundException("target file has no dir.");
            }

            // 文件创建
            if (! target.exists()) {
                target.createNewFile();
            }

            // Opening without append replaces any existing content of the target.
            fileOutputStream = new FileOutputStream(target);
            // This is the content length of the body, or -1 when it is unknown.
            fileSize = body.contentLength();

            while (true) {
                // Each read returns up to 2048 bytes, or -1 at end of stream.
                int read = in.read(fileReader);

                if (read == - 1) {
                    break;
                }

                fileSizeDownloaded += read;

                // For example, with 1024 bytes read and fileSize 2048, progress is 1024.5 / 2048,
                // about 0.5.
                if (fileSize > 0) {
                    listener.onProgress((fileSizeDownloaded + 0.5f) / fileSize);
                }

                fileOutputStream.write(fileReader, 0, read);
            }

            fileOutputStream.flush();
        } catch (Exception e) {
            Logger.e(e, "下载写入文件");
            throw new RuntimeException(e);
        } finally {
            // Errors while closing are ignored so that both streams get a close attempt.
            try {
                if (in != null) {
                    in.close();
                }

                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public interface DownloadListener {

        /**
         * 下载开始
         */
        void onStart ();

        /**
         * 下载进度更新
         *
         * @param progress 当前进度
         */
        void onProgress (float progress);

        /**
         * 下载完成
         */
        void onFinish ();

    }

}
