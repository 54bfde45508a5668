package oms.mmc.app;

import android.app.Activity;
import android.os.Bundle;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.app.lifecycle.ActivityHelper;

/**
 * 所有Activity的业务父类，使用Activity作为父类能满足大多数需求，如果你需要继承其他的Activity，<br/>
 * 那么你可以<br/>
 * <p>
 * 例如：<br/>
 * 
 * <blockquote class="code">
 * class YourActivity extends FragmentActivity { <br/>
 * 
 * ActivityHelper helper = new ActivityHelper();<br/>
 * 
 * protected void onCreate(Bundle savedInstanceState) {<br/>
 * super.onCreate(savedInstanceState);//FragmentActivity<br/> 
 * helper.setActivity(this);<br/>
 * }<br/>
 * ...<br/>
 * 
 * }
 * </blockquote>
 * 
 * 
 */
public class BaseActivity extends Activity {

	/**
	 * Holds statistics hooks; setActivity must run in onCreate before the resume and pause calls
	 * use it.
	 */
	ActivityHelper helper = new ActivityHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper.setActivity(this);
		StatsAgent.initPush(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing is keyed by the local class name, so start and end must pass the same name.
		helper.startPage(getLocalClassName());
		helper.resumeStats();
	}

	@Override
	protected void onPause() {
		super.onPause();
		helper.endPage(getLocalClassName());
		helper.pauseStats();
	}

	public MMCApplication getMmcApplication() {
		return helper.getApplication();
	}

	public Activity getActivity() {
		return this;
	}
}
