/*
 * Stand-in for the modified orhanobut logger (see LogStrategy). Small working replacement.
 */
package com.orhanobut.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends each line to a file on the handler's thread; the handler chooses the file. */
public class DiskLogStrategy implements LogStrategy {
    private final Handler handler;

    public DiskLogStrategy(Handler handler) {
        this.handler = Utils.checkNotNull(handler);
    }

    @Override
    public void log(int priority, String tag, String message) {
        Utils.checkNotNull(message);
        handler.sendMessage(handler.obtainMessage(priority, (tag == null ? "" : tag + ": ") + message));
    }

    public static class WriteHandler extends Handler {
        protected final String folder;
        protected final int maxFileSize;

        public WriteHandler(Looper looper, String folder, int maxFileSize) {
            super(Utils.checkNotNull(looper));
            this.folder = Utils.checkNotNull(folder);
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(Message msg) {
            File logFile = getLogFile(folder, "logs");
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.append((String) msg.obj).append('\n');
            } catch (IOException ignored) {
                // A log line that can't be written is dropped.
            }
        }

        /** The file the next line goes to; this plain form keeps one file per folder. */
        public File getLogFile(String folderName, String fileName) {
            File dir = new File(folderName);
            dir.mkdirs();
            return new File(dir, fileName + ".txt");
        }
    }
}
