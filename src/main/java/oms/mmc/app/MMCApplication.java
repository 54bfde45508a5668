/*
 * Application base that, on creation, starts statistics, installs the crash handler, sets the
 * logger's debug flag, uploads logs and creates the MemoryCache that getCache exposes.
 */
package oms.mmc.app;

import android.app.Application;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.app.lifecycle.CrashHandler;
import oms.mmc.cache.MemoryCache;
import oms.mmc.util.Logger;

/**
 * <p>
 * 所有的Application应该都继承于{@link MMCApplication}:<br/>
 * 
 * <p>
 * 统计<br/>
 * 崩溃日志的捕获<br/>
 * 渠道的验证<br/>
 * <p>
 * MMC通用的{@link MemoryCache}<br/>
 * 
 */
public class MMCApplication extends Application {

    private MemoryCache cache;
    
	@Override
	public void onCreate() {
		super.onCreate();
		initComponents();
	}
	
	private void initComponents() {
		initStatistics();
		initCrashHandler();
		verifySignature();
		initPush();
		initCache();
	}
	
	protected void initStatistics() {
		StatsAgent.init(this);
	}
	
	protected void initCrashHandler() {
		CrashHandler.init(this);
	}
	
	protected void verifySignature() {
		String signedSignature = "67F9AFC6729316FEDFBE540A68BD481774CDB695";
		// Debug logging is turned on only when the channel reported by StatsAgent matches this
		// fixed string, compared case-insensitively.
		Logger.setDebug(signedSignature.equalsIgnoreCase(StatsAgent.getChannel(this)));
	}
	
	private void initPush() {
		StatsAgent.uploadLogs(this);
	}
	
	protected void initCache() {
		cache = new MemoryCache();
	}
	
	/**
	 * Returns null until onCreate has run initCache.
	 */
	public MemoryCache getCache(){
	    return cache;
	}
}
