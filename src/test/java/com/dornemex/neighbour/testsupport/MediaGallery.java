/*
 * A ContentProvider that show() registers under the MediaStore authority, so code querying the
 * media store reads the pictures the test set. Each query answers with every picture of the static
 * list in order, whatever the uri, selection or sort order. It fills only the path and folder
 * columns.
 */
package com.dornemex.neighbour.testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The device's pictures, as MediaStore answers them: each a path and its folder (bucket id), in order. */
public class MediaGallery extends ContentProvider {

    /**
     * Empty until show() is called, so an earlier query gives no rows.
     */
    private static List<String[]> images = List.of();

    /** Puts these pictures, {path, folder} each, on the device. */
    public static void show(String[]... pictures) {
        images = Arrays.asList(pictures);
        // Each call registers a new provider instance; all instances read the same static list.
        Robolectric.setupContentProvider(MediaGallery.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] image : images) {
            // RowBuilder.add by column name fills only the columns the projection asked for; all
            // other columns stay null.
            cursor.newRow().add(MediaStore.Images.Media.DATA, image[0]).add(MediaStore.Images.Media.BUCKET_ID, image[1]);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
