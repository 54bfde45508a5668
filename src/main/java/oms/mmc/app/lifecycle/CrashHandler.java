/*
 * Process-wide uncaught exception handler, created once by init, which also supplies the Context
 * used for reporting. It logs each crash; when Logger.debug is on it then passes the crash to the
 * handler installed before it, and otherwise it notifies MobclickAgent and kills the process.
 */
package oms.mmc.app.lifecycle;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.util.Logger;

/**
 * crash handler
 * 
 */
@SuppressWarnings("deprecation")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private static CrashHandler getInstance() {
		synchronized (CrashHandler.class) {
			if (instance == null) {
				instance = new CrashHandler();
			}
		}
		return instance;
	}

	/**
	 * Because installation happens in the constructor and getInstance creates the handler only
	 * once under a lock, repeated init calls do not wrap this handler around itself.
	 */
	private CrashHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	private void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		boolean hasHandler = handleException(ex);
		if (!hasHandler && defaultHandler != null) {
			// 如果没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			if(Logger.debug){
				defaultHandler.uncaughtException(thread, ex);
			}else{
				MobclickAgent.onKillProcess(context);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
	
	private boolean handleException(Throwable ex){
		if(ex == null) {
			return true;
		}
		
		// When Logger.debug is off, the error is reported to MobclickAgent; in debug mode it is
		// only written to logcat.
		if(!Logger.debug){
			MobclickAgent.reportError(context, ex);
			Logger.error("程序异常退出", ex);
			ex.printStackTrace();
		} else {
			Log.e("MMCDebug", "程序异常退出", ex);
		}
		return true;
	}
	
	public static void init(Context context) {
		getInstance().setContext(context);
	}
}
