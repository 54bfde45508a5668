/*
 * Runs one checkout screen end to end. It loads either an existing order (when the params carry an
 * order id) or a pay-point quote, and separately loads the payment channels. It can pick or
 * receive a coupon and show the reduced price. On confirm it makes sure an order exists with the
 * chosen coupon applied, fetches a charge signature and hands it to PayManager for the selected
 * channel. Payment callbacks and a resume after an external payment app re-query the order and
 * finish the activity with the result. Every PayApi callback checks isAdded before touching views,
 * because requests may return after the fragment is gone.
 */
package com.talvavan.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavan.pay.api.JsonUtils;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.coupon.PayCouponActivity;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;

import java.text.DecimalFormat;
import java.util.List;
import java.util.ListIterator;

import com.lzy.okgo.OkGo;
import com.velviria.lamandys.liba_datapick.DataPicker;

import mmc.image.ImageDownloader;

import oms.mmc.analytics.OnlineConfig;
import oms.mmc.analytics.StatsAgent;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own button and layout clicks, and for payment outcomes that PayManager reports
 * back through PayResultListener.
 */
public class PayFragment extends BaseFragment
        implements View.OnClickListener, PayResultListener {

    /**
     * Passed with every PayApi request so that onDestroy can cancel all of this page's pending
     * requests in one OkGo call.
     */
    private static final String requestTag = "";

    /**
     * Holds the fragment's arguments. openCouponPage later adds a price and a currency to this
     * same bundle and forwards it as the coupon page's extras.
     */
    private Bundle arguments;
    private PayParams payParams;
    /**
     * Set when an existing order is queried, or when createOrder returns. It is cleared when a new
     * coupon forces a fresh order in the pay-point flow.
     */
    private PayOrderModel orderModel;
    /**
     * Filled only in the pay-point flow, that is when the params have no order id. The getters
     * below read it in that case.
     */
    private PayPointModel pointModel;
    private PayManager payManager;

    /**
     * Keeps up to two decimals and drops trailing zeros, so 12.50 prints as "12.5" and 12.00 as
     * "12".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.##");
    /**
     * Index into channels, changed only by the adapter's select callback. It starts at 0, the
     * first remaining channel.
     */
    private int selectedIndex = 0;

    /**
     * Raised when a payment is handed to an outside app or page, or by onBackFromPayApp. onResume
     * consumes it to re-check the order status.
     */
    private boolean payLaunched = false;
    // 正在跳转页面标志
    private boolean navigating = false;

    // 传递给后端
    private String appliedCouponId = "";
    // 暂时保存
    private String couponId = "";

    /**
     * The views below are found once in onViewCreated and then filled in by the load callbacks.
     */
    private LoadStateView infoLoadState;
    private View infoView;
    private TextView countdownText;
    private TextView nameText;
    private TextView priceText;
    private LoadStateView listLoadState;
    private ListView channelList;
    private PayChannelAdapter channelAdapter;

    private Button confirmButton;
    private ImageView vipImage;
    private ImageView introducerImage;
    private View feedLayout;
    private View couponLayout;
    private TextView couponText;

    private PayConfirmDialog cancelDialog;
    private PayConfirmDialog failDialog;
    private List<PayChannelModel> channels;

    /**
     * Shared by startCountdown and showDiscount. showDiscount reuses an existing timer rather than
     * starting a second one. onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created in onCreate and passed to pollOrderStatus for its repeated checks.
     */
    private Handler handler;
    private View discountLayout;
    private TextView discountPriceText;
    private TextView finalPriceText;
    private View timeLayout;
    private String couponName;
    private String couponCode;
    /**
     * The coupon currently shown. It comes either from the automatic pick in loadCoupons or from
     * the coupon page's result, and is passed to the order and result tracking.
     */
    private CouponModel selectedCoupon;
    /**
     * The saving last shown by showDiscount, in priceFormat form (for example "20"). It stays null
     * until a discount has been displayed.
     */
    private String discountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // The whole page depends on these params. Without them the activity is closed, and
        // payManager and handler are never created. onViewCreated and onDestroy guard against that
        // case.
        payParams = (PayParams) arguments.getSerializable("com_velviria_pay_intent_params");
        if (payParams == null) {
            getActivity().finish();
            return;
        }
        payManager = new PayManager();

        // Paired with leavePayPage in onDestroy.
        PayTracker.enterPayPage();

        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still in flight. Callbacks that still arrive are also dropped by their
        // isAdded checks.
        OkGo.getInstance().cancelTag(requestTag);
        if (payManager != null) {
            payManager.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        PayTracker.leavePayPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Same guard as in onCreate: the activity is already finishing, so no views are bound and
        // no loading starts.
        if (payParams == null) {
            return;
        }
        // 加载订单信息 start
        infoLoadState = v.findViewById(R.id.pay_info_wait);
        infoView = v.findViewById(R.id.pay_info);

        discountLayout = v.findViewById(R.id.pay_discount_lay);
        timeLayout = v.findViewById(R.id.pay_time_lay);
        // Stays hidden until showDiscount or startCountdown has something to display.
        discountLayout.setVisibility(View.GONE);

        countdownText = v.findViewById(R.id.pay_time_count);
        priceText = v.findViewById(R.id.pay_info_price);
        nameText = v.findViewById(R.id.pay_info_name);
        discountPriceText = v.findViewById(R.id.pay_price_discount);
        finalPriceText = v.findViewById(R.id.pay_price_final);
        // 加载订单信息 end

        listLoadState = v.findViewById(R.id.pay_list_wait);
        listLoadState.reloadLayout();
        channelList = v.findViewById(R.id.pay_list_view);

        confirmButton = v.findViewById(R.id.pay_confirm_btn);
        confirmButton.setOnClickListener(this);

        vipImage = v.findViewById(R.id.pay_vip_img);
        // A non-empty online-config URL replaces the VIP image. Otherwise the image from the
        // layout is kept.
        String vipImgUrl = OnlineConfig.getInstance().getParam(getActivity(), "mmc_pay_vip_url", "");
        if (!TextUtils.isEmpty(vipImgUrl)) {
            ImageDownloader.getInstance().displayImage(getActivity(), vipImgUrl, vipImage, R.drawable.pay_vip_img);
        }
        vipImage.setOnClickListener(this);

        introducerImage = v.findViewById(R.id.pay_introducer_img);

        feedLayout = v.findViewById(R.id.pay_feed_layout);
        feedLayout.setOnClickListener(this);

        couponLayout = v.findViewById(R.id.pay_coupon_lay);
        couponText = v.findViewById(R.id.pay_coupon_text);
        couponLayout.setOnClickListener(this);
        // Hidden until loadPayInfo decides whether coupons apply to this checkout.
        couponLayout.setVisibility(View.GONE);

        // The two requests run independently. submitPayment returns early until at least one price
        // model and a non-empty channel list have arrived.
        loadPayInfo(); // 加载订单信息
        loadChannels(); // 加载支付列表

        loadIntroducer();
        updateVipVisibility();
    }

    private void updateVipVisibility() {
        // Visibility depends only on the caller's params, not on anything loaded from the server.
        boolean hasVip = payParams.isShowVipIntro();
        if (hasVip) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }
    }

    /**
     * 加载底部介绍推流图
     */
    private void loadIntroducer() {
        PayApi.fetchIntroducerImage(getActivity(), requestTag, new ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                // The callback can run after the fragment has been detached, when getActivity()
                // would be null.
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(data)) {
                    ImageDownloader.getInstance().displayImage(getActivity(), data, introducerImage, 0);
                }
            }
        });
    }

    //
    // 加载支付方式
    //

    private void setListState(int state) {
        // loadChannels passes 1 before the request, 4 after a usable list and 2 otherwise. The
        // click listener records the tap and runs loadChannels again.
        LoadStateView.applyState(channelList, listLoadState, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trace(v);
                loadChannels();
            }
        });
    }

    private void loadChannels() {
        setListState(1);
        PayApi.fetchChannels(getActivity(), requestTag, payParams.getAppId(), new ResultCallback<ResultModel<PayChannelModel>>() {
            @Override
            public void onResult(ResultModel<PayChannelModel> data) {
                if (!isAdded()) {
                    return;
                }
                // A null response and an empty list are both treated as a failure state.
                if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                    showChannels(data.getList());
                    setListState(4);
                } else {
                    setListState(2);
                }
            }
        });
    }

    private void showChannels(List<PayChannelModel> channels) {
        boolean sdkExists;
        try {
            // Probes for the WeChat open SDK at runtime, so the page works with or without that
            // library packaged.
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            sdkExists = true;
        } catch (Exception e) {
            sdkExists = false;
        }

        // Checks whether the WeChat app is installed. This and the SDK probe are read once per
        // loaded list.
        boolean appExists = PayManager.isWeChatInstalled(getActivity());

        // 根据条件处理微信的支付方式
        ListIterator<PayChannelModel> it = channels.listIterator();
        while (it.hasNext()) {
            PayChannelModel model = it.next();
            // wechat_app needs both the SDK class and the installed app, while wechat_h5 needs
            // only the app. For example, with the SDK present but no app installed, both channels
            // are dropped. Removing through the ListIterator avoids a
            // ConcurrentModificationException.
            if ("wechat_app".equals(model.getMark()) && (!sdkExists || !appExists)) {
                it.remove();
            }

            if ("wechat_h5".equals(model.getMark()) && !appExists) {
                it.remove();
            }
        }

        // selectedIndex and trackPayWay index into this filtered list, not the server's original
        // one.
        this.channels = channels;
        channelAdapter = new PayChannelAdapter(getActivity(), this.channels);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.pay_list_item_header,
                channelList, false);
        // The header is added before setAdapter, as older ListView versions require.
        channelList.addHeaderView(header);
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(channelAdapter);
        // 记录选择的位置
        channelAdapter.setOnChannelSelectListener(new PayChannelAdapter.OnChannelSelectListener() {
            @Override
            public void onChannelSelected(int index) {
                selectedIndex = index;
            }
        });
    }

    //
    // 加载订单信息
    //

    private void setInfoState(int state) {
        LoadStateView.applyState(infoView, infoLoadState, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trace(v);
                loadPayInfo();
            }
        });
    }

    /**
     * Chooses between the two flows. With an order id the page works on that order; without one it
     * prices a pay point and creates the order on confirm.
     */
    private boolean hasOrderId() {
        return !TextUtils.isEmpty(payParams.getOrderId());
    }

    /**
     * True for any non-null custom amount other than 0.01. It is also true for exactly 0.01, but
     * only when Logger.debug is on. For example, 9.9 gives true, while 0.01 in a non-debug build
     * gives false, so the server price is used. The comparison is an exact float match against
     * 0.01f.
     */
    private boolean hasCustomAmount() {
        if (payParams.getCustomAmount() != null) {
            // 当是0.01,并且是测试环境时返回true
            if (payParams.getCustomAmount() == 0.01f && Logger.debug) {
                return true;
            }

            // 当不是0.01时，任意环境返回true
            if (payParams.getCustomAmount() != 0.01f) {
                return true;
            }
        }
        // 其他情况返回false
        return false;
    }

    /**
     * 获取货币类型
     *
     * @return 货币类型
     */
    private String getCurrency() {
        // Like the getters below, this needs the model of the active flow to be loaded already.
        // They are only called from callbacks after loadPayInfo has stored it.
        return hasOrderId() ? orderModel.getCurrency() : pointModel.getCurrency();
    }

    /**
     * 获取有效时间
     *
     * @return 有效时间
     */
    private String getPriceAdjustmentText() {
        // Gives the end-time string only for a pay point with a price adjustment. Null makes
        // showDiscount hide the timer row.
        return !hasOrderId() && pointModel.isPriceAdjustment() ?
                pointModel.getPriceAdjustmentE() : null;
    }

    /**
     * 获取原价
     *
     * @return 原价
     */
    private float getOriginalPrice() {
        return hasOrderId() ?
                orderModel.getOriginalAmount() : pointModel.getOriginAmount();
    }

    /**
     * 获取支付金额
     *
     * @return 支付金额
     */
    private float getPayPrice() {
        return hasOrderId() ? orderModel.getAmount() : pointModel.getAmount();
    }

    /**
     * 加载支付信息
     */
    private void loadPayInfo() {
        setInfoState(1);
        // Evaluated once, before the request, and read by whichever callback runs. Coupons need
        // the flag, a user id and a coupon app id.
        boolean canUseCoupon = payParams.isUseCoupon() &&
                !TextUtils.isEmpty(payParams.getUserId()) &&
                !TextUtils.isEmpty(payParams.getCouponAppId());

        if (hasOrderId()) {
            PayApi.queryOrder(getActivity(), requestTag, payParams.getOrderId(),
                    new ResultCallback<PayOrderModel>() {
                        @Override
                        public void onResult(PayOrderModel data) {
                            if (!isAdded()) {
                                return;
                            }
                            if (data != null) {
                                orderModel = data;
                                showPayInfo(orderModel);
                                // 是否启用优惠券
                                boolean isUseCoupon = canUseCoupon && payParams.getOrderPlatformid() == 1;
                                if (isUseCoupon) {
                                    loadCoupons();
                                    couponLayout.setVisibility(View.VISIBLE);
                                } else {
                                    couponLayout.setVisibility(View.GONE);
                                }
                                // State 4 is set only after the name, price and coupon row are
                                // filled in.
                                setInfoState(4);
                            } else {
                                setInfoState(2);
                            }

                        }
                    });
        } else {
            PayApi.fetchPayPoints(getActivity(), requestTag, payParams,
                    new ResultCallback<PayPointModel>() {
                        @Override
                        public void onResult(PayPointModel data) {
                            if (!isAdded()) {
                                return;
                            }
                            if (data != null) {
                                pointModel = data;
                                showPayInfo(pointModel);

                                if (canUseCoupon) {
                                    loadCoupons();
                                    couponLayout.setVisibility(View.VISIBLE);
                                } else {
                                    couponLayout.setVisibility(View.GONE);
                                }
                                setInfoState(4);
                            } else {
                                setInfoState(2);
                            }
                        }
                    });
        }
    }

    /**
     * 加载优惠券
     */
    private void loadCoupons() {
        String userId = payParams.getUserId();
        // A non-empty lingji user id takes precedence over the plain user id for the coupon
        // lookup.
        if (!TextUtils.isEmpty(payParams.getLingjiUserId())) {
            userId = payParams.getLingjiUserId();
        }

        PayApi.fetchCoupons(getActivity(), requestTag, userId, payParams.getCouponAppId(),
                payParams.getCouponRule(), payParams.getCouponExtend(),
                payParams.getCouponExtend2(), new ResultCallback<List<CouponModel>>() {
                    @Override
                    public void onResult(List<CouponModel> data) {
                        if(!isAdded()){
                            return;
                        }
                        if (data != null && !data.isEmpty()) {
                            // Coupons are matched against the server's pay price, or the custom
                            // amount when hasCustomAmount allows it.
                            float price = getPayPrice();
                            if (hasCustomAmount()) {
                                price = payParams.getCustomAmount();
                            }

                            List<CouponModel> list = data;
                            // Takes the first coupon whose scope minimum does not exceed the
                            // price, then stops. If none qualifies, the coupon text, couponId and
                            // selectedCoupon stay as they were.
                            for (CouponModel item : list) {
                                CouponModel.ScopeModel scope = item.getScope();
                                if (scope.getAmount() > price) {
                                    continue;
                                }

                                String type = item.getType();
                                // The variable named discount holds the price after the coupon,
                                // not the saving. A coupon type not handled below leaves it equal
                                // to the price, so the saving is zero.
                                float discount = price;
                                if ("random".equals(type)) {
                                    // random and save both cap the saving at maxSave. Price 100,
                                    // save 30, maxSave 20 gives max(70, 80) = 80, so 20 is saved.
                                    discount = price - item.getSave();
                                    discount = Math.max(discount, price - item.getMaxSave());
                                } else if ("save".equals(type)) {
                                    discount = price - item.getSave();
                                    discount = Math.max(discount, price - item.getMaxSave());
                                } else if ("discount".equals(type)) {
                                    // A rate field of 80 means paying 80%. Price 100 with maxSave
                                    // 10 gives max(80, 90) = 90. A rate of 0 gives 0, unless
                                    // maxSave raises it.
                                    float discountRate = 0;
                                    if (item.getDiscount() != 0) {
                                        discountRate = item.getDiscount() / 100F;
                                    }
                                    discount = price * discountRate;
                                    discount = Math.max(discount, price - item.getMaxSave());

                                    // 折后金额大于0且小于0.01时，最终金额为0.01
                                    if (discount > 0 && discount < 0.01f) {
                                        // For example, price 0.01 at rate 50 gives 0.005, which is
                                        // raised to 0.01. A result of exactly 0 is left unchanged.
                                        discount = 0.01f;
                                    }
                                }

                                String value = "" + item.getName();
                                couponText.setText(value);
                                couponId = scope.getCouponId();
                                couponName = item.getName();
                                couponCode = item.getCode();
                                // 获取原价
                                float originalPrice = getOriginalPrice();
                                // The saving shown is measured from the original (or custom)
                                // price, not the pay price. Original 120, pay price 100 and a save
                                // of 20 give a final price of 80 and a shown saving of 40.
                                float amount = hasCustomAmount() ? payParams.getCustomAmount() : originalPrice;
                                showDiscount(priceFormat, getCurrency(), amount, discount, getPriceAdjustmentText());
                                selectedCoupon = item;
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Only an order model can report payment. The pay-point flow has none until createOrder
     * succeeds. The toast is the only user feedback.
     */
    private boolean checkAlreadyPaid() {
        if (orderModel != null && orderModel.isPay()) {
            ToastUtil.showToast(getActivity(), "此订单已经支付过了，请确认");
            return true;
        }
        return false;
    }

    private String getCurrencySymbol(String currency) {
        String symbol = "";
        if (!TextUtils.isEmpty(currency) && !"".equals(currency) && !"".equals(currency)) {
            symbol = "$";
        }
        return symbol;
    }

    private SpanStringBuilder buildPriceText(String prefixText, String currency,
                                             DecimalFormat format, float price, boolean middleline) {
        // The prefix is left plain, and only the currency and amount get color, bold and 1.5x
        // size. Strikethrough is added when middleline is set, which is used for an adjusted pay
        // point's original price.
        SpanStringBuilder builder = new SpanStringBuilder(prefixText);
        String suffixText = getCurrencySymbol(currency) + format.format(price);

        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.pay_common_color2));
        StyleSpan span2 = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan span3 = new RelativeSizeSpan(1.5f);
        StrikethroughSpan span4 = new StrikethroughSpan();
        if (middleline) {
            builder.appendWithSpans(suffixText, span1, span2, span3, span4);
        } else {
            builder.appendWithSpans(suffixText, span1, span2, span3);
        }
        return builder;
    }

    /**
     * 显示支付信息
     *
     * @param data 订单信息或者支付点信息
     */
    private void showPayInfo(Object data) {
        // Only warns here. The info is still shown, and submitPayment repeats the check to block
        // payment.
        checkAlreadyPaid();

        final String textPrice = getString(R.string.pay_info_price);
        if (data instanceof PayOrderModel) {
            PayOrderModel model = (PayOrderModel) data;
            nameText.setText(model.getSubject());
            // 原价
            float originalPrice = getOriginalPrice();
            // The order flow shows the custom amount when allowed, and otherwise the order's
            // original amount, without a strike.
            float amount = hasCustomAmount() ? payParams.getCustomAmount() : originalPrice;
            priceText.setText(buildPriceText(textPrice, getCurrency(), priceFormat, amount, false));

        } else if (data instanceof PayPointModel) {
            PayPointModel model = (PayPointModel) data;
            // A subject in the params overrides the pay point's own name.
            if (TextUtils.isEmpty(payParams.getSubject())) {
                nameText.setText(model.getName());
            } else {
                nameText.setText(payParams.getSubject());
            }
            // Three cases. A custom amount shows that price alone. A price adjustment shows the
            // struck original plus the discount block. Otherwise the plain price is shown, with an
            // optional countdown.
            if (hasCustomAmount()) {
                priceText.setText(buildPriceText(textPrice, getCurrency(),
                        priceFormat, payParams.getCustomAmount(), false));
            } else if (model.isPriceAdjustment()) {
                // 获取原价
                priceText.setText(buildPriceText(textPrice, getCurrency(),
                        priceFormat, getOriginalPrice(), true));
                showDiscount(priceFormat, getCurrency(), getOriginalPrice(), getPayPrice(),
                        getPriceAdjustmentText());
            } else {
                priceText.setText(buildPriceText(textPrice, getCurrency(),
                        priceFormat, getOriginalPrice(), false));
                if (payParams.isDefCountdown()) {
                    startCountdown();
                }
            }
        }
    }

    private void startCountdown() {
        // Shows the discount block but hides both price lines, so only the timer row remains. The
        // timer runs 900000 ms (15 × 60 × 1000) in one-second ticks and ends on "00:00".
        discountLayout.setVisibility(View.VISIBLE);
        discountPriceText.setVisibility(View.GONE);
        finalPriceText.setVisibility(View.GONE);
        countDownTimer = new CountDownTimer(15 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(PayManager.formatShortDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                countdownText.setText("00:00");
            }
        }.start();
    }


    /**
     * 显示优惠价格
     *
     * @param priceFormat 格式化类
     * @param currency    货币类型
     * @param price       原价
     * @param discount    优惠后的价格
     * @param endTimeStr  有效日期
     */
    private void showDiscount(DecimalFormat priceFormat, String currency, float price,
                              float discount, String endTimeStr) {
        discountLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(endTimeStr)) {
            // The parsed end time decides the timer. The countdown row appears only when fewer
            // than 168 hours (7 days) remain. Otherwise, and when no end time is given, the row is
            // hidden.
            long endTime = PayManager.parseDateWithPattern("yyyy-MM-dd HH:mm:ss", endTimeStr);
            long hour = PayManager.hoursUntil(endTime);
            if (hour < 24 * 7) {
                timeLayout.setVisibility(View.VISIBLE);
                final long currentTime = System.currentTimeMillis();
                // An existing timer is not replaced. Calling onTick directly only refreshes the
                // text once, while that timer keeps its own schedule and duration.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(endTime - currentTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownText.setText(PayManager.formatDuration(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            countdownText.setText("");
                        }
                    }.start();
                } else {
                    countDownTimer.onTick(endTime - currentTime);
                }
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        String originPrice = getString(R.string.pay_info_discount);
        SpanStringBuilder builder = new SpanStringBuilder(originPrice);
        // price 100 and discount 80 give 20, shown as "-20". The same formatted value is kept in
        // discountText for tracking.
        double discountValue = price - discount;
        ForegroundColorSpan span = new ForegroundColorSpan(0xff111111);
        StyleSpan style = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
        builder.appendWithSpans("-" + priceFormat.format(discountValue), span, style, sizeSpan);

        discountPriceText.setText(builder);
        String finalPrice = getString(R.string.pay_info__final_price);
        // The final line shows the post-coupon price with currency, using the same large styling
        // as the main price but never struck through.
        finalPriceText.setText(buildPriceText(finalPrice, currency, priceFormat, discount, false));
        discountText = priceFormat.format(discountValue);
    }

    //
    // click
    //

    private void openFeed() {
        // Marks a deliberate navigation, so that returning from this page is not mistaken for
        // returning from a payment app.
        navigating = true;
        PayInitCallback callback = PayManager.getPayInitCallback();
        if (callback != null) {
            // Feed goes through onInit and VIP through onRelease of the shared callback. With no
            // callback registered, nothing opens, but the flag is still set.
            callback.onInit(getActivity());
        }
    }

    private void openVip() {
        navigating = true;
        PayInitCallback callback = PayManager.getPayInitCallback();
        if (callback != null) {
            callback.onRelease(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is recorded through DataPicker before it is dispatched.
        trace(v);
        if (v == confirmButton) {
            trackPayWay();
            submitPayment();
        } else if (v == feedLayout) {
            trackFeedClick(true);
            openFeed();
        } else if (v == couponLayout) {
            trackCouponClick();
            openCouponPage();
        } else if (v == vipImage) {
            trackVipClick();
            openVip();
        }
    }

    private void trackVipClick() {
        StatsAgent.trackEvent(getActivity(), "V3_Vip_Img", "");
        PayTracker.trackEvent("V3_Vip_Img", "");
    }

    private void trackPayWay() {
        if (channels != null && channels.size() > 0) {
            // Uses the adapter-reported index into the filtered channel list. The tracked label is
            // mark and name joined by an underscore.
            PayChannelModel model = channels.get(selectedIndex);
            if (model == null) {
                return;
            }
            String mark = model.getMark() + "_" + model.getName();
            StatsAgent.trackEvent(getActivity(), "V3_Pay_Way", mark);
            PayTracker.trackEvent("V3_Pay_Way", mark);
        }
    }

    private void trackFeedClick(boolean agree) {
        String value = agree ? "" : "";
        StatsAgent.trackEvent(getActivity(), "V3_Pay_Feed", value);
        PayTracker.trackEvent("V3_Pay_Feed", value);
    }

    private void trackCouponClick() {
        String value = "点击去优惠券";
        StatsAgent.trackEvent(getActivity(), "V3_Pay_Coupon", value);
        PayTracker.trackEvent("V3_Pay_Coupon", value);
    }

    /**
     * 打开优惠券页面
     */
    private void openCouponPage() {
        navigating = true;
        float price = getPayPrice();
        // Unlike hasCustomAmount, any non-null custom amount wins here, including 0.01.
        if (payParams.getCustomAmount() != null) {
            price = payParams.getCustomAmount();
        }
        Intent it = new Intent(getActivity(), PayCouponActivity.class);
        // The coupon page receives all of the original arguments plus the price and the currency
        // symbol.
        arguments.putFloat("KEY_PRICE", price);
        arguments.putString("KEY_CURRENCY", getCurrencySymbol(getCurrency()));
        it.putExtras(arguments);
        // Started from the host activity, so the 785 result goes to the activity's
        // onActivityResult and reaches the handler below only if the activity passes it on.
        getActivity().startActivityForResult(it, 785);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 785) {
            // A cancelled or empty result keeps whatever coupon was shown before.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String id = data.getStringExtra("KEY_COUPON_ID");
                String couponCode = data.getStringExtra("KEY_COUPON_CODE");
                String title = data.getStringExtra("KEY_COUPON_TITLE");
                float defaultPrice;

                if (!TextUtils.isEmpty(payParams.getOrderId())) {
                    defaultPrice = orderModel.getAmount();
                } else {
                    defaultPrice = pointModel.getAmount();
                }
                // KEY_PRICE is the amount to pay after the coupon. When it is missing, the current
                // server amount of the active flow is used, which gives a zero saving against that
                // amount.
                float price = data.getFloatExtra("KEY_PRICE", defaultPrice);
                String value = "" + title;
                couponText.setText(value);
                couponId = id;
                couponName = title;
                this.couponCode = couponCode;
                // 传递过来的价格是需要支付的金额
                // 获取原价
                float originalPrice = getOriginalPrice();
                float amount = hasCustomAmount() ? payParams.getCustomAmount() : originalPrice;
                showDiscount(priceFormat, getCurrency(), amount, price,
                        getPriceAdjustmentText());
                // The coupon model arrives as JSON and is kept for order and result tracking.
                selectedCoupon = JsonUtils.fromJson(data.getStringExtra("KEY_MODEL"), CouponModel.class);
            }
        }
    }

    private void trace(View v) {
        DataPicker.trackClick(v);
    }

    /**
     * 对订单提交付款请求
     */
    private void submitPayment() {
        // Ignores the confirm until price info and a non-empty channel list have loaded.
        if ((orderModel == null && pointModel == null) || channels == null || channels.size() <= 0) {
            return;
        }

        if (checkAlreadyPaid()) {
            return;
        }

        if (hasOrderId()) {
            // An existing order first gets a newly chosen coupon applied on the server. Payment
            // starts only on code 200 or 201. appliedCouponId then prevents applying the same
            // coupon again on the next confirm.
            if (!TextUtils.isEmpty(couponId) && !couponId.equals(appliedCouponId)) {
                trackCouponApplied();

                final PayLoadingDialog loadingDialog = new PayLoadingDialog(getActivity());
                loadingDialog.show();
                PayApi.adjustPrice(getActivity(), requestTag,
                        orderModel.getOrderId(), couponCode, new ResultCallback<String>() {
                            @Override
                            public void onResult(String data) {
                                if (!isAdded()) {
                                    return;
                                }
                                loadingDialog.dismiss();

                                boolean success = false;
                                if (!TextUtils.isEmpty(data)) {
                                    try {
                                        JSONObject json = new JSONObject(data);
                                        int code = json.getInt("code");
                                        if (code == 200 || code == 201) {
                                            success = true;
                                            appliedCouponId = couponId;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (success) {
                                    try {
                                        requestPayment(channels.get(selectedIndex));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(), R.string.pay_net_error);
                                }
                            }
                        });
            } else {
                try {
                    requestPayment(channels.get(selectedIndex));
                } catch (Exception e) {
                }
            }
        } else {
            // In the pay-point flow a newly chosen coupon invalidates any cached order. The coupon
            // id goes into the params, and a fresh order is created that includes it.
            if (!TextUtils.isEmpty(couponId) && !couponId.equals(appliedCouponId)) {
                appliedCouponId = couponId;
                // 清除缓存订单信息
                orderModel = null;
                payParams.setCouponId(couponId);

                trackCouponApplied();
                createOrder();
            } else {
                // With no coupon change, an order is created only once. Later confirms retry
                // payment on the same order.
                if (this.orderModel == null) {
                    createOrder();
                } else {
                    try {
                        requestPayment(channels.get(selectedIndex));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void trackCouponApplied() {
        String value = "" + couponName + "";
        StatsAgent.trackEvent(getActivity(), "V3_Pay_Coupon", value);
        PayTracker.trackEvent("V3_Pay_Coupon", value);
    }

    private void trackAddOrder(boolean success) {
        String value = success ? "" : "";
        StatsAgent.trackEvent(getActivity(), "V3_Pay_AddOrder", value);
        PayTracker.trackEvent("V3_Pay_AddOrder", value);
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // Records the attempt before the request. trackAddOrder records the outcome afterwards.
        StatsAgent.trackEvent(getActivity(), "V3_Pay_AddOrder", "");
        PayTracker.trackEvent("V3_Pay_AddOrder", "");

        final PayLoadingDialog loadingDialog = new PayLoadingDialog(getActivity());
        loadingDialog.show();

        PayApi.createOrder(getActivity(), requestTag, payParams,
                new ResultCallback<PayOrderModel>() {
                    @Override
                    public void onResult(PayOrderModel data) {
                        if (!isAdded()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        if (data == null) {
                            trackAddOrder(false);
                            ToastUtil.showToast(getActivity(), R.string.pay_net_error);
                        } else {
                            trackAddOrder(true);
                            orderModel = data;
                            trackOrderInfo();
                            // The server can report the new order as already paid, in which case
                            // the page closes as paid without charging.
                            if (orderModel.isPay()) {
                                finishPaid();
                                return;
                            }
                            // Re-enters submitPayment. Because orderModel is now set and couponId
                            // equals appliedCouponId, that call goes straight to requestPayment.
                            submitPayment();
                        }
                    }
                });
    }

    private void trackOrderInfo() {
        PayTracker.trackOrderEvent(orderModel.getOrderId(), orderModel.getSubject(),
                String.valueOf(orderModel.getAmount()), orderModel.getPayModule().getTitle(),
                selectedCoupon, discountText);
    }

    /**
     * 请求支付
     */
    private void requestPayment(final PayChannelModel channel) {
        final PayLoadingDialog loadingDialog = new PayLoadingDialog(getActivity());
        loadingDialog.show();

        // 生成支付
        PayApi.fetchCharge(getActivity(), requestTag, orderModel.getOrderId(),
                channel.getId(), payParams.getAppId(), new ResultCallback<String>() {
                    @Override
                    public void onResult(String signature) {
                        if (!isAdded()) {
                            return;
                        }
                        String mark = channel.getMark();
                        loadingDialog.dismiss();
                        if (TextUtils.isEmpty(signature)) {
                            ToastUtil.showToast(getActivity(), R.string.pay_net_error);
                        } else {
                            // Dispatches on the channel mark. Only alipay_app does not raise
                            // payLaunched, so its outcome arrives only through the
                            // PayResultListener callbacks. Any other mark does nothing after the
                            // dialog closes.
                            if ("alipay_app".equals(mark)) {
                                payManager.payWithAlipay(getActivity(), signature, PayFragment.this);
                            } else if ("wechat_app".equals(mark)) {
                                // Raised before leaving the app, so that onResume checks the order
                                // status when the user comes back.
                                payLaunched = true;
                                payManager.payWithWx(getActivity(), signature, PayFragment.this);
                            } else if ("wechat_h5".equals(mark)) {
                                // 微信H5支付
                                payLaunched = true;
                                payManager.payWithUrl(getActivity(), signature, PayFragment.this);
                            } else if ("alipay_wap".equals(mark)) {
                                // 阿里H5支付
                                payLaunched = true;
                                payManager.payWithWebBrowser(getActivity(), signature, PayFragment.this);
                            }
                        }
                    }
                });
    }

    /**
     * 查询订单状态
     */
    private void queryOrderStatus() {
        final PayLoadingDialog loadingDialog = new PayLoadingDialog(getActivity());
        loadingDialog.show();

        PayApi.pollOrderStatus(getActivity(), requestTag, handler,
                orderModel.getOrderId(), 0, new ResultCallback<PayOrderModel>() {
                    @Override
                    public void onResult(PayOrderModel data) {
                        if (!isAdded()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        if (data != null) {
                            // A null reply keeps the previous order model, so trackPayResult still
                            // has an order to report.
                            orderModel = data;
                        }

                        // Success is decided by the server's paid flag, not by the SDK callback.
                        // Coupon use is tracked only when a coupon and a saving were shown.
                        if (data != null && data.isPay()) {
                            trackPayResult(true);
                            finishPaid(); // 成功的话，结束页面

                            if (selectedCoupon != null && !TextUtils.isEmpty(discountText)) {
                                PayTracker.trackCouponUse(getActivity(), selectedCoupon, discountText);
                            }
                        } else {
                            trackPayResult(false);
                            showFailDialog();
                        }
                    }
                });
    }

    private void finishWithStatus(int payStatus) {
        // The outcome is carried in pay_status, alongside the order as JSON. The activity result
        // code is always RESULT_OK. In this class only finishPaid calls it, with status 2.
        Intent it = new Intent();
        it.putExtra("pay_order_data", JsonUtils.toJson(orderModel));
        it.putExtra("pay_status", payStatus);
        getActivity().setResult(Activity.RESULT_OK, it);
        getActivity().finish(); // 关闭当前界面
    }

    private void finishPaid() {
        finishWithStatus(2);
    }

    private void showCancelDialog() {
        // Created lazily once and reused. A dialog that is already showing is not shown again.
        // Both buttons only dismiss it.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }

        if (cancelDialog == null) {
            cancelDialog = new PayConfirmDialog(getActivity());
            cancelDialog.setContentText(R.string.pay_cancel_tip);
            cancelDialog.setSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trace(v);
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trace(v);
                    cancelDialog.dismiss();
                }
            });
        }
        cancelDialog.show();
    }

    private void showFailDialog() {
        if (failDialog != null && failDialog.isShowing()) {
            return;
        }
        if (failDialog == null) {
            failDialog = new PayConfirmDialog(getActivity());
            failDialog.setContentText(R.string.pay_fail_tip);
            // Confirming the failure dialog sends the user to the feedback page. Cancelling just
            // closes the dialog.
            failDialog.setSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trace(v);
                    failDialog.dismiss();
                    trackFeedClick(false);
                    openFeed();
                }
            });
            failDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trace(v);
                    failDialog.dismiss();
                }
            });
        }

        // Closes the cancel dialog first, so the two dialogs never stack.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }

        failDialog.show();
    }

    //
    // 接收支付结果
    //

    @Override
    public void onPaySuccess() {
        // Callbacks may come after the activity has gone. Success is then confirmed against the
        // server rather than trusted as reported.
        if (PayManager.isContextInvalid(getActivity())) {
            return;
        }
        queryOrderStatus();
    }

    @Override
    public void onPayFailed() {
        if (PayManager.isContextInvalid(getActivity())) {
            return;
        }
        // Without a caller-supplied order id, the order created here is polled, since it may still
        // have been paid. With an order id, the failure is shown directly.
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            queryOrderStatus();
        } else {
            trackPayResult(false);
            showFailDialog();
        }
    }

    @Override
    public void onPayCancel() {
        if (PayManager.isContextInvalid(getActivity())) {
            return;
        }
        trackPayResult(false);
        showCancelDialog();
    }

    /**
     * Called from outside this class. A return from feed, VIP or the coupon page only clears
     * navigating. Any other return marks a payment launch, so onResume will verify the order.
     */
    public void onBackFromPayApp() {
        if (navigating) {
            navigating = false;
            return;
        }
        payLaunched = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payLaunched) {
            // The flag is cleared first, so each launch causes at most one status query. Without
            // an order there is nothing to query.
            payLaunched = false;
            if (orderModel != null) {
                queryOrderStatus(); // 回到页面时确认订单支付状态
            }
        }
    }

    private void trackPayResult(boolean suc) {
        // Needs orderModel and the channel list. The result callbacks that call this only run
        // after an order has been used for payment.
        PayTracker.trackOrderEventWithFlag(orderModel.getOrderId(), orderModel.getSubject(),
                String.valueOf(orderModel.getAmount()), channels.get(selectedIndex).getMark(), suc,
                orderModel.getPayModule().getTitle(), selectedCoupon, discountText);
    }
}
