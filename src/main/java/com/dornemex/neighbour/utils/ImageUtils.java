/*
 * Image helpers built on Android's Bitmap and BitmapFactory: PNG and JPEG encoding, downloading
 * bytes over HTTP, flattening transparency onto white, decoding a size-bounded thumbnail from a
 * file, and converting files to and from Base64. downloadImageAsJpeg chains downloadBytes,
 * inputStreamToByte, transformPixels and toJpegBytes. transformPixels runs blendPixel and then
 * blendChannel for each pixel. Most failures are logged or printed and reported as null or false
 * rather than thrown. The class keeps no state beyond its constants.
 */
package com.dornemex.neighbour.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils {

	private static final String TAG = "SDK_Sample.Util";
	
	/**
	 * This is the pixel ceiling for the sampled decode in extractThumbnail: 1920 × 1440 =
	 * 2,764,800.
	 */
	private static final int MAX_DECODE_PIXELS = 2764800;	// 1920x1440x1
	
	
	/**
	 * When isRecycle is true, the bitmap is recycled after it is compressed, so the caller must
	 * not draw or read it afterwards.
	 */
	public static byte[] bitmapToPngBytes(Bitmap img, boolean isRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		img.compress(Bitmap.CompressFormat.PNG, 100, baos);

		if (isRecycle) {
			img.recycle();
		}
		
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * The connection is kept only for HTTP 200. On any other status, or on an I/O error, inStream
	 * stays null. inputStreamToByte then catches the null-stream exception, so the method returns
	 * null.
	 */
	public static byte[] downloadBytes(String strurl)  {
		InputStream inStream = null;
		HttpURLConnection conn = null;
		try {
			URL imageURL = new URL(strurl);
			conn = (HttpURLConnection) imageURL.openConnection();

			if (conn.getResponseCode() == 200) {
				inStream = conn.getInputStream();
			}
			
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
		
		byte[] result = inputStreamToByte(inStream);
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
		return result;
	}
	
	/**
	 * Copies the stream one byte at a time until end of stream. The stream is not closed here. Any
	 * exception, including one from a null stream, gives null.
	 */
	public static byte[] inputStreamToByte(InputStream is) {
		try {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				bytestream.write(ch);
			}
			byte imgdata[] = bytestream.toByteArray();
			bytestream.close();
			return imgdata;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Downloads an image and re-encodes it as JPEG bytes
	 */
	public static byte[] downloadImageAsJpeg(String strurl) {
		if (strurl == null) {
			return null;
		}
		
		byte[] bin = downloadBytes(strurl);
		if (bin == null) {
			return null;
		}
		// decodeByteArray gives null for bytes that are not a decodable image. transformPixels
		// passes that null through, so the method returns null.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bin, 0, bin.length);
		
		bitmap = transformPixels(bitmap);
		if (bitmap == null) {
			return null;
		}
		
		return toJpegBytes(bitmap);
	}
	
	/**
	 * Blends every pixel's rgb with 0xFF according to its alpha channel
	 */
	public static Bitmap transformPixels(Bitmap origin) {
		if (origin == null) {
			return null;
		}
		
		final int width  = origin.getWidth();  
		final int height = origin.getHeight(); 
		
		// Pixels are stored row by row at index y*width+x, which is the layout createBitmap reads
		// with a stride equal to the width.
		int[] pixels = new int[width * height];
		
		int idx = 0;
		for (int y = 0; y < height; y++) {  
			for (int x = 0; x < width; x++) {  
				int color = origin.getPixel(x, y);
				color = blendPixel(color);
				
				pixels[idx++] = color;
			}  
		}  
		// The result is a new bitmap; the original is neither changed nor recycled.
		origin = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		
		return origin;
	}
	
	/**
	 * C = alpha * origin_C + (1-alpha) * 0xFF = 255 - (255-origin_C) * alpha
	 */
	private static int blendPixel(int color) {
		int alpha = Color.alpha(color);
		
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		
		r = blendChannel(r, alpha);
		g = blendChannel(g, alpha);
		b = blendChannel(b, alpha);
		
		// Color.rgb sets alpha to 0xFF, so every returned pixel is opaque.
		color = Color.rgb(r, g, b);
		return color;
	}
	
	// C = 255 - (255-origin_C) * alpha
	private static int blendChannel(int channel, int alpha) {
		// Example: channel 100 with alpha 128 gives 100*128/255 = 50 in integer division, plus
		// 127, which is 177. Alpha 255 keeps the channel and alpha 0 gives white (255). The clamp
		// keeps the result at most 255.
		channel = (channel * alpha / 255) + (255 - alpha);
		if (channel > 255) {
			channel = 255;
		}
		
		return channel;
	}
	
	/**
	 * The stream is not closed, but closing a ByteArrayOutputStream has no effect, so the bytes
	 * are complete.
	 */
	public static byte[] toJpegBytes(Bitmap img) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();
		
		return bytes;
	}
	
	/**
	 * 生成缩略图
	 * 
	 * @param filePath
	 *            图片文件路径
	 * @param round_height
	 *            生成的图片高
	 * @param round_width
	 *            生成的图片宽
	 * @param crop
	 *            裁剪生成的图片
	 * @return null if failed
	 */
	public static Bitmap extractThumbnail(String filePath, int round_height,
			int round_width, boolean crop) {
		if (filePath == null || filePath.equals("") || round_height <= 0
				|| round_width <= 0) {
			return null;
		}

		Bitmap bitmap = null;
		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			// op.outWidth,op.outHeight返回当前的图片的宽高。实质是计算图片的宽高，只是多设置了一个必选参数
			op.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(filePath, op); // 此时返回的bitmap为null

			if (bitmap != null) {
				bitmap.recycle();
			}
			
			Log.d(TAG, "extractThumbNail: round=" + round_width + "x"
					+ round_height + ", crop=" + crop);

			// op.outHeight为原始图片的高
			double beY = op.outHeight * 1.0 / round_height; // 计算缩放比
			double beX = op.outWidth * 1.0 / round_width; // 计算缩放比
			Log.d(TAG, "extractThumbNail: extract beX = " + beX + ", beY = "
					+ beY);

			// Example: a 4000x3000 image into a 200x200 box gives beX 20 and beY 15. With crop,
			// the smaller value (15) is chosen, so both sides still cover the box. Without crop,
			// the larger value (20) is chosen, so the whole image fits. The cast truncates
			// fractions.
			op.inSampleSize = (int) (crop ? (beY > beX ? beX : beY) : (beY < beX ? beX
					: beY));// 缩放比,表示缩小
			// 至原来的1/inSampleSize,inSampleSize=n代表原来的1/n
			if (op.inSampleSize <= 1) {
				op.inSampleSize = 1;
			}
			
			// 按像素数控制缩放
			while(op.outHeight * op.outWidth / (op.inSampleSize * op.inSampleSize) > MAX_DECODE_PIXELS) {
				op.inSampleSize ++;
			}

			// 按照输入参数计算解码后图像的尺寸
			int bit_Height, bit_Width;
			// The target keeps the aspect ratio. With crop, the side with the smaller ratio is
			// matched to the box, so the other side overflows and is trimmed below. Without crop,
			// the larger ratio is matched, so the image fits inside. Example: 4000x3000 into
			// 200x200 with crop gives height 200 and width 200*4000/3000 = 266.
			if (crop) {
				if (beY > beX) {
					bit_Height = (int) (1.0 * round_width * op.outHeight / op.outWidth);
					bit_Width = round_width;
				} else {
					bit_Height = round_height;
					bit_Width = (int) (1.0 * round_height * op.outWidth / op.outHeight);
				}
			} else {
				if (beY < beX) {
					bit_Height = (int) (1.0 * round_width * op.outHeight / op.outWidth);
					bit_Width = round_width;
				} else {
					bit_Height = round_height;
					bit_Width = (int) (1.0 * round_height * op.outWidth / op.outHeight);
				}
			}

			op.inJustDecodeBounds = false;// 解码实际图像
			Log.i(TAG, "bitmap required size=" + bit_Width + "x" + bit_Height
					+ ", orig=" + op.outWidth + "x" + op.outHeight
					+ ", sample=" + op.inSampleSize);

			bitmap = BitmapFactory.decodeFile(filePath, op);
			
			if(bitmap == null){
				Log.e(TAG, "bitmap decode failed");
				return null;
			}
			Log.i(TAG, "bitmap decoded size=" + bitmap.getWidth() + "x"
					+ bitmap.getHeight());
			
			// The sampled decode is only approximate, so it is scaled to the exact target here.
			// createScaledBitmap may return the same object when the size already matches, which
			// is why identity is checked before recycling.
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bit_Width, bit_Height, true);
			if (newBitmap != null && newBitmap != bitmap) {
				bitmap.recycle();
				bitmap = newBitmap;
			}

			if (crop) { // do crop
				// Takes the centre of the scaled image. With width 266 and a 200 box, the x offset
				// is (266-200)>>1 = 33 and the y offset is 0.
				newBitmap = Bitmap.createBitmap(bitmap,
						(bitmap.getWidth() - round_width) >> 1,
						(bitmap.getHeight() - round_height) >> 1, round_width,
						round_height);

				if (newBitmap != null && newBitmap != bitmap) {
					bitmap.recycle();
					bitmap = newBitmap;
					Log.i(TAG, "bitmap croped size=" + bitmap.getWidth() + "x"
							+ bitmap.getHeight());
				}
			}
		}  catch (OutOfMemoryError e) {
			bitmap = null;
			Log.e(TAG, "decode bitmap failed: " + e.getMessage());
		}

		return bitmap;
	}
	
	/**
	 * The buffer is sized from available() and filled by a single read. The data is encoded with
	 * Base64.DEFAULT, which inserts line breaks. An empty path or an I/O error gives null.
	 */
	public static String encodeFileToBase64(String FilePath) {
		if(TextUtils.isEmpty(FilePath) == true)
			return null;
		
		InputStream in = null;
		String audioBase64 = null;
		try {
			in = new FileInputStream(FilePath);
			byte[] data = new byte[in.available()];
			in.read(data);
			audioBase64 = Base64.encodeToString(data, Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return audioBase64;
	}
	
	public static boolean saveBase64ToFile(String base64String, String file){
		boolean suc = false;
		// Base64.decode throws IllegalArgumentException on malformed input, and it is not caught
		// here.
		byte[] file_byte = Base64.decode(base64String, Base64.DEFAULT);
		for (int i = 0; i < file_byte.length; ++i) {
			if (file_byte[i] < 0) {// 调整异常数据
				file_byte[i] += 256;
			}
		}
		
		OutputStream sOut = null;
		try {
			sOut = new FileOutputStream(file);
			sOut.write(file_byte);
			sOut.flush();
			sOut.close();
			suc = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (sOut != null) {
				try {
					sOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		return suc;
	}
}
