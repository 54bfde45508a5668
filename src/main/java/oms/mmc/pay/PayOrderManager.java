/*
 * Talks to the old pay server: it builds order JSON, wraps it as one encoded content parameter and
 * sends it through the shared HttpExecutor. The async calls (requestOrder, sendGoogleOrder,
 * queryOrderPage) keep the outcome in fields of an anonymous HttpCallback and hand it to the
 * caller from onFinish. recoverOrders instead blocks on execute and returns its result.
 * parseResult turns a reply into an ApiResult, and one instance holding the application context is
 * shared through getInstance.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Context;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpExecutor;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版支付服务器的订单接口：下单、谷歌订单回传、礼券分页、订单恢复
 * <p>
 * 请求把订单内容以 ContentCodec 编码后放在 content 参数中；服务器回 {"status":1,"content":...}。
 */
public class PayOrderManager {
    private static final String TAG = "PayOrderManager";

    /**
     * Created lazily under the class lock in getInstance; later calls ignore their context
     * argument.
     */
    private static PayOrderManager instance;

    private final Context context;

    private PayOrderManager(Context context) {
        // Keeps the application context rather than the caller's, so the shared instance does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized PayOrderManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayOrderManager(context);
        }
        return instance;
    }

    /**
     * 订单内容（各支付方式在固定的位置放入各自的值）
     */
    public static JSONObject buildOrderContentJson(String version, String productId, String serverId,
                                                   String serviceContent, String source, String payMode,
                                                   String appId, String deviceSn, String country,
                                                   String ext1, String ext2, int quantity) {
        JSONObject json = new JSONObject();
        // A null string argument leaves its key out of the object, since org.json's put with a
        // null value removes the name. A JSONException is only logged, and the object is returned
        // with the keys put before the failure.
        try {
            json.put("version", version);
            json.put("productid", productId);
            json.put("serverid", serverId);
            json.put("servicecontent", serviceContent);
            json.put("source", source);
            json.put("paymodeid", payMode);
            json.put("appid", appId);
            json.put("devicesn", deviceSn);
            json.put("country", country);
            json.put("ext1", ext1);
            json.put("ext2", ext2);
            json.put("quantity", quantity);
        } catch (JSONException e) {
            Logger.error(TAG, "buildOrderContentJson", e);
        }
        return json;
    }

    /**
     * method：0 为 GET，1 为 POST
     */
    public static HttpRequest buildRequest(String content, String url, int timeout, int method) {
        // Every request sends the order text only as the single content parameter, encoded by
        // ContentCodec. The timeout goes to the retry policy together with 0 and 1.0F.
        return new HttpRequest.Builder(url)
                .setRetryPolicy(timeout, 0, 1.0F)
                .setMethod(method)
                .addParam("content", ContentCodec.encode(content))
                .build();
    }

    public static ApiResult parseResult(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // A reply counts as success only when status is 1. For example,
            // {"status":1,"content":"x"} gives (true, "x"), while {"status":2} gives (false, "")
            // because optString defaults to the empty string.
            return new ApiResult(json.optInt("status", 0) == 1, json.optString("content"));
        } catch (Exception e) {
            // Any parse failure, such as a non-JSON body, becomes errorResult: not successful,
            // with null content.
            return errorResult();
        }
    }

    public static ApiResult errorResult() {
        return new ApiResult(false, null);
    }

    /**
     * 下单。回调给出服务器的订单数据（{"content","sign"}）与支付状态：0 失败，1 待支付，2 免单
     */
    public void requestOrder(Activity activity, String orderJson, final MMCPayController.OrderIdCallback callback) {
        HttpRequest request = buildRequest(orderJson, PayApiUrls.getAddOrderUrl(), 7000, 1);
        HttpExecutor.getInstance(context).execute(request, new HttpCallback<String>() {
            // orderData and payStatus carry the outcome to onFinish. They keep null and 0 unless
            // the reply has status 1.
            private String orderData;
            private int payStatus;

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.optInt("status", 0) == 1) {
                        orderData = json.optString("content");
                        // A missing paystatus reads as 0, the failure code in the callback's
                        // status values, even when status is 1.
                        payStatus = json.optInt("paystatus", 0);
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "下单结果解析出错", e);
                }
            }

            @Override
            public void onError(HttpError error) {
                // Reset so that a network error reports (null, 0) to the caller.
                orderData = null;
                payStatus = 0;
            }

            @Override
            public void onFinish() {
                // The callback is called with no null check here, so callers must pass one.
                callback.onOrderIdReady(orderData, payStatus);
            }
        });
    }

    /**
     * 回传谷歌支付订单
     */
    public void sendGoogleOrder(int payStatus, String productId, String serverId, String extra,
                                final OrderSendCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("paystatus", payStatus);
            json.put("productid", productId);
            json.put("serverid", serverId);
            json.put("extra", extra);
        } catch (JSONException e) {
            Logger.error(TAG, "sendGoogleOrder", e);
        }
        HttpRequest request = buildRequest(json.toString(), PayApiUrls.getGoogleOrderUrl(), 7000, 1);
        HttpExecutor.getInstance(context).execute(request, new HttpCallback<String>() {
            private boolean success;

            @Override
            public void onSuccess(String data) {
                success = parseResult(data).isSuccess();
            }

            @Override
            public void onError(HttpError error) {
                success = false;
            }

            @Override
            public void onFinish() {
                // A null callback is allowed: the upload then runs and its result is dropped.
                if (callback != null) {
                    callback.onSendResult(success);
                }
            }
        });
    }

    /**
     * 礼券分页。回调给出该页数据与状态：1 成功，0 失败
     */
    public void queryOrderPage(String userId, String serverId, String prizeRuleId, int page, String channel,
                               String productId, final MMCPayController.OrderIdCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userId);
            json.put("serverid", serverId);
            json.put("prizeruleid", prizeRuleId);
            json.put("page", page);
            json.put("channel", channel);
            json.put("productid", productId);
        } catch (JSONException e) {
            Logger.error(TAG, "queryOrderPage", e);
        }
        // The only GET (method 0) in this class. The page number travels inside the encoded
        // content, not as its own parameter.
        HttpRequest request = buildRequest(json.toString(), PayApiUrls.getPrizeListUrl(), 7000, 0);
        HttpExecutor.getInstance(context).execute(request, new HttpCallback<String>() {
            // Starts as the error result, so onFinish always has a non-null ApiResult to read.
            private ApiResult result = errorResult();

            @Override
            public void onSuccess(String data) {
                result = parseResult(data);
            }

            @Override
            public void onError(HttpError error) {
                result = errorResult();
            }

            @Override
            public void onFinish() {
                // Maps success to status 1 and failure to 0. On failure the content is null, or
                // the server's content string when the reply parsed but its status was not 1.
                callback.onOrderIdReady(result.getContent(), result.isSuccess() ? 1 : 0);
            }
        });
    }

    /**
     * 同步查询需要恢复的订单；失败返回 null
     */
    public OrderRecoverData recoverOrders(String userId, String deviceSn, String appId, String payKey, String channel) {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userId);
            json.put("devicesn", deviceSn);
            json.put("appid", appId);
            json.put("paykey", payKey);
            json.put("channel", channel);
        } catch (JSONException e) {
            Logger.error(TAG, "recoverOrders", e);
        }
        HttpRequest request = buildRequest(json.toString(), PayApiUrls.getRecoverUrl(), 7000, 1);
        // Blocking execute with a null callback, whose reply is fed straight to parseResult; the
        // calling thread waits for the server.
        ApiResult result = parseResult(HttpExecutor.getInstance(context).execute(request, (Object) null));
        if (!result.isSuccess()) {
            return null;
        }
        try {
            // The content must be a JSON array. For example,
            // [{"importtype":"a","servicecontent":"..."}] yields one OrderContentData, and []
            // yields an empty list rather than null.
            JSONArray array = new JSONArray(result.getContent());
            List<OrderContentData> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing key becomes the empty string before decoding, since optString defaults
                // to "".
                list.add(new OrderContentData(item.optString("importtype"),
                        MMCPayController.ServiceContent.decode(item.optString("servicecontent"))));
            }
            return new OrderRecoverData(list);
        } catch (JSONException e) {
            // Content that is not an array, or an item that is not an object, makes the whole
            // recovery return null.
            Logger.error(TAG, "恢复订单解析出错", e);
            return null;
        }
    }

    /**
     * Immutable pair of the reply's status check and its content string.
     */
    public static class ApiResult {
        private final boolean success;
        private final String content;

        ApiResult(boolean success, String content) {
            this.success = success;
            this.content = content;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getContent() {
            return content;
        }
    }

    public interface OrderSendCallback {
        void onSendResult(boolean success);
    }

    /**
     * Wraps the recovered list; the list is stored as given, not copied.
     */
    public static class OrderRecoverData {
        private final List<OrderContentData> orderContentDatas;

        OrderRecoverData(List<OrderContentData> orderContentDatas) {
            this.orderContentDatas = orderContentDatas;
        }

        public List<OrderContentData> getOrderContentDatas() {
            return orderContentDatas;
        }
    }

    public static class OrderContentData {
        private final String importType;
        private final MMCPayController.ServiceContent serviceContent;

        OrderContentData(String importType, MMCPayController.ServiceContent serviceContent) {
            this.importType = importType;
            this.serviceContent = serviceContent;
        }

        public String getImportType() {
            return importType;
        }

        public MMCPayController.ServiceContent getServiceContent() {
            return serviceContent;
        }
    }
}
