/*
 * Opens a URL inside a WebFragment hosted in a frame layout, with the base top and bottom bars
 * hidden. Callers go through openUrl or startWebActivity, which pack a WebIntentParams as a
 * parcelable extra; onCreate reads it back, finishes when anything is missing and adds the
 * fragment. Back presses, activity results and the refresh button are forwarded to the fragment,
 * and the pay activity class is picked from the params' pay version.
 */
package oms.mmc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvavan.pay.PayActivity;
import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.R;
import oms.mmc.app.fragment.BaseTitledActivity;
import oms.mmc.app.fragment.WebFragment;
import oms.mmc.app.lifecycle.PageLifecycleListener;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.util.ActivityUtils;
import oms.mmc.util.Logger;
import oms.mmc.web.WebCallback;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.MMCTopBarView;

@SuppressWarnings("deprecation")
public class WebBrowserActivity extends BaseTitledActivity implements WebCallback {

    public static final String TAG = MMCPayActivity.class.getSimpleName();
    
	protected WebFragment fragment;
	protected String url;
	protected int payType;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			Logger.info(TAG, "intent 必须不能为空");
			finish();
			return;
		}

		// The key must match the one startWebActivity writes.
		WebIntentParams params = intent.getParcelableExtra("com_velviria_web_intent_params");
		if (params == null) {
			Logger.info(TAG, "WebIntentParams 必须不能为空");
			finish();
			return;
		}

		if (TextUtils.isEmpty(params.getUrl())) {
			Logger.info(TAG, "Url不能为空");
			getHostActivity().finish();
			return;
		}

		// The title from params is kept in url and later shown by onTitleTextReady; a pay version
		// of 1 selects MMCPayActivity.
		url = params.getTitle();
		payType = params.getPayVersion();

		setContentView(R.layout.com_velviria_frame_layout);
		setTopBarVisible(false);
		setBottomBarVisible(false);

		addContentFragment(params);
	}
	
	protected void addContentFragment(WebIntentParams params) {
		fragment = WebFragment.newInstance(params);
		replaceFragment(R.id.com_velviria_frame_container, fragment);
	}
	
	protected boolean hasFragment() {
		// Forwarding happens only when the fragment exists and also implements
		// PageLifecycleListener.
		return fragment != null && fragment instanceof PageLifecycleListener;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(hasFragment()){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(hasFragment()){
			// When the fragment reports that it went back, the press is consumed; otherwise the
			// activity handles it as usual.
			if (fragment.goBackIfPossible()) {
				return;
			}
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onTopBarReady(MMCTopBarView topBarView) {
		// An optional int extra picks a different top bar layout; -1, the default when the extra
		// is absent, keeps the current one.
		int layout = getIntent().getIntExtra("topbarview_layout", -1);
		if(layout != -1){
			topBarView.setLayout(layout);
		}
	}
	
	@Override
	protected void setBackClickListener(Button btnBack) {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                DataPicker.trackClick(v);
                finish();
			}
		});
	}
	
	@Override
	protected void onTitleTextReady(TextView _tvTitle) {
		if (!TextUtils.isEmpty(url)) {
			_tvTitle.setText(url);
		}
	}
	
	@Override
	protected void onRightButtonReady(Button btnRight) {
		btnRight.setText(R.string.oms_mmc_web_refresh_text);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                DataPicker.trackClick(v);
				if(hasFragment()){
					fragment.reloadPage();
				}
			}
		});
		// The refresh action is wired up, but the button starts hidden.
		btnRight.setVisibility(View.GONE);
	}
	
	/**
	 * 打开网页浏览
	 * 
	 * @param context
	 * @param url
	 */
	@Deprecated 
	public static void openUrl(Context context,String url) {
		// Chains with an empty app spell, then a null title, down to the four-argument overload.
		openUrl(context, url, "");
	}
	
	/**
	 * 打开网页浏览
	 * 
	 * @param context
	 * @param url
	 * @param oAppSpell
	 */
	public static void openUrl(Context context,String url,String oAppSpell) {
		openUrl(context, url, oAppSpell, null);
	}
	
	public static void openUrl(Context context,String url,String oAppSpell,String title) {
		WebIntentParams params = new WebIntentParams();
		params.setUrl(url);
		params.setTitle(title);
		params.setAppSpell(oAppSpell);
		startWebActivity(context, params);
	}
	
	public static void startWebActivity(Context context,WebIntentParams params){
		// An empty or null URL returns silently without starting anything.
		if(TextUtils.isEmpty(params.getUrl())) return ;
		Intent intent = new Intent(context, WebBrowserActivity.class);
		// Starting an activity from a non-Activity context, such as the application, needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("com_velviria_web_intent_params", params);
		try{
			context.startActivity(intent);
		}catch (Exception e) {
			// If the activity cannot be started, for example when it is not declared in the
			// manifest, the URL is handed to ActivityUtils.openUrl instead.
			Logger.warn("是否忘记在manifest里声明 <activity name=\"oms.mmc.app.WebBrowserActivity\" />", e);
			//inner browser failed , start outer browser
			ActivityUtils.openUrl(context, params.getUrl());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
	public Class<?> getPayActivityClass() {
		if(payType == 1){
			return MMCPayActivity.class;
		}
		return loadPayActivityClass();
	}

	private Class loadPayActivityClass(){
	    try{
	        // Class.forName checks that the pay library class can be loaded at runtime; when it
	        // cannot, the method returns null.
	        Class.forName("com.talvavan.pay.PayActivity");
	        return PayActivity.class;
	    }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
	    return null;
	}
	
}
