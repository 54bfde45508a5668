/*
 * Fetches product details from the server and hands them to a ResultCallback. The three query
 * methods narrow step by step to queryProductWithParams, which turns the IDs into OrderParams,
 * serialises them with the device locale and posts them through HttpExecutor. The HTTP callback
 * stores the parsed result in onSuccess or onError and decides only in onFinish, calling onSuccess
 * with a ProductInfo or onFailure with an empty message.
 */
package oms.mmc.pay.remote;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpExecutor;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import java.util.Locale;

import oms.mmc.pay.PayApiUrls;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.PayOrderManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品信息查询
 */
public class ProductQuery {

    /**
     * 请求服务器上商品的信息
     *
     * @param context  上下文
     * @param appId    程序ID
     * @param serverId 服务器ID
     * @param prizeId  奖品ID
     */
    public static void queryProduct(Context context, String appId, String serverId, String prizeId, ResultCallback callback) {
        // Uses the default goods-info URL from PayApiUrls.
        String url = PayApiUrls.getGoodInfoUrl();
        queryProductWithIds(context, url, appId, serverId, prizeId, callback);
    }

    /**
     * 请求服务器上商品的信息
     *
     * @param context  上下文
     * @param url      商品接口URL
     * @param appId    程序ID
     * @param serverId 服务器ID
     * @param prizeId  奖品ID
     */
    public static void queryProductWithIds(Context context, String url, String appId, String serverId, String prizeId, ResultCallback callback) {
        PayIntentParams params = new PayIntentParams();
        params.serverid = serverId;
        // appId is stored as productid, which OrderParams.toJson later sends as "app_id".
        params.productid = appId;
        params.prizeid = prizeId;

        queryProductWithParams(context, url, params, callback);
    }

    /**
     * 请求服务器上商品的信息
     *
     * @param context  上下文
     * @param url      商品接口URL
     * @param ary      商品接口数据集合类
     * @param callback 回调
     */
    public static void queryProductWithParams(Context context, String url, PayIntentParams ary, final ResultCallback callback) {
        // The application context is used for both the locale lookup and the executor, so the
        // request does not hold the caller's context.
        Context appContext = context.getApplicationContext();
        String orderParams = OrderParams.toJson(appContext, OrderParams.fromParams(ary));

        HttpRequest request = PayOrderManager.buildRequest(orderParams, url, 7000, 0);
        HttpExecutor.getInstance(appContext).execute(request, new HttpCallback<String>() {
            // Set by onSuccess or onError and read in onFinish; each query makes a new anonymous
            // callback, so the field belongs to one request.
            private PayOrderManager.ApiResult result;

            @Override
            public void onSuccess(String data) {
                result = PayOrderManager.parseResult(data);
            }

            @Override
            public void onError(HttpError error) {
                result = PayOrderManager.errorResult();
            }

            @Override
            public void onFinish() {
                // A null callback simply drops the result.
                if (callback == null) {
                    return;
                }
                // An HTTP error, a non-success API result, and content that ProductInfo.parse
                // cannot read all end in onFailure with an empty string.
                if (result.isSuccess()) {
                    ProductInfo info = ProductInfo.parse(result.getContent());
                    if (info != null) {
                        callback.onSuccess(info);
                        return;
                    }
                }
                callback.onFailure("");
            }
        });

    }

    public interface ResultCallback {
        public void onSuccess(ProductInfo result);

        public void onFailure(String msg);
    }

    /**
     * 商品信息
     */
    public static class ProductInfo {
        public String productName; // 商品名称
        public String productContent; // 商品描述
        public String productNum; // 商品数量
        public String priceOriginal; // 原价
        public String priceDiscount; // 折扣价
        public String discountContent; // 活动描述
        public String serverId; // 服务器ID

        /**
         * product_name, product_content and price_original are required: getString throws if any
         * is missing and parse returns null. The other four use optString and become empty strings
         * when absent. Example: {"product_name":"A","product_content":"B","price_original":"6"}
         * parses, with productNum "".
         */
        public static ProductInfo parse(String data) {
            try {
                JSONObject json = new JSONObject(data);
                ProductInfo result = new ProductInfo();
                result.productName = json.getString("product_name");
                result.productContent = json.getString("product_content");
                result.productNum = json.optString("product_num");
                result.priceOriginal = json.getString("price_original");
                result.priceDiscount = json.optString("price_discount");
                result.discountContent = json.optString("discount_content");
                result.serverId = json.optString("server_id");
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    public static class OrderParams {
        public String productId;
        public String orderId;
        public String onlineServerId;

        public String[] serverIds;
        public String prizeId;

        /**
         * Two shapes: with an online order ID, orderId and onlineServerId are set, and prizeId
         * only when it is non-empty; otherwise serverIds holds the single serverid and prizeId is
         * copied as it is.
         */
        public static OrderParams fromParams(PayIntentParams ary) {
            OrderParams params = new OrderParams();
            params.productId = ary.productid;

            if (!TextUtils.isEmpty(ary.onLineOrderId)) {
                params.orderId = ary.onLineOrderId;
                params.onlineServerId = ary.onLineServerId;
                if (!TextUtils.isEmpty(ary.prizeid)) {
                    params.prizeId = ary.prizeid;
                }
            } else {
                params.serverIds = new String[]{ary.serverid};
                params.prizeId = ary.prizeid;
            }
            return params;
        }

        /**
         * Mirrors fromParams: an order ID produces "order_id" plus a one-element "pay_point"
         * array, and otherwise "server_ids" lists every server ID. prize_id is added only when
         * non-empty, and "terminal_type" is always "1". Any exception is printed and null is
         * returned.
         */
        public static String toJson(Context context, OrderParams orderData) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("app_id", orderData.productId);

                if (!TextUtils.isEmpty(orderData.orderId)) {
                    jsonObject.put("order_id", orderData.orderId);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(orderData.onlineServerId);
                    jsonObject.put("pay_point", jsonArray);
                } else {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < orderData.serverIds.length; i++) {
                        jsonArray.put(orderData.serverIds[i]);
                    }
                    jsonObject.put("server_ids", jsonArray);
                }
                if (!TextUtils.isEmpty(orderData.prizeId)) {
                    jsonObject.put("prize_id", orderData.prizeId);
                }
                jsonObject.put("terminal_type", "1");

                Locale locale = context.getResources().getConfiguration().locale;
                // Joins language and country with a hyphen: a zh/CN locale gives "zh-CN", and a
                // locale with an empty country gives "zh-".
                String language = locale.getLanguage() + "-" + locale.getCountry();
                jsonObject.put("language", language);

                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

}
