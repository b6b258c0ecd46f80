/*
 * Runs face detection on frames through the native openCV object and passes the results to server
 * tasks, whose replies come back as Messages on the caller's ReceiverHandler. configPara must run
 * first: it sizes the per-frame buffers and calls initVFC, which creates the native handle every
 * later call uses. getFaceInfo turns a Bitmap into packed RGB, and detectFaceInfo runs VFCProcess
 * on it, reads the face box and track id, builds a full-frame JPEG and a cropped JPEG, and reads
 * the mouth, shark and node values. The FaceDetectInfo it returns is the input to faceDetect and
 * registerUser.
 */
package com.ixlerix.xgcameralib.export;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ixlerix.xgcameralib.bean.ARParam;
import com.ixlerix.xgcameralib.bean.ARResult;
import com.ixlerix.xgcameralib.bean.DUParam;
import com.ixlerix.xgcameralib.bean.DUResult;
import com.ixlerix.xgcameralib.bean.FaceDetectInfo;
import com.ixlerix.xgcameralib.bean.VDParam;
import com.ixlerix.xgcameralib.bean.VDResult;
import com.ixlerix.xgcameralib.config.GlobalConfig;
import com.ixlerix.xgcameralib.task.AutoRegisteredTask;
import com.ixlerix.xgcameralib.task.DeleteUserByIDTask;
import com.ixlerix.xgcameralib.task.VedioDetectTask;
import com.ixlerix.xgcameralib.util.BitmapUtil;
import com.ixlerix.xgcameralib.util.TransUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.yanzi.openCV;

public class XGFaceDetect {

	//变量
	private int dwImgWidth;
	private int dwImgHeight;
	private int minFaceSize;
	private int dataFormat;
	private int nVFCHandle;
	/**
	 * 28-byte copy of the head of the native output; the face box is read from it at startPoint,
	 * so startPoint + 16 must not exceed 28 (12 + 16 = 28 exactly).
	 */
	private byte[] sendbytes = new byte[4 + 4 + 4 + 4 + 4 + 4 + 4 ];
	/**
	 * Slot 0 holds the native handle once initVFC succeeds; onDestory passes this array to
	 * VFCRelease.
	 */
	private int[] algHandle = new int[2];
	private int actionType = 0;
	/**
	 * Set by setAction and cleared once VFCSetFLDByTrackId accepts the request, so each setAction
	 * call is applied once.
	 */
	private boolean isStartAction = false;
	
	private boolean isAddModelPath = false;
	private String modelpath;
	
	//是否识别嘴巴，晃头，点头动作
	private boolean isStartMouth = true;
	private boolean isStartShark = true;
	private boolean isStartNode = true;
	
	private int tmpTrackId = 1;
	private boolean isTmpStartAction = false;
	
	/**
	 * Byte offset of the face box inside sendbytes: 8 after the configPara without a model path,
	 * 12 after the one with it.
	 */
	private int startPoint = 0;
	
	/**
	 * Per-frame buffers sized by configPara: intData holds width*height ARGB ints, rgb and
	 * byteData hold 3 and 4 bytes per pixel.
	 */
	int[] intData = null;
	byte[] byteData = null;
	byte[] rgb = null;
	Buffer picB = null;

	// C库
	private static openCV opencv;
	
	/**
	 * Target of every result Message: what is 1 for detection, 5 for registration and 3 for
	 * deletion.
	 */
	private ReceiverHandler receiverHandler;
	
	private Activity context;
	
	//回调常量
	public static final int GET_FACE_DATA = 0;
	
	/**
	 * 构造方法
	 * @param context
	 * @param receiverHandler
	 */
	public XGFaceDetect(final Activity context, ReceiverHandler receiverHandler){
		// Only stores references; no native setup happens until configPara.
		this.context = context;
		this.receiverHandler = receiverHandler;
	}
	
	/**
	 * 功能：配置程序数据
	 * @param dwImgWidth：图片宽度
	 * @param dwImgHeight：图片高度
	 * @param dataFormat：图片格式
	 * @param minFaceSize：最小检测人像大小
	 */
	public void configPara(int dwImgWidth, int dwImgHeight, int dataFormat, int minFaceSize){
		// Clearing the model path and using startPoint 8 selects the output layout without a model
		// directory.
		modelpath = "";
		isAddModelPath = false;
		startPoint = 8;
		this.dwImgWidth = dwImgWidth;
		this.dwImgHeight = dwImgHeight;
		this.dataFormat = dataFormat;
		this.minFaceSize = minFaceSize;
		
		// Each buffer holds one full frame: for 640x480, intData has 307200 ints, rgb 921600 bytes
		// and byteData 1228800 bytes.
		intData = new int[dwImgWidth*dwImgHeight];
		rgb = new byte[dwImgWidth*dwImgHeight*3];
		byteData = new byte[dwImgWidth*dwImgHeight*4];
		
		// initVFC runs last because it reads the dimensions, format and model path set above.
		initVFC();
	}
	
	/**
	 * 功能：配置程序数据
	 * @param modelPath:模型路径
	 * @param dwImgWidth
	 * @param dwImgHeight
	 * @param dataFormat
	 * @param minFaceSize
	 */
	public void configPara(String modelPath, int dwImgWidth, int dwImgHeight, int dataFormat, int minFaceSize){
		this.modelpath = modelPath;
		isAddModelPath = true;
		// With a model path the face box sits 4 bytes later, at offset 12 of sendbytes.
		startPoint = 12;
		this.dwImgWidth = dwImgWidth;
		this.dwImgHeight = dwImgHeight;
		this.dataFormat = dataFormat;
		this.minFaceSize = minFaceSize;
		
		intData = new int[dwImgWidth*dwImgHeight];
		rgb = new byte[dwImgWidth*dwImgHeight*3];
		byteData = new byte[dwImgWidth*dwImgHeight*4];
		
		initVFC();
	}
	
	/**
	 * 功能：针对人脸服务器配置参数
	 * @param ip
	 * @param port
	 * @param timeout
	 */
	public void configFaceServer(String ip, String port, int timeout){
		GlobalConfig.IP = ip;
		GlobalConfig.PORT = port;
		GlobalConfig.HTTP_TIMEOUT = timeout;
		GlobalConfig.SERVER_IMG_HOST = ip+"/"+port;
	}
	
	/**
	 * 功能：设置动作
	 * @param actionType：动作类型
	 */
	public void setAction(int actionType){
		// Only arms the request; it is sent to the native side on the next frame in which a face
		// is found.
		this.isStartAction = true;
		this.actionType = actionType;
	}

	/**
	 * 功能：发生关闭时调用
	 */
	public void onDestory() {
		// Releases the native handle that initVFC stored in algHandle.
		opencv.VFCRelease(algHandle);
		context = null;
	}
	
	/**
	 * 功能：人脸检测，获得结果
	 * @param jpegData
	 */
	private FaceDetectInfo detectFaceInfo(byte[] jpegData){
		// Output buffer of 1 MiB for VFCProcess; getAction walks it using sizes written by the
		// native side.
		byte [] c_faceUnit = new byte[1024 * 1024];
		
		ByteArrayOutputStream picStream = new ByteArrayOutputStream();
		picStream.write(jpegData, 0, jpegData.length);
		// This decoded frame is the source for both the full JPEG and the crop, and its size
		// bounds the crop.
		Bitmap bmp = BitmapUtil.createMyBitmap(picStream.toByteArray(), dwImgWidth, dwImgHeight);
		
		opencv.VFCProcess(nVFCHandle, jpegData, c_faceUnit);
		
		// Stays null unless the first output byte is positive, so callers get null for frames
		// without a face.
		FaceDetectInfo faceDetectInfo = null;
		
		//检测到人脸
		if(c_faceUnit[0] > 0){
			//获取faceID
			byte[] trackIDByte = new byte[4];
			// The track id comes from bytes 4 to 7 of the output.
			System.arraycopy(c_faceUnit, 4, trackIDByte, 0, 4);
			// Copies 16 + 4 + 8 = 28 bytes, the whole of sendbytes.
			System.arraycopy(c_faceUnit, 0, sendbytes, 0, 16 + 4 + 8);
			
			int faceID = TransUtil.byteArrayToInt(trackIDByte);
			
			faceDetectInfo = new FaceDetectInfo();
			// The list order is fixed: index 0 is the raw native output, 1 the full-frame JPEG, 2
			// the cropped face JPEG; faceDetect and registerUser read indexes 1 and 2.
			faceDetectInfo.list.add(c_faceUnit);
			
			//转化jpgStream
			ByteArrayOutputStream picAllStream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, GlobalConfig.JPEG_QUALITY, picAllStream);
			faceDetectInfo.list.add(picAllStream);
			
			//裁剪图片
			byte[] left = new byte[4];
			byte[] top = new byte[4];
			byte[] right = new byte[4];
			byte[] buttom = new byte[4];
			// The four ints at startPoint, +4, +8 and +12 are left, top, right and bottom.
			System.arraycopy(sendbytes, startPoint, left, 0, 4);				
			int Left = TransUtil.byteArrayToInt(left);
			System.arraycopy(sendbytes, startPoint + 4, top, 0, 4);				
			int Top = TransUtil.byteArrayToInt(top);			
			System.arraycopy(sendbytes, startPoint + 8, right, 0, 4);				
			int Right = TransUtil.byteArrayToInt(right);				
			System.arraycopy(sendbytes, startPoint + 12, buttom, 0, 4);				
			int Bottom = TransUtil.byteArrayToInt(buttom);
			
			//设置faceCenter
			Point faceCenter = new Point((Left + Right) / 2 / 4, (Top + Bottom) / 2 / 4);
			faceDetectInfo.faceCenter = faceCenter;
			
			// The box is widened by half its width on each side and half its height above and
			// below, then clamped to the bitmap: left 200, right 400, top 100, bottom 300 give
			// width 100 and height 200, so the crop spans x 100 to 500 and y 0 to 400 on a large
			// enough bitmap.
			int detecTop = 0;
			int detectLeft = 0;
			int detectRight = 0;
			int detectBottom = 0;
			
			//人脸高度
			int height = Bottom - Top;
			
			//人脸宽度的一半
			int width = (Right - Left) / 2;
			
			//定义截取边界，以人脸位于中心为标准进行上下下扩展矩形
			//以下方法为扩大的上，左，右，下
			if (Left - width <= 0) {
				detectLeft = 0;
			} else {
				detectLeft = Left - width;
			}

			if (Top - height / 2 <= 0) {
				detecTop = 0;
			} else {
				detecTop = Top - height / 2;
			}

			if (Right + width >= bmp.getWidth()) {
				detectRight = bmp.getWidth();
			} else {
				detectRight = Right + width;
			}

			if (Bottom + height / 2 >= bmp.getHeight()) {
				detectBottom = bmp.getHeight();
			} else {
				detectBottom = Bottom + height / 2;
			}
			
			//获取检测区域到的图片，并将jpg放入list中
			ByteArrayOutputStream faceStream = new ByteArrayOutputStream();
			// After clamping, right and bottom never pass the bitmap's width and height, and left
			// and top never go below 0.
			Bitmap test = Bitmap.createBitmap(bmp, detectLeft, detecTop, detectRight - detectLeft, detectBottom - detecTop, null, false);
			faceDetectInfo.bmp = test;
			test.compress(Bitmap.CompressFormat.JPEG, GlobalConfig.JPEG_QUALITY, faceStream);
			faceDetectInfo.list.add(faceStream);
			
			//设置faceID
			faceDetectInfo.faceID = faceID;
					
			if (isStartAction == true) {
				// Cleared before the call and set again only when VFCSetFLDByTrackId returns a
				// negative value, so a rejected request is retried on the next face frame.
				isStartAction = false;
				int setFldResult = opencv.VFCSetFLDByTrackId(nVFCHandle,
						actionType, faceID);
				if (setFldResult < 0) {
					isStartAction = true;
				}
			}
			
			// Fills mouth, shark and node from the same native output.
			getAction(c_faceUnit, faceDetectInfo);
		}
		
		return faceDetectInfo;
	}
	
	/**
	 * 功能：获取人脸动作
	 * @param c_faceUnit
	 * @param faceDetectInfo
	 */
	private void getAction(byte[] c_faceUnit, FaceDetectInfo faceDetectInfo){
		//人脸个数
		byte[] bytesOne = new byte[4];
		// The ints at offsets 0, 4 and 8 become iDetectFaceNum, numportraitDetected and iFaceID.
		System.arraycopy(c_faceUnit, 0, bytesOne, 0, 4);				
		int iDetectFaceNum = TransUtil.byteArrayToInt(bytesOne);
		
		System.arraycopy(c_faceUnit, 4, bytesOne, 0, 4);					
		int numportraitDetected = (int) TransUtil.byteArrayToInt(bytesOne);
		
		System.arraycopy(c_faceUnit, 8, bytesOne, 0, 4);					
		// loc skips the 12-byte header, 16 bytes per detected face and 4 per face index: one face
		// with iFaceID 0 gives loc 28, so width is read at 28 and height at 32.
		int iFaceID = TransUtil.byteArrayToInt(bytesOne);
		
		////位置
		int loc = 12 + iDetectFaceNum * 16 + 4 * iFaceID;	
		
		//关键点人脸图像宽（左右最大差值）
		System.arraycopy(c_faceUnit, loc, bytesOne, 0, 4);							
		loc += 4;			
		int _FaceWith = TransUtil.byteArrayToInt(bytesOne);
		
		//关键点人脸图像高（眼睛嘴巴最大差值）
		System.arraycopy(c_faceUnit, loc, bytesOne, 0, 4);							
		loc += 4;			
		int _FaceHeight = TransUtil.byteArrayToInt(bytesOne);
		// Skips width*height*3 image bytes and then 4 more: with a 10x10 image and loc 36, mouth
		// is read at 340, shark at 344 and node at 348.
		loc += _FaceWith * _FaceHeight * 3;
		//跳过图像数据后的4个字节
		loc += 4;
		
		//嘴巴动作			
		System.arraycopy(c_faceUnit, loc, bytesOne, 0, 4);							
		loc += 4;			
		faceDetectInfo.mouth = TransUtil.byteArrayToInt(bytesOne);
		//摇头动作			
		System.arraycopy(c_faceUnit, loc, bytesOne, 0, 4);							
		loc += 4;
		faceDetectInfo.shark = TransUtil.byteArrayToInt(bytesOne);
		//点头动作			
		System.arraycopy(c_faceUnit, loc, bytesOne, 0, 4);	
		// loc is not advanced after the last field.
		faceDetectInfo.node = TransUtil.byteArrayToInt(bytesOne);
	}
	
	/**
	 * 将int像素数组按RGB顺序逐像素写入byte数组
	 *
	 * @param intArr 需要转换的int数组
	 * @param byteArr 存放结果的byte数组
	 * @param iWidth 像素个数
	 */
    private void intArr2byteArr(int[] intArr, byte[] byteArr, int iWidth) {
        // count is a number of pixels, not a row width; byteArr needs at least 3*count bytes.
        int count = iWidth;
        for (int i = 0; i < count; i++) {
            int pixel = intArr[i];
            int pos = i * 3;
            // Alpha is dropped and the bytes go in R, G, B order: pixel 0xFF102030 becomes 0x10,
            // 0x20, 0x30.
            byteArr[pos] = (byte) (pixel >> 16 & 0xFF);
            byteArr[pos + 1] = (byte) (pixel >> 8 & 0xFF);
            byteArr[pos + 2] = (byte) (pixel & 0xFF);
        }
    }
    
	/**
	 * 功能：人脸检测，获得结果
	 * @param url 图片文件路径
	 */
	public FaceDetectInfo getFaceInfo(String url){
		int iWidth = intData.length;
        picB = ByteBuffer.allocateDirect(dwImgHeight * dwImgWidth * 4);

		Bitmap bmp = BitmapFactory.decodeFile(url);
        int bmpSize = bmp.getByteCount();
        bmp.copyPixelsToBuffer(picB);

        byteData = (byte[]) ( (ByteBuffer) picB ).array();
        picB.clear();
        
		opencv.VFCARGBtoRGB(byteData, rgb, bmpSize);
		
		return detectFaceInfo(rgb);
	}
	
	/**
	 * 功能：人脸检测，获得结果
	 * @param bmp
	 */
	public FaceDetectInfo getFaceInfo(Bitmap bmp){
          // The bitmap may have no more pixels than configPara's width*height, since getPixels
          // writes into intData.
          final int iWidth = intData.length;

          int iWidth1 = bmp.getWidth();
          int iHeight1 = bmp.getHeight();

          // A stride equal to the bitmap width packs the rows back to back in intData.
          bmp.getPixels(intData, 0, iWidth1, 0, 0, iWidth1, iHeight1);
          //转为byte数组
          intArr2byteArr(intData, byteData, iWidth);
		
		// byteData now holds packed RGB in its first width*height*3 bytes.
		return detectFaceInfo(byteData);
	}

	/**
	 * 功能：人脸检测，获得结果
	 * @param faceDetectinfo
	 */
	public void faceDetect(FaceDetectInfo faceDetectinfo){
		// Needs a non-null result from getFaceInfo; indexes 1 and 2 are the full-frame and cropped
		// JPEG streams.
		ByteArrayOutputStream picStream = (ByteArrayOutputStream)faceDetectinfo.list.get(1);
		ByteArrayOutputStream faceStream = (ByteArrayOutputStream)faceDetectinfo.list.get(2);
				
		VDParam param = new VDParam();
		param.picData = picStream;
		param.faceOnly = faceStream;
		param.faceID = faceDetectinfo.faceID;
		
		// 视频检测线程
		VedioDetectTask detectTask = new VedioDetectTask() {
			@Override
			protected void onPostExecute(VDResult result) {
				//处理返回结果
				Message msg = receiverHandler.obtainMessage();
		         msg.what = 1;	                
		         msg.obj = result;
		         msg.sendToTarget();
				super.onPostExecute(result);
			}
		};
	
		WeakReference<VedioDetectTask> mTaskWeakReference = new WeakReference<VedioDetectTask>(
				detectTask);
		VedioDetectTask mTask = mTaskWeakReference.get();
		mTask.execute(param);
	}
	
	/**
	 * 注册用户
	 */
	public void registerUser(String userID, String userName, FaceDetectInfo faceDetectinfo){
		ARParam arParam = new ARParam();
		// Registration sends the full-frame JPEG (list index 1) together with the crop bitmap and
		// the face center.
		arParam.picData = (ByteArrayOutputStream)faceDetectinfo.list.get(1);
		arParam.userName = userName;
		arParam.userID = userID;
		arParam.bmp = faceDetectinfo.bmp;
		arParam.faceCenter = faceDetectinfo.faceCenter;
		
		// 服务器自动注册线程
		AutoRegisteredTask resignTask = new AutoRegisteredTask(){
			@Override
			protected void onPostExecute(ARResult result) {
				//处理返回结果
				Message msg = receiverHandler.obtainMessage();
		         // Registration replies use what = 5.
		         msg.what = 5;	                
		         msg.obj = result;
		         msg.sendToTarget();
				super.onPostExecute(result);
			}
		};
			WeakReference<AutoRegisteredTask> mTaskWeakReference = new WeakReference<AutoRegisteredTask>(
					resignTask);
			AutoRegisteredTask mTask = mTaskWeakReference.get();
			mTask.execute(arParam);
	}

	/**
	 * 删除用户
	 * @param userID
	 * @param userName
	 */
	public void deleteUser(String userID, String userName){
		// Needs no detection result; only the id and name go to the task.
		DUParam duParam = new DUParam();
		duParam.userID = userID;
		duParam.userName = userName;
		
		// 删除用户线程
		DeleteUserByIDTask delTask = new DeleteUserByIDTask(){

			@Override
			protected void onPostExecute(DUResult result) {
				//处理返回结果
				Message msg = receiverHandler.obtainMessage();
		         // Deletion replies use what = 3.
		         msg.what = 3;	                
		         msg.obj = result;
		         msg.sendToTarget();
				super.onPostExecute(result);
			}
			
		};
			WeakReference<DeleteUserByIDTask> mTaskWeakReference = new WeakReference<DeleteUserByIDTask>(
					delTask);
			DeleteUserByIDTask mTask = mTaskWeakReference.get();
			mTask.execute(duParam);
	}
	
	//初始化VFC
	private void initVFC() {
		// Each call replaces the static opencv and allocates a fresh algHandle, so earlier handles
		// are not kept here.
		opencv = new openCV();
		algHandle = new int[2];
		int iRes = 0;
		// The app's private files directory; the model file is copied only when the configured
		// model path equals it exactly.
		String path = context.getApplicationContext().getFilesDir().getPath();
        if(isAddModelPath){
        	if(modelpath.equals(path)){
        		//检测文件是否存在
        		File file0 = new File(modelpath, "model_fl.txt");
        		// Copies model_fl.txt from the assets in 1 KiB chunks only when it is missing, so
        		// an existing copy is never overwritten.
        		if(file0.exists() == false){
        			//复制model_fl文件到模型目录
        			try {
        	            InputStream is_fl = context.getApplicationContext().getAssets().open("model_fl.txt");
        	            OutputStream os = null;
        	            os = new FileOutputStream(modelpath+"/"+"model_fl.txt");
        	            byte[] buffer = new byte[1024];
        	            int length = -1;
        	            while ((length = is_fl.read(buffer, 0, buffer.length)) != -1) {
        	                os.write(buffer, 0, length);
        	            }
        	            is_fl.close();
        	            os.close();
        	        } catch (IOException e) {
        	            e.printStackTrace();
        	        }
        		}
        	}
        }
		// Width, height, format and minimum face size all come from configPara.
		iRes = opencv.VFCInitFromModelDir(modelpath, dwImgWidth, dwImgHeight, dataFormat, minFaceSize, null);
		this.nVFCHandle = iRes;
		// A return of 0 counts as failure: nVFCHandle stays 0 and algHandle[0] is left unset.
		if (iRes == 0) {
			Log.e("MainActivity", "VFCInitFromModelDir Failded:" + iRes);
			return;
		}
		algHandle[0] = iRes;
	}
	
	private void getFile(byte[] bfile, String filePath, String fileName) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			File dir = new File(filePath);
			// Creates missing directories before the file is written.
			if (!dir.exists()) {//判断文件目录是否存在
				dir.mkdirs();
			}
			file = new File(filePath + "/" + fileName);
			Toast.makeText(context, "file="+file.getAbsolutePath(), Toast.LENGTH_LONG).show();
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bfile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one does not skip the
			// other.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	private void saveImg(ByteArrayOutputStream imageProcess){
		FileOutputStream fs = null;
		try {
			// Writes to a fixed path; an IO error is logged and the stream is still closed in
			// finally.
			fs = new FileOutputStream(new File("/mnt/sdcard/00/test.jpg"));
			imageProcess.writeTo(fs);
		} catch (IOException e) {
			Log.i("io_exception", e.getMessage());
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (IOException e) {
			}
		}
	}
	
	// 将int转为低字节在前，高字节在后的byte数组
	private byte[] intToBytes(int n) {
		// Little-endian: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
		byte[] b = new byte[4];
		b[3] = (byte) (n >> 24 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[0] = (byte) (n & 0xff);
		return b;
	}
}
