/*
 * Static settings for the face server and for capture and display, read and changed process-wide.
 * The server API paths are relative; the host fields, timeout, sizes, JPEG quality and debug flag
 * are mutable, so changes made at runtime, for example by XGFaceDetect.configFaceServer, reach
 * every reader.
 */
package com.ixlerix.xgcameralib.config;

public class GlobalConfig {
	// 定义服务器API接口
	public static final String API_SERVER_LIVE = "/attendence";// 注册服务器api
	public static final String API_USER_REGISTER = "/attendence/userRegister";
	public static final String API_FACE_ATTENDENCE = "/attendence/faceAttendence";//上传图片接口
	public static final String API_USER_DELETE = "/attendence/userDelete";
	public static final String API_USER_QUERY = "/attendence/userQuery";
	public static final int CAPTURE_INTERVAL_MS = 1500; //抓拍间隔时间。毫秒
	/**
	 * SERVER_ARRAY and SERVER_INDEX are plain mutable statics; picking an entry by index is left
	 * to their readers.
	 */
	public static String[] SERVER_ARRAY = {
			"http://203.0.113.10:9195/attendence",
			"http://203.0.113.10:9195/attendence",
	};
	public static final int PROCESS_HIGH = 480;
	public static int SERVER_INDEX = 0;
	/**
	 * IP and PORT are joined into SERVER_IMG_HOST as IP + "/" + PORT only when the class
	 * initializes, so changing one later does not update the host unless SERVER_IMG_HOST is
	 * rebuilt too.
	 */
	public static String IP = "http://203.0.113.10:9195";
	public static String PORT = "attendence";

	//定义http请求配置
	public static int HTTP_TIMEOUT = 10000; //服务器超时时间，毫秒。	
	
	// 定义服务器host
	public static String SERVER_IMG_HOST = IP+"/"+PORT;
	// Java system property that, when set, replaces SERVER_IMG_HOST in every request (read per request)
	public static final String FACE_URL_PROPERTY = "neighbour.face_url";
	
	//裁剪图片得到的图片宽度和高度
	public static int PREVIEW_WIDTH = 0;
	/**
	 * Both preview dimensions start at 0.
	 */
	public static int PREVIEW_HIGH = 0;
	
	//SURFACE宽高配置
	public static int SURFACE_WIDTH = 1400;
	public static int SURFACE_HIGH = 1080;
	
	//定义人像框宽高
	public static int FACEVIEW_WIDTH = 890;
	public static int FACEVIEW_HIGH = 1080;
	
	//定义人图片质量
	public static int JPEG_QUALITY = 80;
	//调试模式
	public static boolean DEBUG = false;
}
