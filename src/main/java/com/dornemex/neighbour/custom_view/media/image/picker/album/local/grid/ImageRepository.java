package com.dornemex.neighbour.custom_view.media.image.picker.album.local.grid;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dornemex.neighbour.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures from MediaStore, grouped by the folder they are in; the newest pictures
 * and their folders come first. The result is kept until a refresh is asked for.
 */
public class ImageRepository {

    private static final ImageRepository INSTANCE = new ImageRepository();

    private Context context;
    private List<ImageFolder> folders;

    public static ImageRepository getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reads MediaStore on the first call and when refresh is true; otherwise gives the folders
     * read before. A failed or empty query gives no folders.
     */
    public List<ImageFolder> loadFolders(boolean refresh) {
        if (folders != null && !refresh) {
            return folders;
        }
        Map<String, ImageFolder> byBucket = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                String bucket = String.valueOf(cursor.getString(1));
                ImageFolder folder = byBucket.get(bucket);
                if (folder == null) {
                    folder = new ImageFolder();
                    byBucket.put(bucket, folder);
                }
                ImageItem item = new ImageItem();
                item.setImagePath(path);
                folder.images.add(item);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        folders = new ArrayList<>(byBucket.values());
        return folders;
    }
}
