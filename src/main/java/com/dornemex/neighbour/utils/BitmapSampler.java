package com.dornemex.neighbour.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file scaled down by a power of two, so that the decoded bitmap holds no more
 * than a given number of pixels.
 */
public class BitmapSampler {

    /**
     * Reads only the file's bounds first, then decodes it with the smallest power-of-two sample
     * size that keeps width * height within maxPixels: a 4000x3000 photo with 1024 * 1024 is
     * decoded at 1/4, as 1000x750. Returns null when the file is missing or not an image.
     */
    public Bitmap decodeFile(String path, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
