package oms.mmc.app.lifecycle;

import android.app.Activity;
import android.content.Context;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.app.MMCApplication;

/**
 * This is the helper for Activity , if you can't extend {@link oms.mmc.app.BaseActivity}<br/>
 * You can include this class in your Activity to init the activity <br/>
 **/
public class ActivityHelper {
	private Activity activity;
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void resumeStats(){
		StatsAgent.onResume(activity);
	}

	public void startPage(String name){
		StatsAgent.pageStart(name);
	}
	
	public void pauseStats(){
		StatsAgent.onPause(activity);
	}
	public void endPage(String name){
		StatsAgent.pageEnd(name);
	}
	
	/**
	 * Get current {@link MMCApplication} instance
	 * 
	 * @return The Base Application Object ,{@link MMCApplication}
	 */
	public MMCApplication getApplication() {
		// Returns null when the application class does not extend MMCApplication.
		Context c = activity.getApplicationContext();
		if (c instanceof MMCApplication) {
			return (MMCApplication) c;
		}
		return null;
	}
}
