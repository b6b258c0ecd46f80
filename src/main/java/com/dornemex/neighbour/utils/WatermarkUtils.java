/*
 * Builds tiled text watermarks and merges them onto photos. createWatermarkBitmap draws the text
 * many times, rotated -45 degrees, in translucent red on a transparent square that is large enough
 * to cover the image diagonal. combineBitmaps stacks a photo and such a bitmap in a LayerDrawable,
 * and layerToBitmapDrawable renders that stack into a fixed-size bitmap. watermarkAndEncode chains
 * these steps for one file. It appends the current date-time to the text, saves the result as a
 * JPEG, deletes the source file and returns the new path.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

public class WatermarkUtils {


    public static Bitmap createWatermarkBitmap(Context base, String text, int imgW, int imgH,boolean small) {
        float textSize;
        float paddingX2Y;
        double sqrt;

        // The small variant uses 18sp text and 25dp spacing, a third of the 54sp and 75dp used
        // otherwise; both sets scale with display density.
        if(small){
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, base.getResources()
                    .getDisplayMetrics());
            paddingX2Y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, base.getResources()
                    .getDisplayMetrics());
        }else{
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 54, base.getResources()
                    .getDisplayMetrics());
            paddingX2Y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, base.getResources()
                    .getDisplayMetrics());
        }



        // The square's side is the longer edge times the square root of 2, which is the diagonal,
        // so the rotated text still reaches the corners. For example, 1024x768 gives about 1448.
        if (imgW > imgH) {
            sqrt = Math.sqrt(imgW * imgW * 2);
        } else {
            sqrt = Math.sqrt(imgH * imgH * 2);
        }

        int width = (int) sqrt;
        int height = (int) sqrt;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


        Rect bounds = new Rect();
        paint.setTextSize(textSize);
        // The text's measured bounds at this size set the step between tiles.
        paint.getTextBounds(text, 0, text.length(), bounds);

        int textWidth = bounds.width();
        int textHeight = bounds.height();

        Bitmap targetBitmap= null;
        try {
            // ARGB_4444 stores 2 bytes per pixel instead of 4, which halves the memory of this
            // large square bitmap.
            targetBitmap = Bitmap.createBitmap(
                    width, height,
                    Bitmap.Config.ARGB_4444);

            Canvas mCanvas = new Canvas(targetBitmap);
            mCanvas.drawColor(Color.TRANSPARENT);

            paint.setColor(Color.RED);
            // An alpha of 76 out of 255 is about 30 percent opacity.
            paint.setAlpha(76);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            // The origin is shifted first, and the rotation below then turns the canvas around
            // that shifted origin.
            if (imgW > imgH) {
                mCanvas.translate(imgW - width - paddingX2Y, width - imgW + paddingX2Y);
            } else {
                mCanvas.translate(imgH - height - paddingX2Y, width - imgH + paddingX2Y);
            }

            mCanvas.rotate(-45);

            float xOffset =  paddingX2Y;
            float yOffset =  paddingX2Y;

            for (int x = 0; x <= width; x = (int) (x + textWidth + xOffset)) {

                // Each step adds the text size plus the padding. Every other row is drawn half a
                // text width to the right, which gives a staggered pattern.
                for (int y = 0, column = 0; y <= height; y = (int) (y + yOffset + textHeight), column++) {
                    if (column % 2 == 0) {
                        mCanvas.drawText(text, x, y, paint);
                    } else {
                        mCanvas.drawText(text, x + textWidth / 2, y, paint);
                    }
                }

            }

            mCanvas.save();
        }catch (OutOfMemoryError e){
            if(targetBitmap!=null&&!targetBitmap.isRecycled()){
                targetBitmap.recycle();
                targetBitmap = null;
            }
        }
        return targetBitmap;
    }

    public static Drawable createWatermarkDrawable(Context context, String watermark, int imgW, int imgH,boolean small) {

        Bitmap watermarkBitmap = createWatermarkBitmap(context, watermark, imgW, imgH,small);


        if (watermarkBitmap != null) {
            BitmapDrawable watermarkDrawable = new BitmapDrawable(context.getResources(), watermarkBitmap);
            // REPEAT tiles the bitmap whenever the drawable's bounds are larger than the bitmap.
            watermarkDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            watermarkDrawable.setDither(true);
            return watermarkDrawable;

        } else {
            return null;
        }


    }

    public static BitmapDrawable layerToBitmapDrawable(Context context, LayerDrawable watermarkDrawable) {
        // The width is 0.9 times the densityDpi value, in pixels, and the height keeps a 153:136
        // ratio; for example, densityDpi 480 gives 432 x 384.
        int drawWidth = (int) ((context.getResources().getDisplayMetrics().densityDpi) * 0.9f);
        int drawHeight =   drawWidth*136/153;

        // Insets layer 1, the watermark, by 10 px on every side, replacing the zero inset set in
        // combineBitmaps.
        watermarkDrawable.setLayerInset(1,10,10,10,10);
        Bitmap bitmap = Bitmap.createBitmap(drawWidth,drawHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        watermarkDrawable.setBounds(0,0, drawWidth,drawHeight);
        watermarkDrawable.draw(canvas);
        BitmapDrawable resultDrawable = new BitmapDrawable(context.getResources(), bitmap);


        resultDrawable.setBounds(0,0, drawWidth,drawHeight);
        return resultDrawable;
    }

    public static LayerDrawable combineBitmaps(Bitmap bitmap, Bitmap watermarkBitmap) {

        // Layer 0, the photo, is drawn first, and layer 1, the watermark, is drawn on top of it.
        Drawable[] bintmapDrawables = {new BitmapDrawable(bitmap),new BitmapDrawable(watermarkBitmap)};

        LayerDrawable watermarkDrawable = new LayerDrawable(bintmapDrawables);
        watermarkDrawable.setLayerInset(0,0,0,0,0);
        watermarkDrawable.setLayerInset(1,0,0,0,0);

        return watermarkDrawable;


    }

    public static String watermarkAndEncode(Context context,String path,String watermark) {

        BitmapSampler bitmapSampler = new BitmapSampler();
        Bitmap bitmap = bitmapSampler.decodeFile(path,1024*1024);
        String formatedWatermark = watermark+ "  "+TimeUtils.getCurrentDateTime();
        Bitmap watermarkBitmap =  WatermarkUtils.createWatermarkBitmap(context,formatedWatermark,1024,1024,true);//默认按1k的分辨率加水印
        LayerDrawable watermarkDrawable =  WatermarkUtils.combineBitmaps(bitmap,watermarkBitmap);

        BitmapDrawable watermarkBitmapDrawable = WatermarkUtils.layerToBitmapDrawable(context,watermarkDrawable);
        String picturePath = new ImageUtils2().saveBitmapAsJpg(watermarkBitmapDrawable.getBitmap());

        // The source file is deleted after the new JPEG is written, so the path passed in is no
        // longer valid once this method returns.
        FileUtils.deleteFile(path);


        return picturePath;
    }

}
