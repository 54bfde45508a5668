/*
 * Hosts a web page in a fragment wrapped by an ActivityLayoutHelper, which supplies the top bar
 * and the ads. When the view is created, the top bar is built from the parameter title before the
 * inherited setup runs. initBridge configures a no-cache WebView with a custom user agent, and
 * setupJsBridge exposes NameJsCallJava to the page as "lingjiWebApp". Lifecycle calls forward to
 * the helper's ad methods, and payment results that return to the fragment are reported as
 * analytics events.
 */
package com.velviria.name.main.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.main.R;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.fragment.WebFragment;
import oms.mmc.app.lifecycle.ActivityLayoutHelper;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.util.ActivityUtils;
import oms.mmc.util.Logger;
import oms.mmc.web.WebCallback;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.MMCTopBarView;

public class NameWebFragment extends WebFragment implements Refreshable {
    private Button backButton;


    /**
     * With null params no argument bundle is set at all, so the fragment starts with no
     * parameters.
     */
    public static NameWebFragment newInstance2(WebIntentParams intentParams) {
        NameWebFragment f = new NameWebFragment();
        Bundle args = new Bundle();
        if (intentParams != null) {
            args.putParcelable("com_velviria_web_intent_params", intentParams);
            f.setArguments(args);
        }
        return f;
    }

    /**
     * Wraps the content in a root layout. It is attached in onCreate, which runs before
     * onCreateView asks it for that root.
     */
    ActivityLayoutHelper pageDelegate = new ActivityLayoutHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageDelegate.attach(getActivity(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout becomes the helper's content, and the fragment returns the helper's
        // root view, not the layout itself.
        View contentView = createContentView(inflater, container, savedInstanceState);
        pageDelegate.setContent(contentView);
        return pageDelegate.getRootView();
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oms_mmc_webbrowser_no_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setupTopBar reads intentParams, so they must already be set at this point, before the
        // inherited setup runs.
        setupTopBar();
        super.onViewCreated(view, savedInstanceState);

        if (view instanceof ViewGroup) {
        }
    }

    /**
     * Each top-bar part goes to an overridable hook: hiding the bar when there is no title, the
     * title text, the back button and the refresh button.
     */
    private void setupTopBar() {
        MMCTopBarView topBar = pageDelegate.getTopBarView();
        hideEmptyTopBar(topBar);
        setTitleText(topBar.getTopTextView());
        setBackButton(topBar.getLeftButton());
        setupRefreshButton(topBar.getRightButton());
    }

    protected void setupRefreshButton(Button refreshButton) {
        // A click records the view in DataPicker, then reloads the page.
        refreshButton.setBackgroundColor(getResources().getColor(oms.mmc.R.color.oms_mmc_transparent));
        refreshButton.setText("刷新");
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                reloadPage();
            }
        });
    }

    protected void hideEmptyTopBar(MMCTopBarView topBar) {
        String title = intentParams.getTitle();
        // A null or empty title hides the whole bar, not just the text.
        if (TextUtils.isEmpty(title)) {
            topBar.setVisibility(View.GONE);
        }
    }

    protected void setTitleText(TextView titleView) {
        titleView.setText(intentParams.getTitle());
    }

    protected void setBackButton(Button backView) {
        this.backButton = backView;
        // A click is tracked, then goBackIfPossible steps back through the page history.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                goBackIfPossible();
            }
        });
    }

    @Override
    public boolean goBackIfPossible() {
        return super.goBackIfPossible();
    }

    @Override
    protected void setupJsBridge() {
        // Defaults to MMCPayActivity unless the host activity is a WebCallback that names its own
        // pay activity class.
        Class<?> payActivityClass = MMCPayActivity.class;
        if (getActivity() instanceof WebCallback) {
            payActivityClass = ((WebCallback) getActivity()).getPayActivityClass();
        }
        // 自定义callback
        PaidServiceCallback paidServiceCallback = new PaidServiceCallback(getActivity(), payActivityClass, webView, intentParams);
        // 自定义交互接口
        NameJsCallJava paidServiceCallJava = new NameJsCallJava(paidServiceCallback);
        // 增加提供给网页的交互函数
        jsBridge.addJavascriptInterface(paidServiceCallJava, ("lingjiWebApp"));
    }

    @Override
    protected void initBridge() {
        // Using this package's helper means applySettings also turns off the WebView cache.
        jsBridge = new NameWebViewHelper(webView);
        jsBridge.applySettings();

        String product = intentParams.getOnlinePayVersion();
        // The pay version is only sent when a product id is present.
        if (TextUtils.isEmpty(intentParams.getProductId())) {
            product = null;
        }

        // url holds user-agent text, not a page address. That text is appended to the WebView's
        // user agent below.
        String url = ActivityUtils.buildUserAgent(getActivity(), intentParams.getAppSpell(), intentParams.isGm(), product, intentParams.getChannel(), intentParams.getNwVersion());
        // A fixed marker is appended to every built user agent.
        url += "{zxcs_method/100}";

        jsBridge.appendUserAgent(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ads are destroyed after the inherited teardown, and onResume and onPause forward to the
        // helper's ad calls in the same way.
        pageDelegate.destroyAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageDelegate.resumeAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageDelegate.pauseAds();
    }

    /**
     * Left empty, so the inherited restore step does nothing for this fragment.
     */
    @Override
    protected void restoreWebViewState(Bundle savedInstanceState) {
    }

    public void resetHistory() {
        webView.clearHistory();
        loadUrl();
    }

    @Override
    public void refresh() {
        // Refreshable's refresh here only records the master-tab click event. It does not reload
        // the page.
        StatisticsHelper.trackEvent(getActivity(),
                "100_qiming_dashi_tab_click", //事件名称：大师tab
                "100_起名_大师起名_tab_点击");//事件标签
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 counts as a successful payment. Every other code, including a
        // cancel, is logged and reported as a failure under the same event name.
        if (resultCode == 1001) {
            // 成功支付
            Logger.log("Jordan 588_大师服务_支付_成功");
            MobclickAgent.onEvent(getActivity(),
                    "100_dashi_pay_result", //事件名称：提交，点击购买后支付结果
                    "100_大师服务_支付_成功");//事件标签
        } else {
            Logger.log("Jordan 588_大师服务_支付_失败");
            MobclickAgent.onEvent(getActivity(),
                    "100_dashi_pay_result", //事件名称：提交，点击购买后支付结果
                    "100_大师服务_支付_失败");//事件标签
        }
    }
}
