/*
 * Shows a dialog that offers to switch on Wi-Fi or mobile data, and logs an analytics event for
 * each construction and each button tap. The Wi-Fi toggle enables Wi-Fi directly, starts its frame
 * animation and posts message 1 to the shared handler six seconds later; that message shows a
 * toast and dismisses the dialog. The mobile-data toggle tries to enable data through reflection.
 * On success it schedules the same message and animates; on failure it opens system settings and
 * sets waitingForSettings, so that onWindowFocusChanged checks the mobile connection when the user
 * comes back.
 */
package oms.mmc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.R;

public class NetworkDialog extends Dialog{

	private ImageView wifiToggle;
	private ImageView wifiAnimView;
	private ImageView gprsToggle;
	private ImageView gprsAnimView;
	private AnimationDrawable wifiAnim;
	private AnimationDrawable gprsAnim;
	private Activity activity;
	
	/**
	 * The analytics event is logged when the dialog is constructed, not each time it is shown.
	 */
	public NetworkDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		MobclickAgent.onEvent(activity, "no_ internet_pop-up_number");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取屏幕大小
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = dm.widthPixels;
        int y = dm.heightPixels;
        // Dialog width is 80% of the screen width, so a 1080-pixel screen gives 864 pixels; height
        // wraps the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(x*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        
		View dialogview = LayoutInflater.from(activity).inflate(R.layout.oms_mmc_network_dialog, null);
		wifiToggle = (ImageView) dialogview.findViewById(R.id.oms_mmc_toggle_wifi);
		wifiAnimView = (ImageView) dialogview.findViewById(R.id.iv_network_wifi_anim);
		
		gprsToggle = (ImageView) dialogview.findViewById(R.id.oms_mmc_toggle_gprs);
		gprsAnimView = (ImageView) dialogview.findViewById(R.id.iv_network_gprs_anim);
		
		// The layout's ImageViews must hold AnimationDrawable sources or these casts throw
		// ClassCastException; stopping keeps them still until a toggle is tapped.
		wifiAnim = (AnimationDrawable) wifiAnimView.getDrawable();
		wifiAnim.stop();
		
		gprsAnim = (AnimationDrawable) gprsAnimView.getDrawable();
		gprsAnim.stop();
		//WIFI设置
		wifiToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataPicker.trackClick(v);
				MobclickAgent.onEvent(activity, "click_WiFi_switch_number");
				Toast.makeText(activity, R.string.oms_mmc_netword_opening_text, Toast.LENGTH_SHORT).show();
				wifiToggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.oms_mmc_network_toggle_pre));
		        WifiManager manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		        manager.setWifiEnabled(true);
		        wifiAnim.start();
		        // After six seconds message 1 dismisses the dialog whether or not Wi-Fi has
		        // actually connected.
		        handler.sendEmptyMessageDelayed(1, 6000);
			}
		});
		
		//流量设置
		gprsToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataPicker.trackClick(v);
				MobclickAgent.onEvent(activity, "click_network_switch_number");
				Toast.makeText(activity, R.string.oms_mmc_netword_opening_text, Toast.LENGTH_SHORT).show();
				toggleMobileData(activity, true);
			}
		});
		
		TextView closeTextView = (TextView) dialogview.findViewById(R.id.tvclose);
		closeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataPicker.trackClick(v);
				MobclickAgent.onEvent(activity, "close_network_button");
				dismiss();
			}
		});
		
		// Passing params here is what applies the 80% width computed above.
		setContentView(dialogview, params);
	}
	
	/**
	 * Bound to the looper of the thread that builds the dialog; only what == 1 is acted on.
	 * Pending messages are not removed on close, so a queued one still shows its toast later.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				Toast.makeText(activity, R.string.oms_mmc_netword_open_text, Toast.LENGTH_SHORT).show();
				dismiss();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Set to true only in the catch path of toggleMobileData and never cleared here, so every
	 * later focus gain repeats the connection check.
	 */
	private boolean waitingForSettings = false;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On return from settings, a connected mobile network shows the on state and closes after
		// 1.5 s; otherwise the toggle is reset to off.
		if(hasFocus && waitingForSettings) {
			if (isNetworkConnected(getContext())) {
				gprsToggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.oms_mmc_network_toggle_pre));
				gprsAnimView.setImageDrawable(activity.getResources().getDrawable(R.drawable.oms_mmc_network_gprs_icon6));
				handler.sendEmptyMessageDelayed(1, 1500);
			}else{
				gprsToggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.oms_mmc_network_toggle));
				gprsAnimView.setImageDrawable(activity.getResources().getDrawable(R.drawable.oms_mmc_network_gprs_anim));
				// Setting a new drawable replaces the AnimationDrawable, so gprsAnim must be
				// re-read or startGprsAnimation would animate the old, detached drawable.
				gprsAnim = (AnimationDrawable) gprsAnimView.getDrawable();
				gprsAnim.stop();
			}
		}
	}
	
	/**
	 * 启动
	 */
	protected void startGprsAnimation(){
		gprsToggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.oms_mmc_network_toggle_pre));
		gprsAnim.start();
	}
	
	private void toggleMobileData(Context context, boolean enabled) {
		ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Calls setMobileDataEnabled(boolean) on ConnectivityManager by reflection; any
			// exception, such as a missing method or a refused call, goes to the catch.
			conman.getClass().getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE).invoke(conman, enabled);
			// Reached only when the invoke succeeded, so the timed dismiss and animation run only
			// on that path.
			handler.sendEmptyMessageDelayed(1, 6000);
			startGprsAnimation();
		} catch (Exception e) {
			Toast.makeText(context, R.string.oms_mmc_netword_hand_open_text, Toast.LENGTH_SHORT).show();
			// Opens the general settings screen so the user can enable data by hand.
			context.startActivity(new Intent(Settings.ACTION_SETTINGS));
			waitingForSettings = true;
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks only TYPE_MOBILE: false when the device has no such network or it is in any state but
	 * CONNECTED, so Wi-Fi alone yields false.
	 */
	public static boolean isNetworkConnected(Context contex) {
		ConnectivityManager cm = (ConnectivityManager) contex.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mNetworkInfo == null) {
			return false;
		}
		NetworkInfo.State state = mNetworkInfo.getState();
		if (NetworkInfo.State.CONNECTED == state) {
			return true;
		} else {
			return false;
		}
	}
}
