/*
 * Drives one payment from order creation to a status callback for whichever channel the static
 * currentFlow selects: Alipay, WeChat, UnionPay, Google Play or MMPAY. startPay stores the
 * PayIntentParams, and createOrder builds a channel-specific order payload and sends it through
 * PayOrderManager. Based on the returned order id and status, it then retries, treats the order as
 * free, or hands off to the channel manager. Channel managers are created lazily by the getters
 * and initGMPay, and all share one PayResultRouter, which maps channel results back to
 * PayStatusCallback on the main thread. A Google Play purchase requested before setup completes is
 * held in pendingTask until onReady.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import oms.mmc.R;
import oms.mmc.pay.alipay.AlipayController;
import oms.mmc.pay.alipay.AlipayOrderHelper;
import oms.mmc.pay.e.UnionPayNotifyHandler;
import oms.mmc.pay.e.UnionPayPayment;
import oms.mmc.pay.f.WXPayHelper;
import oms.mmc.pay.f.WXPayPayment;
import oms.mmc.pay.gmpay.GooglePayExtra;
import oms.mmc.pay.gmpay.GooglePayManager;
import oms.mmc.pay.gmpay.PayParams2;
import oms.mmc.pay.purchase.MmPurchaser;
import oms.mmc.pay.purchase.OrderContentBuilder;
import oms.mmc.util.ActivityUtils;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付控制器，定义支付时用户请求流程。
 */
public class MMCPayController {

    //-----------------------------------
    // Constants and enums

    public static final String LOG_TAG = "MMCPayController";

    /**
     * 当前支付流程，根据不同流程支付不同方式
     */
    public static MMCPayFlow currentFlow = MMCPayFlow.NONE;

    /**
     * 支付流程
     */
    public enum MMCPayFlow {
        /**
         * 支付宝支付
         */
        ALIPAY,
        /**
         * 微信支付
         */
        WECHAT,
        /**
         * 银联在线支付
         */
        UNIONPAY,
        /**
         * 谷歌商店支付
         */
        GMPAY,
        /**
         * Dispatched like the other channels in createOrder, but its purchase is gated on mmReady
         * and started through MmPurchaser.
         */
        MMPAY,
        /**
         * 未设置支付方式
         */
        NONE
    }


    //-----------------------------------
    // Fields

    /**
     * 支付状态回调接口
     */
    private PayStatusCallback callback;
    /**
     * 订单号回调列表
     */
    private final List<OrderIdCallback> callbacks = new ArrayList<>();
    /**
     * 支付主流程事件监听
     */
    private PayResultRouter resultListener;
    /**
     * 订单管理
     */
    private PayOrderManager orderStatusHandler;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 主线程消息队列，保证支付结果状态回调在主线程
     */
    private Handler mainHandler;

    /**
     * createOrder and startGMPay read these fields directly, so for Alipay, WeChat, UnionPay and
     * Google Play the matching getter or initGMPay must have run before startPay for that channel.
     */
    private MmPurchaser mmPayManager;
    private GooglePayManager gmPayManager;
    private WXPayPayment wechatManager;
    private AlipayController alipayManager;
    private UnionPayPayment unionPayManager;

    /**
     * Holds at most one deferred purchase, tagged "5" for Google Play or "3" for MMPAY; a newer
     * deferral replaces an older one, and onReady runs it only when its tag is "5".
     */
    private DelayedTask pendingTask;
    /**
     * Parameters of the payment in progress, set by startPay and read by PayResultRouter; while
     * null, results are read as Google Play results that carry their own JSON extra.
     */
    private PayIntentParams payParams;

    /**
     * 谷歌支付是否已初始化完成，未完成时支付任务会延后执行
     */
    private boolean gmReady = false;
    /**
     * Gates MMPAY the way gmReady gates Google Play; while false, createOrder stores the MMPAY
     * purchase in pendingTask instead of starting it.
     */
    private boolean mmReady = false;

    /**
     * 支付操作构造方法
     *
     * @param context  调用支付所在页面的上下文
     * @param callback 支付状态回调接口
     */
    public MMCPayController(Context context, PayStatusCallback callback) {
        this.context = context;
        this.callback = callback;
        resultListener = new PayResultRouter();
        orderStatusHandler = PayOrderManager.getInstance(this.context);
        // Status callbacks are always posted to the main looper, whatever thread the order request
        // or channel result arrives on.
        mainHandler = new Handler(Looper.getMainLooper());
        // Registered first, so every order-id notification records the id into the current
        // payParams, which PayResultRouter.onSuccess later prefers over the id a channel reports.
        addCallback(new OrderIdCallback() {
            @Override
            public void onOrderIdReady(String orderId, int status) {
                // 记录得到的订单号
                if (payParams != null) {
                    payParams.orderId = orderId;
                }
            }
        });
    }

    /**
     * 添加一个订单号回调，追加方式，不覆盖已有回调
     *
     * @param callback 订单号回调
     */
    public void addCallback(OrderIdCallback callback) {
        // A null callback is ignored; the same callback added twice stays in the list twice.
        if (null != callback) {
            callbacks.add(callback);
        }
    }

    /**
     * 需在{@link Activity#onActivityResult(int, int, Intent)}中调用，将结果转交给谷歌支付和银联支付
     *
     * @param requestCode onActivityResult回调所需数据
     * @param resultCode  onActivityResult回调所需数据
     * @param data        onActivityResult回调所需数据
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks include currentFlow, so a result is forwarded only to the channel currently
        // selected and only if its manager exists.
        if (gmPayManager != null && currentFlow == MMCPayFlow.GMPAY) {
            gmPayManager.handleActivityResult(requestCode, resultCode, data);
        }

        if (unionPayManager != null && currentFlow == MMCPayFlow.UNIONPAY) {
            unionPayManager.onActivityResult2(requestCode, resultCode, data);
        }
    }

    /**
     * 页面关闭时释放资源
     */
    public void release() {
        // Only the WeChat and Google Play managers are released; calling this before either was
        // created does nothing.
        if (wechatManager != null) {
            wechatManager.unregisterCallback();
        }

        if (gmPayManager != null) {
            gmPayManager.destroy();
        }
    }

    /**
     * 切换到主线程执行
     *
     * @param r 回调{@link Runnable}
     */
    public void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * 获取支付宝支付的操作类
     *
     * @param activity 调用的Activity
     */
    public AlipayController getAlipayManager(Activity activity) {
        // Each getter creates its manager once, with the first Activity passed, and later calls
        // return that instance even for another Activity.
        if (alipayManager == null) {
            alipayManager = new AlipayController(activity, resultListener);
        }
        return alipayManager;
    }

    /**
     * 获取微信支付的操作类
     *
     * @param activity 调用的Activity
     */
    public WXPayPayment getWechatManager(Activity activity) {
        if (wechatManager == null) {
            wechatManager = new WXPayPayment(activity, resultListener);
        }
        return wechatManager;
    }

    /**
     * 获取银联支付的操作类
     *
     * @param activity 调用的Activity
     */
    public UnionPayPayment getUnionPayManager(Activity activity) {
        if (null == unionPayManager) {
            unionPayManager = new UnionPayPayment(activity, resultListener);
        }
        return unionPayManager;
    }

    /**
     * 初始化谷歌商店支付
     *
     * @param activity 调用的Activity
     * @return 谷歌支付操作类
     */
    public GooglePayManager initGMPay(Activity activity, String[] consumableSkus, String[] nonConsumableSkus, final String[] subscriptionSkus) {
        return initGMPay(activity, consumableSkus, nonConsumableSkus, subscriptionSkus, null);
    }

    /**
     * 初始化谷歌商店支付，仅首次调用时创建并启动初始化
     *
     * @param activity 调用的Activity
     * @param filter   外部商品消耗性筛选逻辑
     * @return 谷歌支付操作类
     */
    public GooglePayManager initGMPay(Activity activity, String[] consumableSkus, String[] nonConsumableSkus, final String[] subscriptionSkus, GooglePayManager.ConsumeFilter filter) {
        // Only the first call builds the manager and starts setup; later calls return it unchanged
        // and ignore the SKU arrays and filter. Setup completion arrives through
        // PayResultRouter.onReady, which sets gmReady.
        if (gmPayManager == null) {
            gmPayManager = new GooglePayManager(activity, consumableSkus, nonConsumableSkus, subscriptionSkus, resultListener, filter);
            gmPayManager.startSetup();
        }

        return gmPayManager;
    }

    /**
     * 发起支付
     *
     * @param activity 支付页面实体
     * @param params   支付参数
     */
    public void startPay(Activity activity, PayIntentParams params) {
        // With no channel selected the call returns silently and no status callback fires.
        if (currentFlow == MMCPayFlow.NONE) {
            return;
        }

        // Stored before ordering so the order-id recorder and PayResultRouter work on these
        // parameters.
        this.payParams = params;

        createOrder(activity);
    }

    /**
     * 第一步，请求添加订单，根据返回的订单号及支付状态继续支付（状态为0时重试，为2时免单）
     *
     * @param activity 调用的Activity
     */
    private void createOrder(final Activity activity) {
        // Each branch packs the user, product, server and service fields in its channel's format;
        // Alipay and WeChat also add product name and content, and MMPAY leaves out the online
        // order id and platform id.
        String orderPayData = null;
        if (currentFlow == MMCPayFlow.ALIPAY) {
            orderPayData = AlipayOrderHelper.buildOrderContent(activity, payParams.username, payParams.productid,
                    payParams.serverid, payParams.serviceContent, payParams.productName,
                    payParams.productContent, payParams.prizeid, payParams.onLineOrderId, payParams.orderPlatformid);
        } else if (currentFlow == MMCPayFlow.WECHAT) {
            orderPayData = WXPayHelper.buildOrder(activity, payParams.username, payParams.productid,
                            payParams.serverid, payParams.serviceContent, payParams.productName, payParams.productContent,
                            payParams.isWxPayV3, payParams.prizeid, payParams.onLineOrderId, payParams.orderPlatformid);
        } else if (currentFlow == MMCPayFlow.UNIONPAY) {
            orderPayData = UnionPayNotifyHandler.buildOrder(activity, payParams.username, payParams.productid,
                    payParams.serverid, payParams.serviceContent, payParams.prizeid, payParams.onLineOrderId, payParams.orderPlatformid);
        } else if (currentFlow == MMCPayFlow.GMPAY) {
            orderPayData = PayParams2.buildPayParams(activity, payParams.username, payParams.productid,
                    payParams.serverid, payParams.serviceContent, payParams.prizeid, payParams.onLineOrderId, payParams.orderPlatformid);
        } else if (currentFlow == MMCPayFlow.MMPAY) {
            orderPayData = OrderContentBuilder.buildOrderString(activity, payParams.username, payParams.productid,
                    payParams.serverid, payParams.serviceContent, payParams.prizeid);
        }

        // An empty payload ends the attempt with a failure carrying no order or product data,
        // before any order request is sent.
        if (TextUtils.isEmpty(orderPayData)) {
            notifyPayFailure(null, null, null, null, null);
            return;
        }

        // payParams.serviceContent must be non-null here, since its content is read for this log
        // line.
        Logger.debug((Object) LOG_TAG, "[PAY] [Order] [Add] 支付第一步请求添加订单时候开发者生成的ServiceContent内容:\n" + payParams.serviceContent.getContent());

        // Final copy so the anonymous callback can hand the same payload to the retry dialog.
        final String orderPayData2 = orderPayData;
        orderStatusHandler.requestOrder(activity, orderPayData, new OrderIdCallback() {
            @Override
            public void onOrderIdReady(String orderId, int payStatus) {
                // Results arriving after the page has finished are dropped without any status
                // callback.
                if (ActivityUtils.isActivityFinished(activity)) {
                    return;
                }

                // Status 0 or a missing id opens the retry dialog, which receives this same
                // handler so a retried request can report back into it.
                if (payStatus == 0 || TextUtils.isEmpty(orderId)) {
                    Logger.debug((Object) LOG_TAG, "[PAY] 支付重试");
                    PayHelper.showRetryDialog(activity, orderPayData2, this, orderStatusHandler, MMCPayController.this);
                    return;
                }

                // Status 2 marks a free order, which PayHelper.payFree settles with the listener
                // list and this controller without opening any channel.
                if (payStatus == 2) {
                    Logger.debug((Object) LOG_TAG, "[PAY] 免单");
                    PayHelper.payFree(orderId, payStatus, payParams.productid, payParams.serverid,
                            payParams.serviceContent, callbacks, MMCPayController.this);
                    return;
                }

                Logger.debug((Object) LOG_TAG, "[PAY] 正常支付");

                // Any exception thrown while handing off to a channel becomes a failure callback
                // with the product data but no order id.
                try {
                    if (currentFlow == MMCPayFlow.ALIPAY) {
                        AlipayOrderHelper.handleOrderCallback(
                                activity, alipayManager, orderId, payStatus, callbacks);
                    } else if (currentFlow == MMCPayFlow.WECHAT) {
                        WXPayHelper.handleNotify(activity, wechatManager,
                                orderId, payStatus, payParams.isWxPayV3, callbacks);
                    } else if (currentFlow == MMCPayFlow.UNIONPAY) {
                        UnionPayNotifyHandler.handleNotify(activity, unionPayManager, orderId, payStatus, callbacks);
                    } else if (currentFlow == MMCPayFlow.GMPAY) {
                        // The server response is reduced to a plain order id by
                        // PayHelper.parseOrderId; an empty result fails the payment instead of
                        // purchasing.
                        final String gmOrderId = PayHelper.parseOrderId(orderId);
                        if (TextUtils.isEmpty(gmOrderId)) {
                            Logger.debug((Object) LOG_TAG, "[GMPay] getOrderIdFromResult 为空");
                            notifyPayFailure(null, payParams.productid, payParams.serverid, payParams.serviceContent, null);
                        } else {
                            final GooglePayExtra extra = new GooglePayExtra(payParams.productid, payParams.serverid, gmOrderId, payParams.serviceContent);

                            // If setup has finished, the purchase starts now; otherwise the user
                            // is told initialisation is in progress and the purchase waits in
                            // pendingTask under tag "5" until onReady runs it.
                            if (gmReady) {
                                pendingTask = null;
                                startGMPay(activity, gmPayManager, payStatus, payParams.serverid, extra);
                            } else {
                                Toast.makeText(activity, R.string.com_velviria_pay_init, Toast.LENGTH_LONG).show();
                                pendingTask = new DelayedTask("5") {
                                    @Override
                                    public void run() {
                                        startGMPay(activity, gmPayManager, payStatus, payParams.serverid, extra);
                                    }
                                };
                            }
                        }
                    } else if (currentFlow == MMCPayFlow.MMPAY) {
                        final String mmOrderId = PayHelper.parseOrderId(orderId);
                        if (TextUtils.isEmpty(mmOrderId)) {
                            Logger.debug((Object) LOG_TAG, "[MMPay] getOrderIdFromResult 为空");
                            notifyPayFailure(null, payParams.productid, payParams.serverid, payParams.serviceContent, null);
                        } else {
                            // Same deferral as Google Play, under tag "3", but
                            // PayResultRouter.onReady runs only tasks tagged "5".
                            if (mmReady) { // 已经准备完毕
                                pendingTask = null;
                                startMMPay(activity, mmPayManager, mmOrderId, payStatus, payParams.mmAppCode);
                            } else { // 尚未准备完毕，暂存任务
                                Toast.makeText(activity, R.string.com_velviria_pay_init, Toast.LENGTH_LONG).show();
                                pendingTask = new DelayedTask("3") {
                                    @Override
                                    public void run() {
                                        startMMPay(activity, mmPayManager, mmOrderId, payStatus, payParams.mmAppCode);
                                    }
                                };
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "[PAY] pay方法执行出错", e);
                    e.printStackTrace();
                    notifyPayFailure(null, payParams.productid, payParams.serverid, payParams.serviceContent, null);
                }
            }
        });
    }

    private void startGMPay(Activity activity, GooglePayManager manager, int payStatus, String serverid, GooglePayExtra extra) {
        // Listeners, including the constructor's recorder of payParams.orderId, receive the order
        // id before the purchase flow opens.
        PayHelper.notifyPayListeners(callbacks, extra.getOrderId(), payStatus);

        // nextInt(100) yields 0 to 99, so the request code falls in 868 to 967; a draw of 42, for
        // example, gives 910.
        int reqId = new Random().nextInt(100) + 868;
        manager.purchase(activity, serverid, reqId, extra.getOrderId(), extra.getOrderId());
    }

    private void startMMPay(Activity activity, MmPurchaser manager,
                            String mmOrderId, int payStatus,
                            String mmpOrdermanager) {
        // Same listener notification as startGMPay, after which MmPurchaser reports its outcome
        // straight to resultListener.
        PayHelper.notifyPayListeners(callbacks, mmOrderId, payStatus);

        manager.startPurchase(activity, mmOrderId, mmpOrdermanager, resultListener);
    }

    /**
     * 支付成功通知
     */
    public void notifyPaySuccess(final String orderId, final String productid, final String serverid, final ServiceContent content) {
        // Posted so the callback runs on the main thread; a callback that is null at run time
        // makes the notification do nothing.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                // Keyed callbacks also receive the order id, while plain ones get only product,
                // server and content; the failure and cancel notifications below choose the same
                // way.
                if (callback instanceof KeyedPayStatusCallback) {
                    ((KeyedPayStatusCallback) callback).onPaySuccessWithKey(orderId, productid, serverid, content);
                } else {
                    callback.onPaySuccess(productid, serverid, content);
                }
            }
        });
    }

    /**
     * 支付失败通知
     */
    public void notifyPayFailure(final String orderId, final String productid, final String serverid, final ServiceContent content, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (callback instanceof KeyedPayStatusCallback) {
                    ((KeyedPayStatusCallback) callback).onPayFailureWithKey(orderId, productid, serverid, content);
                } else {
                    callback.onPayFailure(productid, serverid, content);
                }
            }
        });
    }

    /**
     * 支付取消通知
     */
    public void notifyPayCancel(final String orderId, final String productid, final String serverid, final ServiceContent content) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (callback instanceof KeyedPayStatusCallback) {
                    ((KeyedPayStatusCallback) callback).onPayCancelWithKey(orderId, productid, serverid, content);
                } else {
                    callback.onPayCancel(productid, serverid, content);
                }
            }
        });
    }


    //-----------------------------------
    // Nested Types

    /**
     * Callback用于向调用控制器中传递支付结果状态
     */
    public interface PayStatusCallback {

        /**
         * 支付成功回调
         *
         * @param productid 调用支付时的productId
         * @param serverid  调用支付时的serverid
         * @param content   支付内容
         */
        public void onPaySuccess(String productid, String serverid, ServiceContent content);

        /**
         * 支付失败回调
         *
         * @param productid 调用支付时的productId
         * @param serverid  调用支付时的serverid
         * @param content   支付内容
         */
        public void onPayFailure(String productid, String serverid, ServiceContent content);

        /**
         * 支付取消
         *
         * @param productid 调用支付时的productId
         * @param serverid  调用支付时的serverid
         * @param content   支付内容
         */
        public void onPayCancel(String productid, String serverid, ServiceContent content);

    }

    /**
     * 带订单号的支付状态回调
     */
    public interface KeyedPayStatusCallback extends PayStatusCallback{
        public void onPaySuccessWithKey(final String orderId, final String productid, final String serverid, final ServiceContent content);
        public void onPayFailureWithKey(final String orderId, final String productid, final String serverid, final ServiceContent content);
        public void onPayCancelWithKey(final String orderId, final String productid, final String serverid, final ServiceContent content);
    }

    /**
     * 支付服务内容，包含版本号和内容
     */
    public static class ServiceContent implements Parcelable {
        private int version;
        private String content;

        public ServiceContent(int version, String content) {
            this.version = version;
            this.content = content;
        }

        /**
         * Puts version and content into a JSON object and passes its text through
         * ContentCodec.encode; for version 1 and content "abc" the codec receives
         * {"version":1,"content":"abc"}. A JSONException is only logged, so the codec still gets
         * whatever fields were put.
         */
        public String encode() {
            JSONObject json = new JSONObject();
            try {
                json.put("version", version);
                json.put("content", content);
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "getContentString执行出错", e);
            }

            return ContentCodec.encode(json.toString());
        }

        /**
         * Reverses encode: ContentCodec.decode yields bytes, read as UTF-8 JSON that must hold an
         * int version and a string content; any failure, including a missing key, returns null
         * instead of throwing.
         */
        public static ServiceContent decode(String content) {
            try {
                byte[] netData = ContentCodec.decode(content);
                String jsonStr = new String(netData, "UTF-8");

                JSONObject json = new JSONObject(jsonStr);
                int version = json.getInt("version");
                String responseContent = json.getString("content");
                return new ServiceContent(version, responseContent);
            } catch (Exception e) {
                Logger.error(LOG_TAG, "parseServiceContent执行出错", e);
                return null;
            }
        }

        public String getContent() {
            return content;
        }

        /*
         Parcelable
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes version then content; the Parcel constructor below must read them in this
            // same order.
            dest.writeInt(this.version);
            dest.writeString(this.content);
        }

        protected ServiceContent(Parcel in) {
            this.version = in.readInt();
            this.content = in.readString();
        }

        /**
         * createFromParcel and newArray delegate to parse and create, which rebuild through the
         * Parcel constructor and allocate an array of the requested size.
         */
        public static final Creator<ServiceContent> CREATOR = new Creator<ServiceContent>() {
            public ServiceContent parse(Parcel source) {
                return new ServiceContent(source);
            }

            public ServiceContent[] create(int size) {
                return new ServiceContent[size];
            }

            @Override
            public ServiceContent createFromParcel(Parcel source) {
                return parse(source);
            }

            @Override
            public ServiceContent[] newArray(int size) {
                return create(size);
            }
        };
    }

    /**
     * Receives the server's order id and pay status; createOrder treats 0 as retry, 2 as a free
     * order, and any other value as a normal payment.
     */
    public interface OrderIdCallback {
        public void onOrderIdReady(String orderId, int payStatus);
    }

    /**
     * Non-static, so its anonymous subclasses in createOrder can reach the controller's fields;
     * the tag records which channel deferred the task.
     */
    abstract class DelayedTask implements Runnable {

        String tag;

        public DelayedTask(String tag) {
            this.tag = tag;
        }

        public boolean matchesTag(String tag) {
            // An empty own tag never matches, so onReady never runs an untagged task.
            if (TextUtils.isEmpty(this.tag)) {
                return false;
            }

            return this.tag.equals(tag);
        }
    }

    /**
     * 支付各流程中回调事件管理，主要为响应{@link PayEventListener}中定义回调
     */
    private class PayResultRouter implements PayEventListener {

        @Override
        public void onCancel(String orderId) {
            // A null payParams is read as a Google Play result whose orderId holds JSON for
            // GooglePayExtra; if it cannot be parsed, the raw string is reported as the order id
            // with no product data.
            if (payParams == null) { // 谷歌商店的支付结果
                if (TextUtils.isEmpty(orderId)) {
                    notifyPayCancel(null, null, null, null);
                } else {
                    GooglePayExtra extra = GooglePayExtra.parseJson(orderId);
                    if (extra == null) {
                        notifyPayCancel(orderId, null, null, null);
                    } else {
                        notifyPayCancel(extra.getOrderId(), extra.getProductId(), extra.getServiceId(), extra.getServiceContent());
                    }
                }
            } else {
                notifyPayCancel(payParams.orderId, payParams.productid, payParams.serverid, payParams.serviceContent);
            }
        }

        @Override
        public void onFailure(String orderId, String errcode) {
            // An empty orderId in this branch is reported as a cancel rather than a failure.
            if (payParams == null) { // 谷歌商店的支付结果
                if (TextUtils.isEmpty(orderId)) {
                    notifyPayCancel(null, null, null, null);
                } else {
                    GooglePayExtra extra = GooglePayExtra.parseJson(orderId);
                    if (extra == null) {
                        notifyPayFailure(orderId, null, null, null, null);
                    } else {
                        notifyPayFailure(extra.getOrderId(), extra.getProductId(), extra.getServiceId(), extra.getServiceContent(), null);
                    }
                }
            } else {
                notifyPayFailure(payParams.orderId, payParams.productid, payParams.serverid, payParams.serviceContent, errcode);
            }
        }

        @Override
        public void onSuccess(String orderId) {
            // Without payParams, an empty or unparseable orderId produces no callback at all.
            if (payParams == null) { // 谷歌商店的支付结果
                if (!TextUtils.isEmpty(orderId)) {
                    GooglePayExtra extra = GooglePayExtra.parseJson(orderId);
                    if (extra != null) {
                        notifyPaySuccess(extra.getOrderId(), extra.getProductId(), extra.getServiceId(), extra.getServiceContent());
                    }
                }
            } else {
                // With payParams, the id recorded by the order-id callbacks wins; if none was
                // recorded, the channel's orderId is parsed as GooglePayExtra JSON, and it is used
                // raw when that fails.
                if (TextUtils.isEmpty(payParams.orderId)) {
                    GooglePayExtra extra = GooglePayExtra.parseJson(orderId);
                    orderId = extra == null ? orderId : extra.getOrderId();
                } else {
                    orderId = payParams.orderId;
                }
                notifyPaySuccess(orderId, payParams.productid, payParams.serverid, payParams.serviceContent);
            }
        }

        @Override
        public void onReady() {
            // Readiness is recorded only once initGMPay has created the manager; a waiting task
            // runs only if it is the Google Play one, and it is then cleared so it runs once.
            if (gmPayManager != null) {
                gmReady = true;
                if (pendingTask != null && pendingTask.matchesTag("5")) {
                    pendingTask.run();
                    pendingTask = null;
                }
            }
        }

        @Override
        public void onPaySuccess(final String orderId, final int payStatus, String productId, String serverId) {
            // The order is sent through PayOrderManager in every case; success waits for that send
            // only when payParams has an onLineOrderId, and is otherwise reported at once.
            if (payParams == null) {
                orderStatusHandler.sendGoogleOrder(payStatus, productId, serverId, null, null);
                onSuccess(orderId);
            } else {
                if (TextUtils.isEmpty(payParams.onLineOrderId)) {
                    orderStatusHandler.sendGoogleOrder(payStatus, productId, serverId, null, null);
                    onSuccess(orderId);
                } else {
                    orderStatusHandler.sendGoogleOrder(payStatus, productId, serverId, null, new PayOrderManager.OrderSendCallback() {
                        @Override
                        public void onSendResult(boolean success) {
                            if (success) {
                                onSuccess(orderId);
                            } else {
                                // A failed send turns the payment into a failure with error code
                                // "50000".
                                onFailure(orderId, "50000");
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

}
