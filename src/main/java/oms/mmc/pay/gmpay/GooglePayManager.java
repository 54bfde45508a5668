/*
 * Drives Google in-app billing for one screen and turns each outcome into PayCallback calls. The
 * constructor builds the IabHelper from the GM_KEY manifest value, startSetup connects and then
 * queries inventory, purchase launches a flow that handleActivityResult passes back to the helper,
 * and destroy disposes the helper. Inventory and purchase results are sorted by which of the three
 * SKU arrays (consumable, non-consumable, subscription) holds the SKU. Consumables are consumed
 * first and reported when consumption ends, while non-consumables and subscriptions are reported
 * at once. Each billing listener returns early once billingHelper is null, which is how destroy
 * stops late callbacks. logBuilder and orderInfo build a trace of the current purchase, which is
 * sent to PayStatistics on success, failure or cancel.
 */
package oms.mmc.pay.gmpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.PayCallback;
import oms.mmc.pay.PayStatistics;
import oms.mmc.pay.util.AppInfoUtils;
import oms.mmc.util.Logger;

/**
 * 谷歌应用内支付管理类
 */
public class GooglePayManager implements IabBroadcastReceiver.Listener {
    /**
     * This tag is passed to Logger by logInfo and logError.
     */
    public static final String TAG = "b";
    private Context context;
    /**
     * 谷歌支付帮助类
     */
    private IabHelper billingHelper;
    /**
     * 将支付回调给支付控制器的监听
     */
    private PayCallback payCallback;
    /**
     * Created and registered only after setup succeeds, so it stays null if setup fails; destroy
     * unregisters it only when it is non-null.
     */
    private IabBroadcastReceiver broadcastReceiver;
    /**
     * 消耗完成的监听
     */
    private IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Called after a single consume started from purchaseListener. A successful consume is
        // what reports a consumable purchase as paid; a failed one reports failure with the
        // purchase's order id when there is a purchase.
        public void onConsumeFinished(Purchase2 purchase, IabResult result) {
            logInfo("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) {
                return;
            }
            if (result.isSuccess()) {
                logInfo("Consumption successful. Provisioning.");
                logBuilder.append("消费成功===>");
                onPurchaseSuccess(purchase);
            } else {
                logBuilder.append("消费失败===>");
                logInfo("Error while consuming: " + result);
                if (purchase != null) {
                    onPurchaseFailure(purchase.getOrderId(), result);
                } else {
                    onPurchaseFailure(null, result);
                }
            }

            logInfo("End consumption flow.");
        }
    };
    /**
     * 清单列表监听
     */
    private IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after setup and after each purchase-update broadcast. A failed query shows an error
        // toast and still calls notifyPayFinished, so the caller is not left waiting. A successful
        // query walks the three SKU arrays in order and calls notifyPayFinished at the end,
        // without waiting for any consumption it started.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            logInfo("Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) {
                return;
            }

            if (result.isFailure()) {
                logError("Failed to query inventory: " + result);
                showResultError(result);
                notifyPayFinished();
                return;
            }

            logInfo("Query inventory was successful.");

            // non-consumables
            if (nonConsumableSkus != null && nonConsumableSkus.length > 0) {
                for (int i = 0; i < nonConsumableSkus.length; i++) {
                    if (inventory.hasPurchase(nonConsumableSkus[i])) {
                        Purchase2 p = inventory.getPurchase(nonConsumableSkus[i]);
                        onPurchaseSuccess(p);
                    }
                }

            }
            // consumables handled together

            if (consumableSkus != null && consumableSkus.length > 0) {
                // Consumables are gathered into one list, so they are consumed in a single
                // consumeAsync call and reported through consumeListener. The startsWith check
                // lets an online_ SKU pass without hasPurchase, but getPurchase returns null for
                // an absent SKU, so only owned purchases reach the list.
                List<Purchase2> result2Consume = new ArrayList<>();
                for (int i = 0; i < consumableSkus.length; i++) {
                    if (inventory.hasPurchase(consumableSkus[i]) || consumableSkus[i].startsWith("online_")) {
                        Purchase2 p = inventory.getPurchase(consumableSkus[i]);
                        if (p != null) {
                            result2Consume.add(p);
                        }
                    }
                }
                if (!result2Consume.isEmpty()) {
                    // With a filter set, nothing is consumed or reported when shouldConsume
                    // returns false; with no filter, everything found is consumed. For example,
                    // two owned consumables and a filter that answers false leave both unconsumed
                    // and unreported by this query.
                    if (consumeFilter != null) {
                        if (consumeFilter.shouldConsume(result2Consume)) {
                            try {
                                billingHelper.consumeAsync(result2Consume, consumeListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                logError("Error consuming ... Another async operation in progress.");
                            }
                        }
                    } else {
                        try {
                            billingHelper.consumeAsync(result2Consume, consumeListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            logError("Error consuming ... Another async operation in progress.");
                        }
                    }

                }
            }

            // subscriptions
            if (subscriptionSkus != null && subscriptionSkus.length > 0) {
                for (int i = 0; i < subscriptionSkus.length; i++) {
                    if (inventory.hasPurchase(subscriptionSkus[i])) {
                        Purchase2 purchase = inventory.getPurchase(subscriptionSkus[i]);
                        // When a SubscriptionListener is set, it receives owned subscriptions
                        // instead of the pay callback.
                        if (subscriptionListener != null) {
                            subscriptionListener.onPurchaseReady(purchase);
                        } else {
                            onPurchaseSuccess(purchase);
                        }

                    }

                }

            }

            notifyPayFinished();
        }
    };
    /**
     * This filter is optional; null means every owned consumable found by the inventory query is
     * consumed.
     */
    private ConsumeFilter consumeFilter;
    /**
     * Purchases and results are paired by index, so results must be at least as long as purchases.
     * Each consumed purchase is reported separately as a success or a failure.
     */
    private IabHelper.OnConsumeMultiFinishedListener consumeListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase2> purchases, List<IabResult> results) {
            if (billingHelper == null) return;

            logInfo("start multi consumption flow");
            for (int i = 0; i < purchases.size(); i++) {
                Purchase2 purchase = purchases.get(i);
                IabResult result = results.get(i);
                logInfo("Consumption finished. Purchase: " + purchase + ", result: " + result);
                if (result.isSuccess()) {
                    logInfo("Consumption successful. Provisioning.");
                    onPurchaseSuccess(purchase);
                } else {
                    logInfo("Error while consuming: " + result);
                    if (purchase != null) {
                        onPurchaseFailure(purchase.getOrderId(), result);
                    } else {
                        onPurchaseFailure(null, result);
                    }
                }
            }
            logInfo("End multi consumption flow.");
        }
    };
    /**
     * 不能消耗的列表
     */
    private final String[] nonConsumableSkus;
    /**
     * 能消耗的列表
     */
    private final String[] consumableSkus;
    /**
     * 能订阅的列表
     */
    private final String[] subscriptionSkus;
    /**
     * When this is null, owned subscriptions found by an inventory query are reported through
     * onPurchaseSuccess.
     */
    private SubscriptionListener subscriptionListener;
    /**
     * 缓存 订单
     */
    private String orderInfo;

    /**
     * Holds a trace of the current purchase's steps. purchase clears it, and the success, failure
     * and cancel handlers each append a final entry and send the whole text to PayStatistics.
     */
    private StringBuilder logBuilder = new StringBuilder();

    /**
     * Fails fast with IllegalArgumentException when the manifest has no non-empty GM_KEY
     * meta-data, before any field is set. Any SKU array may be null, and every loop here treats a
     * null array as having no SKUs of that kind.
     */
    public GooglePayManager(Context context, String[] consumableSkus, String[] nonConsumableSkus,
                            String[] subscriptionSkus, PayCallback payCallback, ConsumeFilter filter) {
        String gmKey = AppInfoUtils.getMetaData(context, "GM_KEY");
        if (TextUtils.isEmpty(gmKey)) {
            throw new IllegalArgumentException("请检查你的Manifest里是否设置了GM_KEY的mete-data!");
        }
        this.context = context;
        this.consumableSkus = consumableSkus;
        this.nonConsumableSkus = nonConsumableSkus;
        this.subscriptionSkus = subscriptionSkus;
        this.payCallback = payCallback;
        consumeFilter = filter;
        billingHelper = new IabHelper(this.context, gmKey);
    }

    /**
     * 需要在页面的OnDestroy方法中执行
     */
    public void destroy() {
        // The receiver is unregistered before disposing; setting billingHelper to null afterwards
        // is what makes pending listeners return early.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }

        logInfo("Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    /**
     * 需要在页面OnActivityResult回调中调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        logInfo("[GMPay]onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            logInfo("onActivityResult handled by IABUtil.");
        }

    }

    /**
     * 与支付有关的日志 均用这个方法来打印
     *
     * @param info
     */
    private void logInfo(String info) {
        Logger.info((Object) TAG, info);
    }

    private void logError(String error) {
        Logger.error(TAG, error);
    }

    /**
     * 使用资源文件显示Toast
     *
     * @param resId 资源Id
     */
    private void showToastRes(int resId) {
        showToast(context.getString(resId));
    }

    /**
     * 弹出Toast
     *
     * @param message 消息
     */
    private void showToast(final String message) {
        // Toasts are shown on the main thread, so calls from any other thread are posted to a
        // Handler on the main looper.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    /**
     * 开始连接GooglePlay，成功后查询已购买的项目
     */
    public void startSetup() {
        // Returns at once after destroy or once setup has finished, so repeated calls do not call
        // startSetup on the helper again.
        if (billingHelper == null || billingHelper.setupDone) {
            return;
        }
        logInfo("Starting setup.");

        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                logInfo("Setup finished.");

                // On failure only a log entry and a toast follow; no PayCallback method is called.
                if (!result.isSuccess()) {
                    logError("Problem setting up in-app billing: " + result);
                    showToastRes(R.string.com_velviria_pay_cannot_connect);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) {
                    return;
                }
                // 能成功连接到GooglePlay

                // Dynamically register for broadcast messages about updated purchases,
                // after the in-app billing setup is complete.
                broadcastReceiver = new IabBroadcastReceiver(GooglePayManager.this);
                // The receiver is registered only after setup succeeds, so onBroadcast never runs
                // after a failed setup.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                context.registerReceiver(broadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                logInfo("Setup successful. Querying inventory.");
                try {
                    // Reports already-owned purchases through inventoryListener.
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    logError("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * 付费方法
     *
     * @param activity       Activity
     * @param skuId          String对应的Google支付SkuId
     * @param requestCode    int请求码，可以随便传
     * @param orderInfo      String，缓存的订单信息
     * @param developPayload String，待会儿会返回去的内容
     */
    public boolean purchase(Activity activity, String skuId, int requestCode, String orderInfo, String developPayload) {
        // Refuses to start before setup has finished; the caller gets false and a toast.
        if (!billingHelper.setupDone) {
            showToastRes(R.string.com_velviria_pay_cannot_connect_message);
            return false;
        }

        // Cached only for the trace entries that the success, failure and cancel handlers write.
        this.orderInfo = orderInfo;

        try {
            logBuilder.delete(0, logBuilder.length()); //清除老的信息
        } catch (Exception e) {
        }
        logBuilder.append("开始购买===>");

        // A SKU listed as a subscription takes the subscription flow; any other SKU, including one
        // in no array, takes the normal flow. For example, a skuId of monthly_vip found in
        // subscriptionSkus on a device without subscription support returns false with a toast.
        if (subscriptionSkus != null && subscriptionSkus.length > 0) {
            boolean isSubSku = false;
            for (int i = 0; i < subscriptionSkus.length; i++) {
                if (subscriptionSkus[i].equals(skuId)) {
                    isSubSku = true;
                    break;
                }
            }

            if (isSubSku) {
                // google支持订阅
                if (!billingHelper.subscriptionsSupported()) {
                    showToastRes(R.string.com_velviria_pay_subscription_not_support);
                    return false;
                }
                try {
                    logBuilder.append("购买订阅===>");
                    billingHelper.launchSubscriptionPurchaseFlow(activity, skuId, requestCode, purchaseListener,
                            developPayload);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastRes(R.string.com_velviria_pay_cannot_pay_error);
                    return false;
                }
            }
        }
        try {
            logBuilder.append("购买普通===>");
            billingHelper.launchPurchaseFlow(activity, skuId, requestCode, purchaseListener,
                    developPayload);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showToastRes(R.string.com_velviria_pay_cannot_pay_error);
            return false;
        }
    }

    /**
     * Called by the receiver when a purchase-update broadcast arrives, and reruns the inventory
     * query so inventoryListener handles the current purchases. If a helper call is already
     * running, the refresh is dropped with a log entry.
     */
    @Override
    public void onBroadcast() {
        logInfo("Received broadcast notification. Querying inventory.");
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            logError("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Lets the caller veto consuming the whole batch of owned consumables found by an inventory
     * query; it is not consulted for consumes started from purchaseListener.
     */
    public interface ConsumeFilter {
        boolean shouldConsume(List<Purchase2> purchaseList);
    }

    /**
     * 处理订阅的监听器
     */
    public interface SubscriptionListener {
        void onPurchaseReady(Purchase2 sInfo);
    }

    /**
     * 通知支付已完成
     */
    public void notifyPayFinished() {
        // inventoryListener calls this at the end of each query, whether the query failed or
        // succeeded.
        if (payCallback != null) {
            // A GooglePayCallback is told through onReady; a plain PayCallback gets onFinish
            // instead.
            if (payCallback instanceof GooglePayCallback) {
                ((GooglePayCallback) payCallback).onReady();
            } else {
                payCallback.onFinish();
            }
        }
    }


    /**
     * 购买成功
     *
     * @param purchase
     */
    public void onPurchaseSuccess(Purchase2 purchase) {
        // The trace goes to PayStatistics before the callback runs, whether or not a callback is
        // set.
        logBuilder.append("onGMPaySuccessed:" + orderInfo);
        PayStatistics.logGmPayFlow(context, logBuilder.toString());

        if (payCallback != null) {
            // purchase must be non-null here. A GooglePayCallback gets the order id,
            // purchaseState, the purchase's original JSON and its developer payload, in that
            // order; a plain PayCallback gets only the order id.
            if (payCallback instanceof GooglePayCallback) {
                String orderId = purchase.getOrderId();
                String developPayload = purchase.developerPayload;
                String originalJson = purchase.originalJson;
                ((GooglePayCallback) payCallback).onPaySuccess(orderId, purchase.purchaseState, originalJson,
                        developPayload);
            } else {
                payCallback.onSuccess(purchase.getOrderId());
            }
        }
    }

    /**
     * 购买失败
     *
     * @param orderId
     * @param result
     */
    public void onPurchaseFailure(String orderId, IabResult result) {
        logBuilder.append("onGMPayFailture:" + orderInfo);
        PayStatistics.logGmPayFlow(context, logBuilder.toString());

        if (payCallback != null) {
            // The response code is passed as text, so a response of 6 becomes the string "6"; a
            // null result gives a null message.
            String errorMessage = result == null ? null : String.valueOf(result.getResponse());
            payCallback.onFailure(orderId, errorMessage);
        }
    }

    /**
     * 取消支付
     */
    public void onPurchaseCancel(Purchase2 purchase) {
        logBuilder.append("onGMPayCancel:" + orderInfo);
        PayStatistics.logGmPayFlow(context, logBuilder.toString());
        if (payCallback != null) {
            // purchase may be null here, because purchaseListener can report a cancel that has no
            // purchase.
            String orderId = purchase != null ? purchase.getOrderId() : null;
            payCallback.onCancel(orderId);
        }
    }

    /**
     * 监听 购买完成
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase2 purchase) {
            // Receives the result of a purchase flow started by purchase. After an error toast for
            // the codes that showResultError knows, a failure becomes a cancel for response -1005
            // or 1 and a failure for any other code.
            logInfo("Purchase finished: " + result + ", purchase: " + purchase);
            if (billingHelper == null) {
                return;
            }

            if (result.isFailure()) {
                logBuilder.append("购买失败===>");
                logInfo("Error purchasing: " + result);
                showResultError(result);
                int resultCode = result.getResponse();
                if (resultCode == -1005 || resultCode == 1) {
                    // 用户取消
                    onPurchaseCancel(purchase);
                } else {
                    if (purchase != null) {
                        onPurchaseFailure(purchase.orderId, result);
                    } else {
                        onPurchaseFailure(null, result);
                    }
                }
                return;
            }

            // A successful result with no purchase reports nothing.
            if (purchase == null) return;

            logInfo("Purchase successful.");

            // An empty SKU also ends the handler without any callback.
            String sku = purchase.getSku();

            // check if it was empty
            if (TextUtils.isEmpty(sku)) {
                return;
            }

            // if it was consumable
            if (consumableSkus != null) { // no consumables at all
                // The arrays are checked in the order consumable, non-consumable, subscription, so
                // a SKU listed in more than one is treated as the first kind that matches. A
                // consumable is reported only when consumeFinishedListener sees the consume
                // succeed.
                for (int i = 0; i < consumableSkus.length; i++) {
                    if (sku.equals(consumableSkus[i])) {
                        try {
                            logInfo("Purchase 是可以消耗的");
                            logBuilder.append("购买可消耗成功,去消费===>");
                            billingHelper.consumeAsync(purchase, consumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            logError("Error consuming ... Another async operation in progress.");
                        }
                        return;
                    }
                }
            }

            // if it was non-consumable
            if (nonConsumableSkus != null) { // no non-consumables at all
                for (int i = 0; i < nonConsumableSkus.length; i++) {
                    if (sku.equals(nonConsumableSkus[i])) {
                        logInfo("Purchase 是不可消耗的");
                        logBuilder.append("购买不可消耗成功===>");
                        onPurchaseSuccess(purchase);
                        return;
                    }
                }
            }
            // if purchase was subscription
            if (subscriptionSkus != null) { // no subscriptions at all
                for (int i = 0; i < subscriptionSkus.length; i++) {
                    if (sku.equals(subscriptionSkus[i])) {
                        logInfo("Purchase 是订阅");
                        logBuilder.append("购买订阅成功===>");
                        onPurchaseSuccess(purchase);
                        return;
                    }
                }
            }
            // if it was none of the above, then it's like a consumable
            try {
                // A SKU in none of the arrays is reported right away and then also sent to
                // consumeAsync.
                onPurchaseSuccess(purchase);
                billingHelper.consumeAsync(purchase, consumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                logError("Error consuming ... Another async operation in progress.");
            }

        }
    };

    /**
     * Maps known response codes to string resources and toasts the message; a null result or any
     * unlisted code, including -1005 and 1, shows nothing.
     */
    private void showResultError(IabResult result) {
        int resID = -1;
        // -1 is not a listed case, so a null result falls through to the default branch.
        int resultCode = result != null ? result.response : -1;
        switch (resultCode) {
            case -1001:
                resID = R.string.com_velviria_pay_gm_error_code_m1001;
                break;
            case -1002:
                resID = R.string.com_velviria_pay_gm_error_code_m1002;
                break;
            case -1003:
                resID = R.string.com_velviria_pay_gm_error_code_m1003;
                break;
            case -1004:
                resID = R.string.com_velviria_pay_gm_error_code_m1004;
                break;
            case -1006:
                resID = R.string.com_velviria_pay_gm_error_code_m1006;
                break;
            case -1007:
                resID = R.string.com_velviria_pay_gm_error_code_m1007;
                break;
            case -1008:
                resID = R.string.com_velviria_pay_gm_error_code_m1008;
                break;
            case -1009:
                resID = R.string.com_velviria_pay_gm_error_code_m1009;
                break;
            case -1010:
                resID = R.string.com_velviria_pay_gm_error_code_m1010;
                break;
            case 3:
                resID = R.string.com_velviria_pay_gm_error_code_3;
                break;
            case 4:
                resID = R.string.com_velviria_pay_gm_error_code_4;
                break;
            case 5:
                resID = R.string.com_velviria_pay_gm_error_code_5;
                break;
            case 6:
                resID = R.string.com_velviria_pay_gm_error_code_6;
                break;
            case 7:
                resID = R.string.com_velviria_pay_gm_error_code_7;
                break;
            case 8:
                resID = R.string.com_velviria_pay_gm_error_code_8;
                break;
            default:
                break;
        }
        if (resID != -1) {
            showToastRes(resID);
        }
    }
}
