/*
 * Routes uncaught exceptions from any thread without its own handler to one process-wide handler.
 * init saves the previous default handler and installs this instance. On a crash,
 * uncaughtException logs the throwable, waits three seconds, reports the kill to the Umeng
 * analytics agent and ends the process. init must run with a Context before any crash.
 */
package com.dornemex.neighbour.crash;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	// CrashHandler实例
	private static CrashHandler sInstance = new CrashHandler();
	// 程序的Context对象
	private Context mContext;
	private Map<String, String> infos = new HashMap<String, String>();

	// 用于格式化日期
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");


	/**
	 * Returns the single instance, created eagerly when the class loads.
	 */
	public static CrashHandler getInstance() {
		return sInstance;
	}
	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		mContext = context;
		// The previous default is kept so that a null throwable can still be handed on to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 这个是最关键的函数,当程序中有未被捕获的异常,系统将会自动调用#uncaughtException方法
	 * thread为出现未捕获异常的线程,ex为未捕获的异常,有了这个ex,我们就可以得到异常信息.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so delegation happens only
		// then; a logged throwable, or a null one with no saved default, goes to the shutdown
		// branch.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			// 退出程序
			MobclickAgent.onKillProcess(mContext);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1); // kill jvm
		}
	}

	/**
	 * 自定义错误处理.
	 *
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		// 保存日志.
		Log.e(TAG, "................................", ex);
		return true;
	}


}
