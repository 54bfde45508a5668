/*
 * Fragment that hosts a WebView page described by the WebIntentParams in its arguments. onCreate
 * checks that the arguments, the params and the URL exist and finishes the activity otherwise.
 * onViewCreated then builds the WebView in code and sets it up in a fixed order: settings and user
 * agent, page client, chrome client, JavaScript interfaces, then the load. The page client shows
 * either the WebView or a reload layout depending on load errors, and the chrome client drives the
 * progress bar. Activity results and permission results are passed on to the helpers that can act
 * on them.
 */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.R;
import oms.mmc.app.fragment.holder.ConfigHolder;
import oms.mmc.app.lifecycle.PageLifecycleListener;
import oms.mmc.callback.WebPageCallback;
import oms.mmc.util.ActivityUtils;
import oms.mmc.util.Logger;
import oms.mmc.web.ActivityResultHelper;
import oms.mmc.web.BaseWebChromeClient;
import oms.mmc.web.BaseWebViewClient;
import oms.mmc.web.JsCallDispatcher;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.MMCJsCallJavaV2;
import oms.mmc.web.WebCallback;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.WebLongPressHelper;
import oms.mmc.web.WebViewConfigurator;
import oms.mmc.analytics.StatsAgent;

/**
 * WebView的页面
 */
public class WebFragment extends BaseFragment implements PageLifecycleListener, WebPageCallback {
    public static final String TAG = "e";
    protected WebIntentParams intentParams;


    /**
     * 用于WebView的渲染
     */
    protected WebView webView;

    /**
     * 加载进度
     */
    protected ProgressBar progressBar;

    /**
     * 网络错误页面
     */
    protected View reloadLayout;


    // 打开单品
    protected ActivityResultHelper activityResultHelper;

    protected WebViewConfigurator jsBridge;

    private WebLongPressHelper webController;

    /**
     * With null params the fragment gets no arguments, and onCreate then finishes the hosting
     * activity.
     */
    public static WebFragment newInstance(WebIntentParams params) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        if (params != null) {
            // This key must match the one read back in onCreate.
            args.putParcelable("com_velviria_web_intent_params", params);
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            Logger.log(TAG, "getArguments 参数不能为空");
            getActivity().finish();
            return;
        }

        intentParams = bundle.getParcelable("com_velviria_web_intent_params");
        if (intentParams == null) {
            Logger.log(TAG, "WebIntentParams 必须不能为空");
            getActivity().finish();
            return;
        }

        if (TextUtils.isEmpty(intentParams.getUrl())) {
            Logger.log(TAG, "Url不能为空");
            getActivity().finish();
            return;
        }
        // Reached only after all three checks above pass.
        setupActivityResultHelper(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. The WebView itself is created and added in initWebView.
        return inflater.inflate(R.layout.oms_mmc_webbrowser_no_webview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();
    }

    /**
     * 开启支付打开单品的模式
     */
    protected void setupActivityResultHelper(Bundle savedInstanceState) {
        // Only pages with a product id get the helper; otherwise it stays null and
        // onActivityResult skips it.
        if (intentParams != null && !TextUtils.isEmpty(intentParams.getProductId())) {
            activityResultHelper = new ActivityResultHelper();
            activityResultHelper.onCreate(savedInstanceState);
            activityResultHelper.attach(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both receivers, and each one is skipped while it is null.
        if (activityResultHelper != null) {
            activityResultHelper.handleActivityResult(requestCode, resultCode, data);
        }

        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is hidden and emptied before super.onDestroy and destroyed afterwards. Any
        // Throwable from destroy is swallowed so the teardown still completes.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
        }
        super.onDestroy();
        if (webView != null) {
            try {
                webView.destroy();
            } catch (Throwable ignored) {
            }
            if (webView != null) {
                webView = null;
            }
        }
    }


    /**
     * 返回如果webview 可以后退则后退否则 返回false告诉接口接不能后退了
     */
    public boolean goBackIfPossible() {
        // Returns true when one history step was used, so a caller can close the page when it gets
        // false.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 刷新页面
     */
    public void reloadPage() {
        webView.reload();
    }


    /**
     * 初始化整个WEBVIEW
     */
    protected void initWebView() {

        progressBar = (ProgressBar) findView(R.id.web_progressbar);
        reloadLayout = findView(R.id.web_reload_layout);

        FrameLayout layout = (FrameLayout) findView(R.id.web_container);
        webView = new WebView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the WebView beneath any children already in the container, so they draw
        // over it.
        layout.addView(webView, 0, params);


        // Starts hidden. The page client shows it on load errors, and a tap on it reloads the
        // current page.
        reloadLayout.setVisibility(View.GONE);
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                webView.reload();
            }
        });
        // initBridge must run first because it creates jsBridge, which the next three calls use.
        // The load comes after the clients are set so the first page's events reach them.
        initBridge();
        setupWebViewClient();

        setupChromeClient();

        setupJsBridge();

        loadUrl();


        // Created once and kept across calls, while its listeners are set up again on each
        // initWebView run.
        if (webController == null) {
            webController = new WebLongPressHelper(getActivity(), webView);
        }
        webController.setupListeners();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (webController != null) {
            webController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void loadUrl() {
        // Example: with channel abc, page?a=1 becomes page?a=1&channel=abc and page becomes
        // page?channel=abc. Nothing is added when the channel is empty or when the url already
        // contains the text channel anywhere.
        String url = intentParams.getUrl();
        String channel = intentParams.getChannel();
        if (!TextUtils.isEmpty(channel) && !url.contains("channel")) {
            if(url.contains("?")) {
                url = url + "&";
            }else{
                url = url + "?";
            }
            url += "channel=" + channel;
        }
        if (Logger.debug) {
            Logger.log(TAG, "WebView 加载的链接：" + url);
        }
        webView.loadUrl(url);
    }


    /**
     * 显示Alert 窗口
     */
    private void showAlert(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.com_velviria_pay_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DataPicker.trackDialogClick(dialogInterface, i);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * 通过JsCallDispatcher 建立与js端调用连接 需要Activity 实现IGetPayActivity接口来实现调用页面
     */
    protected void setupJsBridge() {
        // Throws instead of returning, so a host activity that is not a WebCallback stops
        // initWebView before loadUrl runs.
        if (!(getActivity() instanceof WebCallback)) {
            throw new IllegalArgumentException("当前Fragment对应的Activity必须实现IGetPayActivity接口");
        }
        WebCallback webCallback = (WebCallback) getActivity();
        Class webActivityClz = webCallback.getPayActivityClass();

        JsCallDispatcher dispatcher = null;
        // A dispatcher held by ConfigHolder is reused and re-initialized for this page; otherwise
        // a new one is built. Both JavaScript interfaces below share that one dispatcher.
        if (ConfigHolder.getInstance().getConfig() == null) {
            dispatcher = new JsCallDispatcher(getActivity(), webActivityClz, webView, intentParams);
        } else {
            dispatcher = ConfigHolder.getInstance().getConfig();
            dispatcher.init(getActivity(), webActivityClz, webView, intentParams);
        }
        jsBridge.addJavascriptInterface(new MMCJsCallJava(dispatcher), "lingjiWebApp");

        // 开启v2
        jsBridge.addJavascriptInterface(new MMCJsCallJavaV2(dispatcher), "MMCWKEventClient");
    }


    /**
     * Starts activities from the hosting activity rather than from this fragment.
     */
    public class ActivityLauncher implements BaseWebChromeClient.ActivityStarter {
        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    protected void setupChromeClient() {
        ActivityLauncher launcher = new ActivityLauncher();
        WebChromeClientImpl webChromeClient = new WebChromeClientImpl(getActivity(), launcher);
        jsBridge.setWebChromeClient(webChromeClient);
    }

    public class WebChromeClientImpl extends BaseWebChromeClient {
        public WebChromeClientImpl(Activity context, ActivityStarter starter) {
            super(context, starter);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // 如果是Debug 就给出
            if (Logger.debug) {
                String title = "WebView Alert消息";
                String msg = "地址 : " + url + "\n消息 : " + message;
                showAlert(title, msg);
            }
            return super.onJsAlert(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsConfirm(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }


        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it with that progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

    }

    /**
     *
     * 设置webView的监控客户端
     */
    protected void setupWebViewClient() {
        WebViewClientImpl webViewClient = new WebViewClientImpl(getActivity());

        jsBridge.setWebViewClient(webViewClient);
    }

    public class WebViewClientImpl extends BaseWebViewClient {
        /**
         * Reset when a page starts, set on error and read when the page finishes, so
         * onPageFinished can tell a failed load from a good one.
         */
        private boolean loadFailed = false;// 加载失败

        public WebViewClientImpl(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            loadFailed = false;
            progressBar.setVisibility(View.VISIBLE);
            // WebFragment.this.webView is the field; the parameter of the same name hides it.
            WebFragment.this.webView.setVisibility(View.VISIBLE);
            reloadLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            progressBar.setVisibility(View.GONE);
            if (loadFailed) {
                WebFragment.this.webView.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.VISIBLE);
            } else {
                WebFragment.this.webView.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);

                // 在页面全部结束后通知H5
                WebFragment.this.webView.loadUrl("javascript:MMCReady()");
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // With isGm the user decides through showSslWarning; otherwise the load is cancelled
            // at once.
            if (intentParams.isGm()) {
                showSslWarning(handler);
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // The flag is set here so that the later onPageFinished keeps the reload layout shown
            // and does not call MMCReady.
            loadFailed = true;
            WebFragment.this.webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.VISIBLE);
        }

    }

    protected void initBridge() {
        jsBridge = new WebViewConfigurator(webView);
        jsBridge.applySettings();


        String payVersion = intentParams.getOnlinePayVersion();
        // The pay version goes into the user agent only when a product id is present; otherwise
        // null is passed.
        if (TextUtils.isEmpty(intentParams.getProductId())) {
            payVersion = null;
        }
        String channel = StatsAgent.getChannel(this.getActivity());
        String agent = ActivityUtils.buildUserAgent(this.getActivity(), intentParams.getAppSpell(), intentParams.isGm(), payVersion, channel, intentParams.getNwVersion());
        // Applied in initBridge, before loadUrl, so the first request already carries this agent.
        jsBridge.appendUserAgent(agent);
    }



    private AlertDialog sslWarningDialog;

    private SslErrorHandler sslErrorHandler;


    protected void showSslWarning(final SslErrorHandler handler) {
        // Kept in a field because the dialog is built once and reused, so its buttons always act
        // on the handler from the latest error.
        sslErrorHandler = handler;
        if (sslWarningDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.oms_mmc_webView_ssl_warming_title));
            builder.setMessage(getString(R.string.oms_mmc_webView_ssl_warming));
            builder.setPositiveButton(getString(R.string.oms_mmc_webView_ssl_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataPicker.trackDialogClick(dialog, which);
                    sslErrorHandler.proceed();// 选择信任证书
                }
            });

            builder.setNegativeButton(getString(R.string.oms_mmc_webView_ssl_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataPicker.trackDialogClick(dialog, which);
                    sslErrorHandler.cancel();
                }
            });
            builder.setCancelable(false);
            sslWarningDialog = builder.create();
        }
        // Not shown again while it is already showing, so repeated errors produce a single dialog.
        if (sslWarningDialog != null && !sslWarningDialog.isShowing()) {
            sslWarningDialog.show();
        }

    }

    protected void restoreWebViewState(Bundle savedInstanceState) {
    }

    @Override
    public void onUrlChanged(String url) {

    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {

    }

}
