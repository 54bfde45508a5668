/*
 * Hosts a payment page that reads a PayIntentParams bundle from its arguments, fetches the order
 * details from a remote query, shows the price and the pay-mode choices, then hands the chosen
 * channel to MMCPayController and reports the outcome to the hosting activity. onCreate checks the
 * arguments and sets up the controller and the channel helpers. onViewCreated then binds the
 * views, loads the pay-mode list and attaches listeners, so the views exist only after that point.
 * The controller reports success, failure or cancel through the PayStatusCallback methods, which
 * update resultCode and then either finish with a result or show the retry state. resultCode is
 * shared state: button clicks, back presses and the pending-order check all branch on it.
 */
package oms.mmc.pay;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.base.http.DefaultHttpCallback;
import com.velviria.base.http.HttpExecutor;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.response.ApiResult;
import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.List;

import oms.mmc.R;
import oms.mmc.analytics.OnlineConfig;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.app.lifecycle.PageLifecycleListener;
import oms.mmc.pay.alipay.AlipayController;
import oms.mmc.pay.dialog.PayDialogs;
import oms.mmc.pay.gmpay.GooglePayManager;
import oms.mmc.pay.prize.MMCPrizeActivity;
import oms.mmc.pay.remote.ProductQuery;
import oms.mmc.pay.e.UnionPayPayment;
import oms.mmc.pay.util.AppInfoUtils;
import oms.mmc.pay.f.WXPayPayment;
import oms.mmc.util.ActivityUtils;
import oms.mmc.util.CalendarUtils;
import oms.mmc.util.ConfigUtils;
import oms.mmc.util.CryptoUtil;
import oms.mmc.util.Logger;
import oms.mmc.widget.NetworkDialog;

import org.json.JSONException;
import org.json.JSONObject;
import oms.mmc.util.DeviceUtils;
import com.velviria.name.core.util.PreferenceWriter;

public class PayFragment extends BaseFragment implements PageLifecycleListener, MMCPayController.PayStatusCallback {
    public static final String LOG_TAG = "c";

    /**
     * Used as the request code for both the READ_PHONE_STATE permission request in startPay and
     * the prize picker launch. onPermissionResult matches on it, while onActivityResult tells the
     * prize result apart by resultCode 10001 instead.
     */
    public static int PERMISSION_REQUEST_CODE = 10000;

    /**
     * 创建支付详情页，intent 放入参数 Bundle 中
     */

    static public PayFragment newInstance(Intent intent) {
        PayFragment fm = new PayFragment();
        Bundle b = new Bundle();
        // With a null intent no arguments are set, so onCreate sees null from getArguments and
        // finishes the activity.
        if (intent != null) {
            // The same key is used at several levels: this fragment argument, the extra inside
            // that Intent that holds PayIntentParams, and the saved-state and result bundles.
            b.putParcelable("com_velviria_pay_intent_params", intent);
            fm.setArguments(b);
        }
        return fm;
    }

    protected View proDetailLayout;
    protected View loadLayout;
    protected View successLayout;
    protected TextView successProName;

    protected ListView choiceListView;
    protected Button payButton;
    protected TextView debugInfoView;
    protected TextView productNameView;
    private View moneyLayout;
    protected TextView productNumberView;
    protected TextView productMoneyView;
    /* 优惠券/抵用券 */
    protected TextView prizeButton;

    //金额布局2
    private View moneyLayout2;
    //倒计时
    protected TextView timeTipView;
    protected TextView countTimeView;

    //原价
    protected TextView originalPriceView;
    //限时优惠
    protected TextView timeLimitPriceView;


    //获得的直减券
    protected View prizeLayout;
    //直减券优惠
    protected TextView couponPriceView;
    //您需要支付
    protected TextView finalPriceView;

    /**
     * Filled by initPayParams from online config or from resources, then passed through
     * filterAndSort with the channel helpers. selectedPayModeIndex indexes into this list.
     */
    protected List<MMCPayOnLineParams> payModes;
    protected PayIntentParams intentParams;

    protected MMCPayController payController;

    /**
     * Starts at the first entry. Only the adapter's selection listener changes it; startPay and
     * checkPendingOrder read it.
     */
    protected int selectedPayModeIndex = 0;

    protected PayDialogs progressHelper;

    /**
     * Only payByGmPay assigns it, so it stays null unless Google Play billing was started. The
     * status callbacks dismiss whatever value it holds.
     */
    protected ProgressDialog paymentDialog;

    // 解密开关
    protected boolean decryptParams = false;

    // 支付结果码
    protected int resultCode = 1003;

    /* 优惠券名称 */
    private String prizeName;

    /* 支付方式 */
    protected PayModeAdapter payModeAdapter;

    // 支付渠道初始化
    protected AlipayController aliPayHelper;
    /**
     * Each helper stays null when its channel is disabled in intentParams or its SDK class cannot
     * be loaded. startPay treats null as unavailable and skips that channel.
     */
    protected WXPayPayment wxPayHelper;
    protected UnionPayPayment unionPayHelper;
    protected GooglePayManager gmPayHelper;


    /* 倒计时 */
    private CountDownTimer countDownTimer;
    /**
     * Keeps a second timer from being created when showOrderInfo runs again after a prize is
     * chosen or a retried query succeeds.
     */
    private boolean countDownStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Each failed check here finishes the host activity and returns early, leaving
        // payController null.
        if (arguments == null) {
            Logger.debug(LOG_TAG, "getArguments参数不能为空");
            getActivity().finish();
            return;
        }

        // 接收IntentParams参数
        Intent i = arguments.getParcelable("com_velviria_pay_intent_params");

        if (i == null) {
            Logger.debug(LOG_TAG, "Intent 参数数据不能为空");
            getActivity().finish();
            return;
        }

        // 设置支付参数
        intentParams = i.getParcelableExtra("com_velviria_pay_intent_params");

        if (intentParams == null) {
            Logger.debug(LOG_TAG, "PayIntentParams 必须不能为空");
            getActivity().finish();
            return;
        }

        // productid is sent by the order query and by the pending-order check. An empty or null id
        // ends the page here.
        if (TextUtils.isEmpty(intentParams.productid)) {
            Logger.debug(LOG_TAG, "ProductID不能为空");
            getActivity().finish();
            return;
        }

        // 加载本地配置
        ConfigUtils.load(getActivity());

        // 检查是否需要解密
        decryptParams = ActivityUtils.getEncryptFlag(getActivity()) != 0;

        // Assigned only after every check has passed. onViewCreated reads its non-null value as
        // the sign that setup succeeded.
        payController = new MMCPayController(getActivity(), this);

        // 弹出式提示
        progressHelper = new PayDialogs(getActivity());

        // 支付渠道初始化
        initPayChannels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        return inflater.inflate(R.layout.com_velviria_pay_activity_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null controller means onCreate bailed out and the activity is already finishing, so no
        // views are bound.
        if (payController == null) {
            return;
        }
        // The order matters. initPayParams calls requestOrder, which writes to views found by
        // initViews. bindAll needs the payModes list that initPayParams builds.
        initViews(view);
        initPayParams();
        bindAll();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the params as they stand now, including any orderId, prizeid or serverid written
        // during the flow.
        outState.putParcelable("com_velviria_pay_intent_params", intentParams);
        super.onSaveInstanceState(outState);
    }


    /**
     * Reads back the params saved by onSaveInstanceState. The bundle passed in must not be null.
     */
    public void restoreState(Bundle savedInstanceState) {
        intentParams = savedInstanceState.getParcelable("com_velviria_pay_intent_params");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放支付控制器
        if (payController != null) {
            payController.release();
        }
        // Stops the countdown so onTick no longer writes into the destroyed view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (getActivity() != null) {
            // Cancels HTTP requests tagged with this fragment. queryOrderStatus passes that tag;
            // consumePrize does not.
            HttpExecutor.getInstance(getActivity()).cancel(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 marks a result from the prize picker. Its prize id and name are stored and the
        // order is queried again so the discounted price is shown. Any other result is passed to
        // payController.handleActivityResult.
        if (resultCode == 10001) {
            intentParams.prizeid = data.getStringExtra("prize");
            prizeName = data.getStringExtra("prize_name");
            requestOrder();
        } else {
            payController.handleActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 支付渠道初始化，未引入SDK的渠道不启用
     */
    protected void initPayChannels() {
        // 初始化支付宝(通过反射处理)
        if (intentParams.enableAliPay) {
            // A channel is enabled only when the caller allows it and its SDK entry class can be
            // loaded by name. A ClassNotFoundException leaves the helper null and logs the build
            // dependency that is needed.
            try {
                Class.forName("com.alipay.sdk.app.PayTask");
                aliPayHelper = payController.getAlipayManager(getActivity());
            } catch (ClassNotFoundException e) {
                aliPayHelper = null;
                Logger.warn(LOG_TAG, "没有引入支付宝支付的SDK" + "\n" + "compile 'com.alipay:msp:15.1.3:sdk'" + "\n"
                        + "compile 'com.taobao:utdid:1.0.0'");
            }
        }

        // 初始化微信支付(通过反射处理)
        if (intentParams.enabWxPay) {
            try {
                Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
                wxPayHelper = payController.getWechatManager(getActivity());
            } catch (ClassNotFoundException e) {
                wxPayHelper = null;
                Logger.warn(LOG_TAG, "没有引入微信支付的SDK" + "\n" + "compile 'com.tencent:mmsdk:1.8'");
            }
        }

        // 初始化银联支付 (通过反射处理)
        if (intentParams.enabUnionPay) {
            try {
                Class.forName("com.unionpay.UPPayAssistEx");
                unionPayHelper = payController.getUnionPayManager(getActivity());
            } catch (ClassNotFoundException e) {
                Logger.warn(LOG_TAG, "没有引入银联支付的SDK"  + "\n" + "compile 'com.union:biiiling:3.3.5'");
                unionPayHelper = null;
            }
        }

        // 初始化Google 支付
        if (ActivityUtils.isGooglePlayVersion(getActivity())) {
            // Google Play billing has no class probe. It is set up only on a Google Play build
            // with enabGmPay set, and it receives the consumable, non-consumable and subscription
            // SKU lists.
            if (intentParams.enabGmPay) {
                gmPayHelper = payController.initGMPay(getActivity(), intentParams.consumableSkus, intentParams.nonConsumableSkus, intentParams.subscribedSkus);
            }
        }

        // 有可用支付渠道时登记订单号回调
        if (aliPayHelper != null || wxPayHelper != null || unionPayHelper != null || gmPayHelper != null) {
            // Registered only when at least one channel helper exists. It stores each new order
            // id, which queryOrderStatus later sends.
            payController.addCallback(new LastOrderIdCallback());
        }
    }

    private void initViews(View view) {
        choiceListView = (ListView) view.findViewById(R.id.com_velviria_pay_choice_listview);

        proDetailLayout = (LinearLayout) view.findViewById(R.id.com_velviria_pay_pro_detail);
        loadLayout = (LinearLayout) view.findViewById(R.id.com_velviria_pay_load_layout);
        successLayout = (LinearLayout) view.findViewById(R.id.com_velviria_pay_suc_layout);
        successProName = (TextView) view.findViewById(R.id.com_velviria_pay_suc_pro_name);

        payButton = (Button) view.findViewById(R.id.com_velviria_pay_button);

        debugInfoView = (TextView) view.findViewById(R.id.com_velviria_pay_duct_debug_info);
        // Hidden by default. requestOrder shows it only when logging or the test environment is
        // on.
        debugInfoView.setVisibility(View.GONE);

        productNameView = (TextView) view.findViewById(R.id.com_velviria_pay_duct_name);
        moneyLayout = (LinearLayout) view.findViewById(R.id.com_velviria_pay_duct_money_layout);
        productNumberView = (TextView) view.findViewById(R.id.com_velviria_pay_duct_number);
        productMoneyView = (TextView) view.findViewById(R.id.com_velviria_pay_duct_money);
        prizeButton = (TextView) view.findViewById(R.id.com_velviria_prize_button);

        moneyLayout2 = (RelativeLayout) view.findViewById(R.id.com_velviria_pay_duct_money_layout2);
        timeTipView = (TextView) view.findViewById(R.id.com_velviria_pay_tv_time_tip);
        countTimeView = (TextView) view.findViewById(R.id.com_velviria_pay_tv_count_time);

        originalPriceView = (TextView) view.findViewById(R.id.com_velviria_pay_tv_original_price);
        timeLimitPriceView = (TextView) view.findViewById(R.id.com_velviria_pay_tv_time_limit_price);
        prizeLayout = view.findViewById(R.id.com_velviria_pay_prize_layout);
        couponPriceView = (TextView) view.findViewById(R.id.com_velviria_pay_tv_coupon_price);

        finalPriceView = (TextView) view.findViewById(R.id.com_velviria_pay_tv_final_price);

        /* 如果开启优惠券功能，则显示优惠券按钮 */
        if (intentParams.enablePrize) {
            // The prize button appears only when prizes are enabled and userid, channel and
            // productid are all non-null.
            if (intentParams.userid != null && intentParams.channel != null && intentParams.productid != null) {
                prizeButton.setVisibility(View.VISIBLE);
            }
        }

        /* 初始化界面状态 */
        proDetailLayout.setVisibility(View.VISIBLE);
        // Both money layouts start hidden. showOrderInfo shows exactly one of them after the order
        // query returns.
        moneyLayout.setVisibility(View.GONE);
        moneyLayout2.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化支付参数：请求订单信息，加载并过滤支付方式配置
     */
    protected void initPayParams() {
        // 请求订单信息
        requestOrder();

        // 如果调用接口中提供了onlineParamsKey参数，则使用这个key获取支付配置
        String onLineParamsKey = intentParams.onLineParamsKey;
        if (TextUtils.isEmpty(onLineParamsKey)) {
            // Falls back to the key payment when the caller gives none.
            onLineParamsKey = "payment";
        }

        String json = ConfigUtils.getValue(getActivity(), onLineParamsKey);
        if (!TextUtils.isEmpty(json)) {
            // When the encrypt flag was read in onCreate, the online JSON is decrypted before
            // parsing. An empty config, or a parse that yields null or no modes, falls back to the
            // bundled resource list.
            payModes = MMCPayOnLineParams.parseJson(decryptParams ? CryptoUtil.decrypt(json) : json);
            //配置解析失败，则使用本地配置
            if (payModes == null || payModes.size() <= 0) {
                payModes = MMCPayOnLineParams.fromResources(getActivity(), intentParams.enabGmPay);
            }
        } else {
            payModes = MMCPayOnLineParams.fromResources(getActivity(), intentParams.enabGmPay);
        }

        // 过滤无效的支付通道
        payModes = MMCPayOnLineParams.filterAndSort(payModes, aliPayHelper, wxPayHelper, unionPayHelper, gmPayHelper);
    }


    /**
     * 设置重试回调
     */
    private void bindListeners() {
        // Reached only from the failure path of requestOrder. A retry runs the whole order query
        // again.
        progressHelper.showRetryPrompt(new PayDialogs.RetryCallback() {
            @Override
            public void onRetry() {
                requestOrder();
            }
        });
    }

    /**
     * 请求订单信息并显示商品名称
     */
    protected void requestOrder() {
        boolean debug = Logger.debug;
        boolean test = PayApiUrls.isTestEnv();
        // Debug info is shown when either logging or the test API is on, with one line for each
        // flag.
        if (debug || test) {
            debugInfoView.setVisibility(View.VISIBLE);
            String t = "当前支付接口:" + (test ? "测试接口" : "正式接口");
            String d = "当前应用Log状态L.debug:" + (debug ? "true" : "false");
            debugInfoView.setText("此调试信息在正式环境会自动隐藏" + "\n" + t + "\n" + d);
        }

        // A productContent given by the caller is shown at once, before the query returns.
        // showOrderInfo may replace it.
        if (!TextUtils.isEmpty(intentParams.productContent)) {
            String productName = this.getString(R.string.com_velviria_pay_act_product_name) + intentParams.productContent;
            productNameView.setText(productName);
        }

        // Kept in a final local so each callback dismisses the dialog that this call opened, even
        // if requestOrder runs again.
        final ProgressDialog dialog = progressHelper.showProgressDialog(R.string.com_velviria_pay_order_info_request);

        String onLineOrderUrl = PayApiUrls.getOrderInfoUrl();
        // A valid online order switches to the online order-info endpoint; otherwise the standard
        // endpoint is used.
        if (PayIntentParams.isOnlineOrderValid(intentParams)) {
            onLineOrderUrl = PayApiUrls.getOnlineOrderInfoUrl();
        }
        ProductQuery.queryProductWithParams(getActivity(), onLineOrderUrl, intentParams, new ProductQuery.ResultCallback() {

            @Override
            public void onSuccess(ProductQuery.ProductInfo order) {
                // Both callbacks return early once the activity has finished, so no dialog or view
                // is touched after the page closes.
                if (ActivityUtils.isActivityFinished(getActivity())) {
                    return;
                }
                progressHelper.dismissProgressDialog(dialog);
                showOrderInfo(order);
            }

            @Override
            public void onFailure(String message) {
                if (ActivityUtils.isActivityFinished(getActivity())) {
                    return;
                }
                progressHelper.dismissProgressDialog(dialog);
                // After a failed query the retry prompt and a toast are shown. The payment views
                // keep whatever state they had.
                bindListeners();
                Toast.makeText(getActivity(), R.string.com_velviria_pay_retry_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 填充在线买单返回的信息
     */
    private void fillOrderInfo(ProductQuery.ProductInfo orderForPay) {
        // Copies the server's ids and names into intentParams so the payment and any later status
        // check use them.
        intentParams.serverid = orderForPay.serverId;
        intentParams.productName = orderForPay.productName;
        intentParams.productContent = orderForPay.productContent;

        // 填充服务内容serviceContent
        if (intentParams.serviceContent == null) {
            // An existing serviceContent is kept. Otherwise one is built with the constant 1 and a
            // JSON object of the product, server, online server and online order ids. Any null id
            // is left out, since JSONObject.put with a null value removes the key.
            JSONObject obj = new JSONObject();
            try {
                obj.put("product_id", intentParams.productid);
                obj.put("server_id", intentParams.serverid);
                obj.put("online_server_id", intentParams.onLineServerId);
                obj.put("online_order_id", intentParams.onLineOrderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intentParams.serviceContent = new MMCPayController.ServiceContent(1, obj.toString());
        }
    }

    /**
     * 显示商品信息
     *
     * @param orderForPay 订单详情
     */
    private void showOrderInfo(ProductQuery.ProductInfo orderForPay) {
        if (PayIntentParams.isOnlineOrderValid(intentParams)) {
            fillOrderInfo(orderForPay);
        }

        // Style 2, the layout with the original price, the countdown and the coupon line, is
        // chosen only when the caller set productOriginPrice. For example, productOriginPrice 68
        // gives style 2, and an empty or null value gives style 1.
        int layoutStyle = TextUtils.isEmpty(intentParams.productOriginPrice) ? 1 : 2;
        String mianProductName = getString(R.string.com_velviria_pay_act_product_name);
        String productNum = getString(R.string.com_velviria_pay_act_product_num);
        String productMoney = getString(R.string.com_velviria_pay_act_product_money);

        if (layoutStyle == 2) {
            moneyLayout2.setVisibility(View.VISIBLE);

            // useCustomerProName picks the caller's productContent over the one from the server.
            String productName = mianProductName
                    + (intentParams.useCustomerProName ? intentParams.productContent : orderForPay.productContent);
            productNameView.setText(productName);


            /* 直减券 */
            if (TextUtils.isEmpty(intentParams.couponTitle)) {
                prizeLayout.setVisibility(View.GONE);
            } else {
                prizeLayout.setVisibility(View.VISIBLE);
                couponPriceView.setText(intentParams.couponTitle);
            }


            //原价
            String original = this.getString(R.string.com_velviria_pay_act_original_price, intentParams.productOriginPrice);
            originalPriceView.setText(original);
            // setFlags replaces all of the Paint's existing flags with strike-through plus
            // anti-alias.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // An original price of exactly the string 0 keeps its space in the layout but hides
            // its text.
            if ("0".equals(intentParams.productOriginPrice)) {
                originalPriceView.setVisibility(View.INVISIBLE);
            }

            //限时优惠
            String timeLimit = this.getString(R.string.com_velviria_pay_act_time_limit_price, orderForPay.priceOriginal);
            timeLimitPriceView.setText(Html.fromHtml(timeLimit));

            //您需要支付
            String finalPrice = this.getString(R.string.com_velviria_pay_act_final_price,
                    (TextUtils.isEmpty(orderForPay.priceDiscount) || TextUtils.isEmpty(intentParams.prizeid)) ? orderForPay.priceOriginal : orderForPay.priceDiscount);

            // The discount price is shown only when the server sent one and the user chose a
            // prize. For example, priceOriginal 68 and priceDiscount 58 with no prizeid still
            // shows 68.
            finalPriceView.setText(Html.fromHtml(finalPrice));


            OnlineConfig config = OnlineConfig.getInstance();
            // The online switch defaults to true. Any value other than true, ignoring case, hides
            // the timer views, but the timer below is still created.
            boolean showCountDown = Boolean.parseBoolean(config.getParam(getActivity(), "show_mmc_pay_count_time", "true"));
            if (!showCountDown) {
                timeTipView.setVisibility(View.INVISIBLE);
                countTimeView.setVisibility(View.INVISIBLE);
            }

            //倒计时
            if (!countDownStarted) {
                countDownStarted = true;
                // Minutes come from online config, default 15, so the default timer runs 15 * 60 *
                // 1000 = 900000 ms and ticks once a second.
                int minute = Integer.parseInt(config.getParam(getActivity(), "mmc_pay_count_time", "15").trim());
                countDownTimer = new CountDownTimer(minute * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick passes the remaining whole seconds. For example, 899500 ms
                        // gives 899.
                        countTimeView.setText(CalendarUtils.formatDuration((int) (millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        // Sets zero when the timer ends, since the final tick may not reach it.
                        countTimeView.setText("00:00");
                    }
                }.start();
            }
        } else {
            moneyLayout.setVisibility(View.VISIBLE);

            String productName = mianProductName
                    + (intentParams.useCustomerProName ? intentParams.productContent : orderForPay.productContent);

            productNameView.setText(productName);
            productNumberView.setText(productNum + orderForPay.productNum);


            // hiddenPrice hides the whole price line, so layout 1 shows neither the price nor the
            // discount.
            if(intentParams.hiddenPrice) {
                productMoneyView.setVisibility(View.GONE);
            } else {
                SpannableStringBuilder tpro = new SpannableStringBuilder(productMoney);
                // The same rule as in layout 2 applies. Without both a server discount and a
                // chosen prizeid, only the original price is shown, in orange at 25 dip. Otherwise
                // the original price is struck through and the discount follows four spaces later.
                if (TextUtils.isEmpty(orderForPay.priceDiscount) || TextUtils.isEmpty(intentParams.prizeid)) {
                    ActivityUtils.appendSpan(tpro, orderForPay.priceOriginal,
                            new Object[]{new ForegroundColorSpan(0xFFFF6900), new AbsoluteSizeSpan(25, true)});
                } else {
                    ActivityUtils.appendSpan(tpro, orderForPay.priceOriginal, new Object[]{new StrikethroughSpan()});
                    tpro.append("    ");
                    ActivityUtils.appendSpan(tpro, orderForPay.priceDiscount,
                            new Object[]{new ForegroundColorSpan(0xFFFF6900), new AbsoluteSizeSpan(25, true)});

                    // The button text changes only when onActivityResult stored a prize name from
                    // the picker.
                    if (!TextUtils.isEmpty(prizeName)) {
                        prizeButton.setText("已选择：" + prizeName);
                        prizeButton.setTextColor(0xFFFF6900);
                    }
                }
                productMoneyView.setText(tpro);
            }
        }
    }


    /**
     * 初始化支付方式列表和点击监听
     */
    protected void bindAll() {
        // The adapter's selection listener is the only writer of selectedPayModeIndex.
        payModeAdapter = new PayModeAdapter(getActivity(), payModes);
        payModeAdapter.setOnModeSelectedListener(new PayModeAdapter.OnModeSelectedListener() {
            @Override
            public void onModeSelected(int index) {
                selectedPayModeIndex = index;
            }
        });

        choiceListView.setOnItemClickListener(payModeAdapter);
        choiceListView.setAdapter(payModeAdapter);

        // One listener serves both buttons and branches on which view was clicked.
        PayClickListener listener = new PayClickListener();
        payButton.setOnClickListener(listener);
        prizeButton.setOnClickListener(listener);
    }

    public class PayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DataPicker.trackClick(v);
            if (v == payButton) {
                // resultCode is 1003 at the start and after a cancel, 1002 after a failure, 1001
                // after a success, and 1004 once a channel has started. 1003 and 1002 allow a new
                // payment, 1001 returns the result and closes, and 1004 ignores the click.
                if (resultCode == 1003 || resultCode == 1002) {
                    if(!AppInfoUtils.isNetworkAvailable(getActivity())) {
                        new NetworkDialog(getActivity(), R.style.OMSMMCDialog).show();
                        return;
                    }
                    // 如果serverID为空则需要用户重新选择类型
                    if (!TextUtils.isEmpty(intentParams.serverid)) {
                        startPay();
                    }
                } else if (resultCode == 1001) {
                    returnResult();
                    getActivity().finish();
                }
            } else if (v == prizeButton) {
                Intent intent = new Intent(getActivity(), MMCPrizeActivity.class);
                intent.putExtra("com_velviria_pay_intent_params", intentParams);
                // Launched from the activity, so the prize result reaches this fragment's
                // onActivityResult only if the activity passes it on.
                getActivity().startActivityForResult(intent, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * 开始支付
     */
    protected void startPay() {
        // Needs a non-empty payModes list and a valid index.
        MMCPayOnLineParams mode = payModes.get(selectedPayModeIndex);

        if (Logger.debug) {
            Toast.makeText(getActivity(), mode.paymodeName, Toast.LENGTH_SHORT).show();
        }

        // The mode id picks the channel: 2 for WeChat, 3 for UnionPay, 4 for Google Play, and any
        // other id for Alipay. Each channel runs only if its helper was set up.
        if (mode.paymodeId.equals("2")) {// 微信支付
            if (wxPayHelper != null) {
                payByWechat();
            }
        } else if (mode.paymodeId.equals("3")) {// 银联支付
            if (unionPayHelper != null) {
                try {
                    // On API 23 and up, when the caller opts in with useAndroidM, a missing
                    // READ_PHONE_STATE permission is requested first, and payment resumes in
                    // onPermissionResult. Any exception in the check falls through to paying
                    // directly.
                    if (Build.VERSION.SDK_INT >= 23 && intentParams.useAndroidM) {
                        boolean boo = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                                != PackageManager.PERMISSION_GRANTED;
                        if (boo) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                payByUnionPay();
            }
        } else if(mode.paymodeId.equals("4")) {
            if (gmPayHelper != null) {
                payByGmPay();
            }
        } else {// 支付宝支付
            if (aliPayHelper != null) {
                payByAlipay();
            }
        }
        // Reached after every branch except the permission request, which returns before it.
        showLoading();
    }

    @TargetApi(value = Build.VERSION_CODES.M)
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @TargetApi(value = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionResult(requestCode, grantResults);
    }

    private void onPermissionResult(int requestCode, int[] grantResults) {
        // Handles only the request code used for READ_PHONE_STATE. A grant goes on with UnionPay
        // payment, and a denial or cancel shows the rationale.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 请求被取消时 grantResults 为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                payByUnionPay();
            } else {
                progressHelper.showPermissionRationale();
            }
        }
    }


    /**
     * 支付宝支付
     */
    protected void payByAlipay() {
        // 1004 marks a payment in progress. It blocks the pay button and lets checkPendingOrder
        // query WeChat orders.
        resultCode = 1004;
        PayStatistics.trackAlipay(getActivity());
        // startPay receives no channel argument. The channel is carried by the static currentFlow
        // set just before the call.
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.ALIPAY;
        payController.startPay(getActivity(), intentParams);
    }

    /**
     * 微信支付
     */
    protected void payByWechat() {
        resultCode = 1004;
        PayStatistics.trackWechat(getActivity());
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.WECHAT;
        payController.startPay(getActivity(), intentParams);
    }

    /**
     * 银联支付
     */
    protected void payByUnionPay() {
        resultCode = 1004;
        PayStatistics.trackUnionPay(getActivity());
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.UNIONPAY;
        payController.startPay(getActivity(), intentParams);
    }


    /**
     * Google Pay
     */
    protected void payByGmPay() {
        resultCode = 1004;
        PayStatistics.trackGmPay(getActivity());

        // Only Google Play billing opens a paying dialog here. The status callbacks dismiss it.
        paymentDialog = progressHelper.showProgressDialog(R.string.com_velviria_pay_order_paying);

        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.GMPAY;
        payController.startPay(getActivity(), intentParams);
    }

    /*
     * 返回支付结果
     */
    protected void returnResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Returned under the same key it arrived with, so the caller can read updated fields such
        // as orderId and prizeid.
        bundle.putParcelable("com_velviria_pay_intent_params", intentParams);
        intent.putExtras(bundle);

        // Skipped when the fragment is no longer attached.
        if (getActivity() != null) {
            getActivity().setResult(resultCode, intent);
        }
    }


    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * Posts the current resultCode to the activity, then returns false.
     */
    public boolean onBack() {
        returnResult();
        return false;
    }

    /**
     * Set from outside through markNeedCheck and cleared by checkPendingOrder, so one mark
     * triggers at most one status query.
     */
    private boolean needCheckOrder = false;

    /**
     * 标记需要检测订单状态
     */
    public void markNeedCheck() {
        needCheckOrder = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needCheckOrder) {
            checkPendingOrder();
        }
    }

    /**
     * 检测待支付订单
     */
    protected void checkPendingOrder() {
        // 如果调用支付接口没有加载到数据，则直接返回
        needCheckOrder = false;
        // An empty or null payModes means setup never finished, so there is no selected mode to
        // check.
        if (payModes == null || payModes.size() <= 0) {
            return;
        }
        // 仅微信支付
        MMCPayOnLineParams mode = payModes.get(selectedPayModeIndex);
        // Only the WeChat mode, id 2, with a payment in progress (1004) is queried.
        if ("2".equals(mode.paymodeId) && resultCode == 1004) {
            // 查询订单支付结果
            queryOrderStatus();
        }
    }

    /**
     * 查询订单状态
     */
    protected void queryOrderStatus() {
        // An empty orderId skips the query and shows no dialog.
        if (TextUtils.isEmpty(intentParams.orderId)) {
            return;
        }
        final ProgressDialog dialog = progressHelper.showProgressDialog(R.string.com_velviria_pay_order_check);
        // 根据微信支付版本选择查询接口
        String checkUrl = PayApiUrls.getWxCheckUrl(intentParams.isWxPayV3);
        Logger.debug(LOG_TAG, "[WXPay] [Check] 微信支付校验订单URL : " + checkUrl);
        // Sends the app key, the order number, the product id and the server id, with the same
        // retry settings that consumePrize uses.
        HttpRequest request = new HttpRequest.Builder(checkUrl) //
                .setRetryPolicy(7000, 2, 1.0F) //
                .setMethod(1) //
                .addParam("appkey", PayApiUrls.getAppKey()) //
                .addParam("ordersn", intentParams.orderId) //
                .addParam("product_id", intentParams.productid) //
                .addParam("service_id", intentParams.serverid) //
                .build();
        Logger.debug(LOG_TAG, "订单号 : " + intentParams.orderId);
        HttpExecutor.getInstance(getActivity()).execute(request, new DefaultHttpCallback<String>() {
            // Holds the outcome from onSuccess or onFailure until onStopped dismisses the dialog
            // and acts on it.
            private ResponseChecker.Result checkResult;

            @Override
            public void onSuccess(String rootObject) {
                checkResult = ResponseChecker.parse(rootObject);
            }

            @Override
            public void onFailure(ApiResult errorResult) {
                // A request failure stores an empty result in place of a parsed one.
                checkResult = ResponseChecker.emptyResult();
            }

            @Override
            public void onStopped() {
                progressHelper.dismissProgressDialog(dialog);
                if (checkResult.isSuccess()) {
                    // Reports success through onPaySuccess, passing productid and serverid in the
                    // order-id and trans-id slots. That sets resultCode to 1001 and closes the
                    // page.
                    onPaySuccess(intentParams.productid, intentParams.serverid, intentParams.serviceContent);
                }
            }
        }, this);
    }

    /**
     * 切换到加载中布局
     */
    protected void showLoading() {
        proDetailLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 返回结果并关闭页面
     */
    protected void finishWithResult() {
        returnResult();
        getActivity().finish();
    }

    /**
     * 显示失败重试布局
     */
    protected void showRetry() {
        // With an online order id, the page closes with the current result and no retry is
        // offered. Otherwise the detail view comes back with a retry dialog.
        if (!TextUtils.isEmpty(intentParams.onLineOrderId)) {
            returnResult();
            getActivity().finish();
        } else {
            proDetailLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            loadLayout.setVisibility(View.GONE);

            progressHelper.showRetryDialog();
        }
    }

    @Override
    public void onPaySuccess(String orderId, String transId, MMCPayController.ServiceContent serviceContent) {
        // Set before finishWithResult so the activity result carries 1001.
        resultCode = 1001;
        progressHelper.showPaySuccess();
        progressHelper.dismissProgressDialog(paymentDialog);

        // 消费优惠券或抵用券
        if (!TextUtils.isEmpty(intentParams.prizeid)) {
            // A chosen prize is consumed with a separate request whose outcome is only logged and
            // does not change the result.
            consumePrize();
        }

        finishWithResult();
    }

    @Override
    public void onPayFailure(String orderId, String payMode, MMCPayController.ServiceContent serviceContent) {
        // Failure and cancel differ only in resultCode. 1002 and 1003 both let the pay button
        // start a new payment.
        resultCode = 1002;
        progressHelper.dismissProgressDialog(paymentDialog);
        showRetry();
    }

    @Override
    public void onPayCancel(String orderId, String payMode, MMCPayController.ServiceContent serviceContent) {
        resultCode = 1003;
        progressHelper.dismissProgressDialog(paymentDialog);
        showRetry();
    }

    /**
     * 消费优惠券或抵用券
     */
    private void consumePrize() {
        HttpRequest request = new HttpRequest.Builder(PayApiUrls.getConsumePrizeUrl()) // 地址
                .setRetryPolicy(7000, 2, 1.0F) // 超时时间配置
                .setMethod(1) // 请求方式
                .addParam("prizeid", intentParams.prizeid) // 优惠券/抵用券id
                .addParam("userid", intentParams.userid) // 用户id
                .addParam("devicesn", DeviceUtils.getDeviceId(getActivity())) // 设备号
                .addParam("type", 0) // 类型
                .build();
        // Run without the fragment tag, so the cancel in onDestroy does not stop it when the page
        // finishes right after success.
        HttpExecutor.getInstance(getActivity()).execute(request, new DefaultHttpCallback<String>() {
            @Override
            public void onSuccess(String rootObject) {
                Logger.info("消耗优惠券成功：" + rootObject);
            }

            @Override
            public void onFailure(ApiResult errorResult) {
                Logger.info("消耗优惠券失败：" + errorResult.getMsg());
            }

            @Override
            public void onStopped() {
            }
        });
    }

    public class LastOrderIdCallback implements MMCPayController.OrderIdCallback {
        @Override
        public void onOrderIdReady(String orderId, int payMode) {
            // The id is saved in preferences under last_order_id and copied into intentParams.
            // queryOrderStatus sends the intentParams copy as ordersn.
            PreferenceWriter.putValue(getActivity(), "last_order_id", orderId);
            intentParams.orderId = orderId;
        }
    }
}
