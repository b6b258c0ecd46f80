/*
 * Picks which numbered file in a folder a disk log write goes to, named name_0.txt, name_1.txt and
 * so on, and starts a new number once the current file reaches maxFileSize.
 */
package com.orhanobut.logger;

import android.os.Looper;

import java.io.File;

public class MyWriteHandler extends DiskLogStrategy.WriteHandler{
    public MyWriteHandler(Looper looper, String folder, int maxFileSize) {
        super(looper, folder, maxFileSize);
    }

    @Override
    public File getLogFile(String folderName, String fileName) {
        Utils.checkNotNull(folderName);
        Utils.checkNotNull(fileName);

        File folder = new File(folderName);
        if (!folder.exists()) {
            //TODO: What if folder is not created, what happens then?
            folder.mkdirs();
        }

        int newFileCount = 0;
        File newFile;
        File existingFile = null;

        newFile = new File(folder, String.format("%s_%s.txt", fileName, newFileCount));
        // Scans up from 0 to the first missing number, so existingFile is the last file in the
        // unbroken run. For example, if name_0 and name_1 exist, name_1 is returned, or name_2 if
        // name_1 is already at the limit. If none exist, name_0 is returned.
        while (newFile.exists()){
            existingFile = newFile;
            newFileCount++;
            newFile = new File(folder, String.format("%s_%s.txt", fileName, newFileCount));
        }

        if (existingFile != null){
            if (existingFile.length() >= maxFileSize){
                return newFile;
            }
            return existingFile;
        }

        return newFile;
    }

}
