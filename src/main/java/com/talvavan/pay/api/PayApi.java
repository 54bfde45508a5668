/*
 * Builds and sends HMAC-signed HTTP requests to a payment backend through OkGo, covering
 * installation registration, records, products, orders, order polling, channels, coupons, charges
 * and price adjustment. Each createXxxRequest method picks a host based on the sandbox setting and
 * builds the URL. It then adds the signed Host, Date and Authorization headers and the app version
 * and store headers, and finally sets the form or query parameters. The matching public method
 * runs the request asynchronously and, in most cases, passes the parsed body or null to a
 * ResultCallback once it has checked that the Context is still usable. Static state is shared by
 * every call: the sandbox flag, the HMAC credentials and the cached market id. For that reason
 * setHmacUsername and setHmacSecret must be called before any request is built. The installation
 * id is cached in preferences together with the app version name, and order creation and account
 * binding reuse it.
 */
package com.talvavan.pay.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.PayManager;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ResultModel;
import com.talvavan.pay.model.UploadOrderModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.encode.EncodeUtils;
import oms.mmc.util.ActivityUtils;
import oms.mmc.util.AppUtils;
import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import oms.mmc.util.DeviceUtils;
import com.velviria.name.core.util.PreferenceWriter;

/**
 * 支付接口工具类
 */
public class PayApi {

    /**
     * Chooses both the host names and the URL scheme. It is read each time a request is built, so
     * changing it affects only requests created afterwards.
     */
    private static boolean sandbox = false;
    /**
     * Paired with hmacSecret to sign every request; buildSignedHeaders throws
     * IllegalArgumentException while either one is empty.
     */
    private static String hmacUsername;
    private static String hmacSecret;
    /**
     * Filled lazily by buildCommonHeaders on first use and then reused for the rest of the
     * process. Nothing in this class resets it.
     */
    private static String marketId;


    /**
     * 设置是否是沙盒模式
     */
    public static void setSandbox(boolean debug) {
        PayApi.sandbox = debug;
    }


    /**
     * 设置Hmac的用户名称
     */
    public static void setHmacUsername(String hmacUsername) {
        PayApi.hmacUsername = hmacUsername;
    }

    /**
     * 设置Hmac的秘钥
     */
    public static void setHmacSecret(String hmacSecret) {
        PayApi.hmacSecret = hmacSecret;
    }

    /**
     * 获取支付服务API域名
     */
    public static String getApiHost() {
        // Sandbox and production differ here only by host name; the scheme is chosen separately in
        // buildUrl.
        if (sandbox) {
            return "sandbox-api.payservice.example";
        } else {
            return "api.orderservice.example";
        }
    }

    /**
     * 获取money服务API域名
     *
     * @return api
     */
    public static String getMoneyHost() {
        if (sandbox) {
            return "sandbox.money.payservice.example";
        } else {
            return "money.payservice.example";
        }
    }

    /**
     * 获取zxcs服务域名
     *
     * @return host
     */
    public static String getZxcsHost() {
        if (sandbox) {
            return "sandbox-zxcs.payservice.example";
        } else {
            return "zxcs.payservice.example";
        }
    }

    /**
     * 构建完整的URL地址
     */
    public static String buildUrl(String path, String host) {
        String base;
        // Sandbox URLs use plain http and production URLs use https; the result is the scheme,
        // then the host, then the path.
        if (sandbox) {
            base = "http://" + host;
        } else {
            base = "https://" + host;
        }

        // path is appended directly to the host, so it has to start with a slash. Every caller
        // signs this same path string in the Authorization header, so the URL and the signature
        // stay consistent.
        return base + path;
    }

    /**
     * 构建支付服务的URL
     */
    public static String buildApiUrl(String path) {
        return buildUrl(path, getApiHost());
    }

    /**
     * 获取符合GMT时间格式的日期字符串
     */
    public static String getGmtDate() {
        // A new SimpleDateFormat is built on each call because SimpleDateFormat instances are not
        // thread-safe. Locale.US keeps day and month names in English whatever the device locale,
        // as the HTTP date format expects.
        Date now = new Date();
        DateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Without an explicit GMT zone the formatter would use the device time zone while the
        // literal GMT suffix still claimed GMT.
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return httpDateFormat.format(now);
    }

    /**
     * 生成Hmac的Authorization信息
     */
    public static String buildAuthorization(String method, String gmtDate, String path) {
        // The protocol in the request line is fixed at HTTP/1.1 and the credentials come from the
        // static fields, so only the method, date and path change from one request to the next.
        return signAuthorization(hmacUsername, method, path, "HTTP/1.1", hmacSecret, gmtDate);
    }

    /**
     * 为Authorization头部签名
     */
    public static String signAuthorization(String hmacUsername, String method, String path, String protocolVersion, String hmacSecret, String gmtDate) {
        // The string to sign has two lines: "date: " plus gmtDate, then the request line, for
        // example "GET /order_app/coupons HTTP/1.1". This order matches the headers="date
        // request-line" value declared in the header below.
        String data = String.format("date: %1$s\n%2$s %3$s %4$s", gmtDate, method, path, protocolVersion);
        Logger.log((Object) "Header", "EncryptHeader===>" + data);

        // Stays null if hashing or encoding throws. That null is then returned and put into the
        // Authorization header by buildSignedHeaders.
        String authorization = null;
        try {
            // The raw HMAC-SHA1 digest bytes go through EncodeUtils.encode before they are
            // embedded as the signature. The header also names the username, the algorithm and the
            // list of signed headers.
            authorization = String.format("hmac username=\"%1$s\",algorithm=\"%2$s\",headers=\"%3$s\",signature=\"%4$s\"",
                    hmacUsername, "hmac-sha1", "date request-line",
                    EncodeUtils.encode(hmacSha1(data, hmacSecret)));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return authorization;
    }

    /**
     * 使用HMACSHA1加密算法签名data数据
     */
    public static byte[] hmacSha1(String data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        byte[] keyBytes;
        // Key and data are both encoded as UTF-8, so a secret or path with non-ASCII characters
        // signs the same bytes on every device. A null key or null data throws
        // NullPointerException here.
        keyBytes = key.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        // A fresh Mac is created on each call because a Mac holds internal state and cannot be
        // shared between threads.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        // doFinal returns the 20-byte SHA-1 MAC computed over the UTF-8 data.
        return mac.doFinal(data.getBytes("UTF-8"));
    }

    /**
     * 构建签名部分的请求头信息
     */
    public static HttpHeaders buildSignedHeaders(String host, String method, String path) {
        HttpHeaders headers = new HttpHeaders();

        // Checked before any header is built, so a missing credential fails at once instead of
        // producing a signature over a null username or secret.
        if (TextUtils.isEmpty(hmacUsername) || TextUtils.isEmpty(hmacSecret)) {
            throw new IllegalArgumentException("请设置hmac的相关信息");
        }

        // host is passed in rather than derived, which lets the charge and price-adjust requests
        // sign against their own hosts.
        headers.put("Host", host);

        // The same gmtDate value is both sent as the Date header and signed, so the header and the
        // signature always describe the same instant.
        String gmtDate = getGmtDate();
        headers.put("Date", gmtDate);

        String authorization = buildAuthorization(method, gmtDate, path);
        headers.put("Authorization", authorization);

        Logger.log((Object) "Header", "Header Host===>" + host);
        Logger.log((Object) "Header", "Header Date===>" + gmtDate);
        Logger.log((Object) "Header", "Header Authorization===>" + authorization);
        return headers;
    }

    /**
     * 构建对接口通用的请求头
     */
    public static HttpHeaders buildCommonHeaders(Context context) {
        // Resolved once and then cached in the static field. Later calls skip every lookup, even
        // when they pass a different Context.
        if (TextUtils.isEmpty(marketId)) {

            // The first attempt reads the MARKET_ID meta-data as a string through ActivityUtils.
            marketId = ActivityUtils.getMetaData(context, "MARKET_ID");
            if (TextUtils.isEmpty(marketId)) {
                try {
                    // The fallback reads MARKET_ID as an int and uses 2 when the key is absent. A
                    // null metaData bundle or a failed lookup throws, the exception is ignored,
                    // and the final default below then applies.
                    marketId = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("MARKET_ID", 2));
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(marketId)) {
                    // Guarantees a non-empty store value, so the store header always carries
                    // something.
                    marketId = "2";
                }
            }
        }
        HttpHeaders headers = new HttpHeaders();
        // These two headers are added after signing and are not part of the signed string.
        headers.put("X-Talvavan-App-Version", AppUtils.getVersionName(context));
        headers.put("X-Talvavan-App-Store", marketId);
        return headers;
    }

    /**
     * 创建注册安装信息的接口请求
     */
    public static <T> PostRequest<T> createInstallationRequest(Context context, String tag) {
        String path = "/order_app/installations";
        String url = buildApiUrl(path);
        // The generic type T is fixed only by the converter or callback the caller attaches; the
        // request itself does no parsing.
        PostRequest<T> request = OkGo.post(url);
        request.tag(tag);
        // The method name is read from the built request, so the signed request line always
        // matches the HTTP verb actually sent.
        String method = request.getMethod().toString();
        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));
        request.params("system", "Android");
        request.params("system_version", Build.VERSION.RELEASE);
        request.params("device_brand", Build.BRAND);
        request.params("device_model", Build.MODEL);
        // Device fields identify this install. Region and language come from the resource
        // configuration locale and the time zone from the JVM default; for example, an en-US
        // device reports region "US" and language "en".
        request.params("device_sn", DeviceUtils.getDeviceId(context));
        request.params("device_name", Build.MANUFACTURER);
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        String language = locale.getLanguage();
        request.params("region", country);
        request.params("language", language);
        String timeZone = TimeZone.getDefault().getID();
        request.params("timezone", timeZone);
        return request;
    }

    /**
     * 注册安装信息到服务端
     */
    public static void registerInstallation(final Context context, String tag, final ResultCallback<String> callback) {
        PostRequest<String> request = createInstallationRequest(context, tag);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // When the Context is no longer usable the result is dropped and the callback is
                // never called.
                if (PayManager.isContextInvalid(context)) return;

                String id = null;

                try {
                    JSONObject dataJson = new JSONObject(response.body());
                    // A body without an "id" field throws here. That skips the preference writes
                    // and falls through to report null.
                    id = dataJson.getString("id");

                    // Stores the id together with the current version name. Readers reuse the id
                    // only while the stored version equals the running one, so an app update
                    // forces a new registration.
                    PreferenceWriter.putValue(context, "talvavan_pay_installed_id", id);
                    PreferenceWriter.putValue(context, "talvavan_pay_version_id", AppUtils.getVersionName(context));
                    if (callback != null) {
                        callback.onResult(id);
                        // Returning here stops the trailing onResult(null) from also firing after
                        // a successful result.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached on a parse failure, and also after a successful save when callback is
                // null, in which case nothing is called.
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (PayManager.isContextInvalid(context)) return;

                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 获取installationId
     */
    public static String fetchInstallationId(Context context, String tag) {
        // The cached id is read only when the stored version name equals the current one. An id
        // saved under any other version leaves savedInstallationId null and leads to a fresh
        // request.
        String version = (String) PreferenceWriter.getValue(context, "talvavan_pay_version_id", "");
        String savedInstallationId = null;
        if (version.equals(AppUtils.getVersionName(context))) {
            savedInstallationId = (String) PreferenceWriter.getValue(context, "talvavan_pay_installed_id", "");
        }

        if (!TextUtils.isEmpty(savedInstallationId)) {
            return savedInstallationId;
        }

        PostRequest<String> request = createInstallationRequest(context, tag);
        // Synchronous execution gets no callback to convert the body, so a StringConvert is
        // attached explicitly before adapt().
        request.converter(new StringConvert());
        Call<String> call = request.adapt();
        try {
            // Blocks the calling thread until the response arrives. Any network, JSON or
            // missing-id failure is swallowed and null is returned.
            Response<String> response = call.execute();
            JSONObject dataJson = new JSONObject(response.body());
            String id = dataJson.getString("id");

            // An empty id is neither cached nor returned; the method falls through to null.
            if (!TextUtils.isEmpty(id)) {
                PreferenceWriter.putValue(context, "talvavan_pay_installed_id", id);
                PreferenceWriter.putValue(context, "talvavan_pay_version_id", AppUtils.getVersionName(context));
                return id;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 创建保存支付记录的请求
     */
    public static <T> PostRequest<T> createRecordRequest(Context context, String tag, String deviceSn, String userId, String entityName, RecordModel recordModel) {
        String path = "/order_app/records";
        String url = buildApiUrl(path);
        PostRequest<T> request = OkGo.post(url);
        request.tag(tag);
        String method = request.getMethod().toString();
        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));

        // device_sn and user_id are each sent only when non-empty, while entity_name is added
        // unconditionally.
        if (!TextUtils.isEmpty(deviceSn)) {
            request.params("device_sn", deviceSn);
        }

        if (!TextUtils.isEmpty(userId)) {
            request.params("user_id", userId);
        }

        request.params("entity_name", entityName);

        // The whole record model is serialized to a JSON string and sent as a single form field.
        request.params("attributes", JsonUtils.toJson(recordModel));
        return request;
    }

    /**
     * 保存支付记录
     */
    public static void saveRecord(final Context context, String tag, String deviceSn, String userId, String entityName, RecordModel recordModel, final ResultCallback<String> callback) {
        final PostRequest<String> request = createRecordRequest(context, tag, deviceSn, userId, entityName, recordModel);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (PayManager.isContextInvalid(context)) return;

                if (callback != null) {
                    try {
                        JSONObject dataJson = new JSONObject(response.body());
                        // The callback receives the created record's "id", or null when the body
                        // is not JSON or has no id.
                        String id = dataJson.getString("id");

                        callback.onResult(id);
                    } catch (Exception e) {
                        callback.onResult(null);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (PayManager.isContextInvalid(context)) return;

                if (callback != null) {
                    callback.onResult(null);
                }
                // Only failures are reported to analytics, and only after the callback has run.
                logPayError(context, request, response);
            }
        });
    }

    /**
     * 创建支付记录列表查询请求
     */
    public static <T> GetRequest<T> createRecordQueryRequest(Context context, String tag, String deviceSn, String userId, String module, String entityName, int page, int limit) {
        String path = "/order_app/records";
        String url = buildApiUrl(path);
        GetRequest<T> request = OkGo.get(url);
        request.tag(tag);
        String method = request.getMethod().toString();
        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));

        if (!TextUtils.isEmpty(deviceSn)) {
            request.params("device_sn", deviceSn);
        }
        if (!TextUtils.isEmpty(userId)) {
            request.params("user_id", userId);
        }
        if (!TextUtils.isEmpty(module)) {
            request.params("module", module);
        }
        // page and per_page are forwarded exactly as given, with no range check.
        request.params("entity_name", entityName);
        request.params("page", page);
        request.params("per_page", limit);
        return request;
    }

    /**
     * 获取支付记录的列表
     */
    public static void queryRecords(final Context context, String tag, String deviceSn, String userId, String module, String entityName, int page, int limit, final ResultCallback<ResultModel<RecordModel>> callback) {
        final GetRequest<ResultModel<RecordModel>> request = createRecordQueryRequest(context, tag, deviceSn, userId, module, entityName, page, limit);
        // RecordListCallback parses the body into ResultModel<RecordModel>. The error path still
        // passes the caller whatever body the failed response carries.
        request.execute(new RecordListCallback() {
            @Override
            public void onSuccess(Response<ResultModel<RecordModel>> response) {
                if (PayManager.isContextInvalid(context)) return;

                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onError(Response<ResultModel<RecordModel>> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) {
                    callback.onResult(response.body());
                }
                logPayError(context, request, response);
            }
        });
    }

    /**
     * 创建查询商品信息的请求
     */
    public static <T> GetRequest<T> createProductRequest(Context context, String tag, String productId, String priceProductId, String priceType) {
        // productId may be a "-"-joined list of ids (see fetchPayPoints). Because it sits inside
        // the path, it is also part of the signed request line.
        String path = "/order_app/products/" + productId;
        String url = buildApiUrl(path);
        GetRequest<T> request = OkGo.get(url);
        // The price override parameters are sent only as a pair: if either value is empty, neither
        // is sent.
        if (!TextUtils.isEmpty(priceProductId) && !TextUtils.isEmpty(priceType)) {
            request.params("price_product_id", priceProductId);
            request.params("price_type", priceType);
        }

        request.tag(tag);

        String method = request.getMethod().toString();

        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));
        return request;
    }

    /**
     * 获取支付点的商品信息
     */
    public static void fetchPayPoints(final Context context, String tag, PayParams params, final ResultCallback<PayPointModel> callback) {
        // TypeToken keeps the generic List element type, so the product JSON deserializes to
        // Products objects instead of raw maps.
        Type type = new TypeToken<List<PayParams.Products>>() {
        }.getType();
        List<PayParams.Products> productsList = (List<PayParams.Products>) JsonUtils.fromJson(params.getProductString(), type);
        StringBuilder idsBuilder = new StringBuilder();
        // Joins the ids with "-", so ids a, b and c become "a-b-c". A single product gives just
        // its id, and an empty list leaves the final path segment empty.
        for (int i = 0; i < productsList.size(); i++) {
            PayParams.Products products = productsList.get(i);
            if (i != 0) {
                idsBuilder.append("-");
            }
            idsBuilder.append(products.getId());

        }
        final GetRequest<PayPointModel> request = createProductRequest(context, tag, idsBuilder.toString(), params.getPriceProductId(), params.getPriceType());
        request.execute(new JsonCallback<PayPointModel>() {
            @Override
            public void onSuccess(Response<PayPointModel> response) {
                if (PayManager.isContextInvalid(context)) return;

                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onError(Response<PayPointModel> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) {
                    callback.onResult(response.body());
                }
                logPayError(context, request, response);
            }
        });
    }

    /**
     * 创建生成订单的请求
     */
    public static <T> PostRequest<T> createOrderRequest(Context context, String tag, PayParams params) {
        String path = "/order_app/orders";
        String url = buildApiUrl(path);
        PostRequest<T> request = OkGo.post(url);

        request.tag(tag);

        String method = request.getMethod().toString();

        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));

        // installation_id is expected to be set already; createOrder makes sure of this before it
        // calls postOrder.
        request.params("installation_id", params.getInstallationId());
        Type type = new TypeToken<List<PayParams.Products>>() {
        }.getType();
        List<PayParams.Products> productsList = (List<PayParams.Products>) JsonUtils.fromJson(params.getProductString(), type);

        // Each product becomes an object holding "id" and, when present, "parameters" turned into
        // a string with toString. The whole array is sent as one JSON string field.
        JsonArray jsonArray = new JsonArray();
        for (PayParams.Products product : productsList) {
            JsonObject productJson = new JsonObject();
            productJson.addProperty("id", product.getId());
            if (product.getParameters() != null) {
                productJson.addProperty("parameters", product.getParameters().toString());
            }
            jsonArray.add(productJson);
        }
        request.params("products", jsonArray.toString());

        // A known record_id replaces the entity fields. Either an existing record is referenced,
        // or a new entity's name and attributes are sent, never both.
        if (!TextUtils.isEmpty(params.getRecordId())) {
            request.params("record_id", params.getRecordId());
        } else {
            request.params("entity_name", params.getEntityName());

            request.params("entity_attributes", JsonUtils.toJson(params.getEntityAttributes()));
        }

        request.params("module", params.getModule());

        if (!TextUtils.isEmpty(params.getUserId())) {
            request.params("user_id", params.getUserId());
        }

        if (!TextUtils.isEmpty(params.getSubject())) {
            request.params("subject", params.getSubject());
        }
        if (!TextUtils.isEmpty(params.getDescription())) {
            request.params("description", params.getDescription());
        }
        // By amount: 0.01 is sent only when Logger.debug is on, any other non-null amount is
        // always sent, and a null amount sends nothing.
        if (params.getCustomAmount() != null) {
            //debug包 1分钱测试用
            if (params.getCustomAmount().floatValue() == 0.01f && Logger.debug) {
                request.params("custom_amount", params.getCustomAmount());
            } else if (params.getCustomAmount().floatValue() != 0.01f) {
                //非0.01的金额
                request.params("custom_amount", params.getCustomAmount());
            }
        }
        if (!TextUtils.isEmpty(params.getCouponId())) {
            request.params("coupon_id", params.getCouponId());
        }

        if (!TextUtils.isEmpty(params.getExtendInfo())) {
            request.params("extend_info", params.getExtendInfo());
        }

        request.params("channel", params.getChannel());

        if (!TextUtils.isEmpty(params.getLocation())) {
            request.params("location", params.getLocation());
        }
        // The same pair rule as in createProductRequest: both price fields are sent, or neither.
        if (!TextUtils.isEmpty(params.getPriceProductId()) && !TextUtils.isEmpty(params.getPriceType())) {
            request.params("price_product_id", params.getPriceProductId());
            request.params("price_type", params.getPriceType());
        }

        return request;
    }

    /**
     * 生成订单，没有安装ID时先获取
     */
    public static void createOrder(final Context context, final String tag, final PayParams params, final ResultCallback<PayOrderModel> callback) {
        // The installation id is resolved in this order: the one already in params, then the
        // cached id for the current app version, then a fresh registration. postOrder runs only
        // once an id is known.
        if (TextUtils.isEmpty(params.getInstallationId())) {

            String version = (String) PreferenceWriter.getValue(context, "talvavan_pay_version_id", "");
            String savedInstallationId = null;
            if (version.equals(AppUtils.getVersionName(context))) {
                savedInstallationId = (String) PreferenceWriter.getValue(context, "talvavan_pay_installed_id", "");
            }

            if (!TextUtils.isEmpty(savedInstallationId)) {//保存过安裝ID，无需在获取ID直接生成订单
                // The id is written into params, so the caller's PayParams object still holds it
                // after this call.
                params.setInstallationId(savedInstallationId);
                postOrder(context, tag, params, callback);
                return;
            }
            //之前没有保存过安裝ID,或则改版本后保存的ID是上个版本ID，所以就去重新获取安裝ID，然后自动保存安裝ID
            registerInstallation(context, tag, new ResultCallback<String>() {
                @Override
                public void onResult(String installationId) {
                    // A failed registration ends the flow with a null order result, and no order
                    // request is sent.
                    if (TextUtils.isEmpty(installationId)) {
                        callback.onResult(null);
                        return;
                    }
                    params.setInstallationId(installationId);
                    postOrder(context, tag, params, callback);
                }
            });

        } else {//不用获取Id
            postOrder(context, tag, params, callback);
        }
    }

    /**
     * 生成订单
     */
    private static void postOrder(final Context context, String tag, final PayParams params, final ResultCallback<PayOrderModel> callback) {
        final PostRequest<PayOrderModel> request = createOrderRequest(context, tag, params);
        request.execute(new JsonCallback<PayOrderModel>() {
            @Override
            public void onSuccess(Response<PayOrderModel> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onError(Response<PayOrderModel> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) {
                    // Errors report null rather than the error body, so a null result is the only
                    // failure signal the caller gets here.
                    callback.onResult(null);
                }
                logPayError(context, request, response);
            }
        });
    }

    /**
     * 创建查询订单的请求
     */
    public static <T> GetRequest<T> createOrderQueryRequest(Context context, String tag, String orderId) {
        // orderId is placed in the path, which is then signed together with the rest of the
        // request line.
        String path = "/order_app/orders/" + orderId;
        String url = buildApiUrl(path);
        GetRequest<T> request = OkGo.get(url);

        request.tag(tag);

        String method = request.getMethod().toString();

        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));

        return request;
    }

    /**
     * 查询订单的详细信息
     */
    public static void queryOrder(final Context context, String tag, String orderId, final ResultCallback<PayOrderModel> callback) {
        final GetRequest<PayOrderModel> request = createOrderQueryRequest(context, tag, orderId);
        request.execute(new JsonCallback<PayOrderModel>() {
            @Override
            public void onSuccess(Response<PayOrderModel> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onError(Response<PayOrderModel> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) {
                    callback.onResult(response.body());
                }
                logPayError(context, request, response);
            }
        });
    }

    /**
     * 轮询查询订单的支付状态
     */
    public static void pollOrderStatus(final Context context, final String tag, final Handler handler, final String orderId, final int attempt, final ResultCallback<PayOrderModel> callback) {
        // Each attempt issues a fresh query. An unpaid result or an error schedules the next
        // attempt 1.5 seconds later on handler for as long as attempt is at most 2. Starting from
        // attempt 0 this gives at most four requests (attempts 0 to 3) before the last body is
        // handed over.
        final GetRequest<PayOrderModel> request = createOrderQueryRequest(context, tag, orderId);
        request.execute(new JsonCallback<PayOrderModel>() {
            @Override
            public void onSuccess(Response<PayOrderModel> response) {
                if (PayManager.isContextInvalid(context)) return;
                // A paid order ends polling at once. A null body counts as unpaid and is retried
                // like any other unpaid result.
                if (response.body() != null && response.body().isPay()) {
                    if (callback != null) {
                        callback.onResult(response.body());
                    }
                } else {
                    // The delayed retry runs on the handler's thread and passes attempt + 1, so
                    // the chain stops once attempt goes past 2.
                    if (attempt <= 2) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {//每间隔1.5秒自己调自己
                                pollOrderStatus(context, tag, handler, orderId, attempt + 1, callback);
                            }
                        }, 1500);
                    } else {
                        // After the final attempt the callback gets the last body even though it
                        // is unpaid, so callers must check isPay themselves.
                        if (callback != null) {
                            callback.onResult(response.body());
                        }
                    }
                }
            }

            @Override
            public void onError(Response<PayOrderModel> response) {
                if (PayManager.isContextInvalid(context)) return;
                // Errors follow the same retry limit as unpaid results, so a flaky network still
                // gets the full number of attempts.
                if (attempt <= 2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollOrderStatus(context, tag, handler, orderId, attempt + 1, callback);
                        }
                    }, 1500);
                } else {
                    if (callback != null) {
                        callback.onResult(response.body());
                    }
                }
                // Every failed attempt is logged, including attempts that are followed by a retry.
                logPayError(context, request, response);
            }
        });
    }

    /**
     * 支付渠道列表查询的请求
     */
    public static <T> GetRequest<T> createChannelsRequest(Context context, String tag, String appId) {
        // appId is part of the signed path, so each app's channel list is a separate resource.
        String path = "/order_app/apps/" + appId + "/channels";
        String url = buildApiUrl(path);
        GetRequest<T> request = OkGo.get(url);

        request.tag(tag);

        String method = request.getMethod().toString();

        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));

        return request;
    }

    /**
     * 获取支付渠道列表
     */
    public static void fetchChannels(final Context context, String tag, String appId, final ResultCallback<ResultModel<PayChannelModel>> callback) {
        final GetRequest<ResultModel<PayChannelModel>> request = createChannelsRequest(context, tag, appId);
        request.execute(new JsonCallback<ResultModel<PayChannelModel>>() {
            @Override
            public void onSuccess(Response<ResultModel<PayChannelModel>> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onError(Response<ResultModel<PayChannelModel>> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) {
                    callback.onResult(response.body());
                }
                logPayError(context, request, response);
            }
        });
    }


    /**
     * 创建服务说明图片请求
     */
    public static <T> GetRequest<T> createIntroducerImageRequest(Context context, String tag) {
        String path = "/order_app/apppages";
        String url = buildApiUrl(path);
        GetRequest<T> request = OkGo.get(url);

        request.tag(tag);

        String method = request.getMethod().toString();

        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));

        request.params("type", "service_link");

        // Results are cached under a fixed key. With IF_NONE_CACHE_REQUEST a cached entry is used
        // instead of a network call, and the network is used only when no cache exists.
        request.cacheKey("talvavan_pay_introducer_img");
        request.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);

        // cacheTime is given in milliseconds. DailyCachePolicy, built from this request, is
        // installed as the cache policy alongside it.
        request.cacheTime(1000L);
        request.cachePolicy(new DailyCachePolicy<>(request));

        return request;
    }

    /**
     * 获取服务说明图片
     */
    public static void fetchIntroducerImage(final Context context, String tag, final ResultCallback<String> callback) {

        final GetRequest<String> request = createIntroducerImageRequest(context, tag);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Fresh and cached responses go through the same parsing, so the callback may be
                // fed from either source.
                parseImage(response.body());
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                parseImage(response.body());
            }

            private void parseImage(String body) {
                // The Context check lives inside parseImage, so it covers both the network and the
                // cache paths.
                if (PayManager.isContextInvalid(context)) return;

                String image = null;

                try {

                    JSONObject dataJson = new JSONObject(body);
                    JSONArray imageArray = dataJson.getJSONArray("list");
                    if (imageArray != null && imageArray.length() > 0) {
                        // Only the "image" of the first "list" entry is used. An empty list,
                        // missing keys or invalid JSON all produce null.
                        image = imageArray.getJSONObject(0).getString("image");
                    }
                } catch (Exception ignored) {
                }
                if (callback != null) {
                    callback.onResult(image);
                }

            }

            @Override
            public void onError(Response<String> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 创建上传订单信息的请求
     */
    public static <T> PostRequest<T> createUploadOrdersRequest(Context context, String tag, List<UploadOrderModel> orders) {
        String path = "/order_app/orders/upload";
        String url = buildApiUrl(path);
        PostRequest<T> request = OkGo.post(url);

        request.tag(tag);

        String method = request.getMethod().toString();

        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));

        // The orders list is serialized into a single JSON string field.
        request.params("orders", JsonUtils.toJson(orders));
        return request;
    }

    /**
     * 创建绑定用户账号的请求
     */
    public static <T> PostRequest<T> createBindAccountRequest(Context context, String tag, String installationId, String userId) {
        String path = "/order_app/bind/account";
        String url = buildApiUrl(path);
        PostRequest<T> request = OkGo.post(url);

        request.tag(tag);

        String method = request.getMethod().toString();

        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));

        request.params("installation_id", installationId);
        request.params("user_id", userId);
        return request;
    }

    /**
     * 使用保存的或重新获取的安装ID绑定用户账号
     */
    public static void bindAccountAuto(Context context, String tag, String userId, ResultCallback<Boolean> callback) {
        // Passing null as the installation id sends bindAccount down its cached-or-register path.
        bindAccount(context, tag, null, userId, callback);
    }

    /**
     * 绑定id
     */
    public static void bindAccount(final Context context, final String tag, String installationId, final String userId, final ResultCallback<Boolean> callback) {

        // Uses the same resolution order as createOrder: the given id, then the cached id for the
        // current version, then a new registration.
        if (TextUtils.isEmpty(installationId)) {

            String version = (String) PreferenceWriter.getValue(context, "talvavan_pay_version_id", "");
            String savedInstallationId = null;
            if (version.equals(AppUtils.getVersionName(context))) {
                savedInstallationId = (String) PreferenceWriter.getValue(context, "talvavan_pay_installed_id", "");
            }

            if (!TextUtils.isEmpty(savedInstallationId)) {
                postBindAccount(context, tag, savedInstallationId, userId, callback);
                return;
            }


            registerInstallation(context, tag, new ResultCallback<String>() {
                @Override
                public void onResult(String installationId) {
                    if (TextUtils.isEmpty(installationId)) {
                        // A failed registration reports false, and no bind request is sent.
                        callback.onResult(false);
                        return;
                    }
                    postBindAccount(context, tag, installationId, userId, callback);
                }
            });
        } else {
            postBindAccount(context, tag, installationId, userId, callback);
        }
    }

    public static void postBindAccount(final Context context, String tag, String installationId, String userId, final ResultCallback<Boolean> callback) {
        PostRequest<String> request = createBindAccountRequest(context, tag, installationId, userId);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (PayManager.isContextInvalid(context)) return;
                // Only 2xx statuses count as success. For example, 204 gives true, while any
                // status outside 200 to 299 that still reaches onSuccess gives false.
                int code = response.code();
                if (code < 300 && code >= 200) {
                    if (callback != null) callback.onResult(true);
                } else {
                    if (callback != null) callback.onResult(false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) callback.onResult(false);
            }
        });
    }

    /**
     * 创建查询优惠券列表的请求
     */
    public static <T> GetRequest<T> createCouponListRequest(Context context, String tag, String userId, String appId, String prizeRule, String extend1, String extend2) {
        String path = "/order_app/coupons";
        String url = buildApiUrl(path);
        GetRequest<T> request = OkGo.get(url);

        request.tag(tag);

        String method = request.getMethod().toString();

        request.headers(buildSignedHeaders(getApiHost(), method, path));
        request.headers(buildCommonHeaders(context));

        // user_id and app_id are always sent; the three optional filters are added only when
        // non-empty.
        request.params("user_id", userId);
        request.params("app_id", appId);
        if (!TextUtils.isEmpty(prizeRule))
            request.params("prizerule", prizeRule);

        if (!TextUtils.isEmpty(extend1))
            request.params("extend1", extend1);

        if (!TextUtils.isEmpty(extend2))
            request.params("extend2", extend2);

        // Coupons are requested in ascending order of expiry, so the soonest-expiring coupon comes
        // first.
        request.params("order_by", "expired_at");
        request.params("sort", "asc");
        return request;
    }

    /**
     * 获取优惠券列表
     *
     * @param prizeRule （可选）
     * @param extend1   （可选）扩展参数1
     * @param extend2   （可选）扩展参数2
     */
    public static void fetchCoupons(Context context, String tag, String userId, String appId, String prizeRule, String extend1, String extend2, final ResultCallback<List<CouponModel>> callback) {
        // The TypeToken is passed to JsonCallback because erasure would otherwise lose the List
        // element type.
        Type type = new TypeToken<List<CouponModel>>() {
        }.getType();
        final GetRequest<List<CouponModel>> request = createCouponListRequest(context, tag, userId, appId, prizeRule, extend1, extend2);
        request.execute(new JsonCallback<List<CouponModel>>(type) {
            @Override
            public void onSuccess(Response<List<CouponModel>> response) {
                if (PayManager.isContextInvalid(context)) return;

                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onError(Response<List<CouponModel>> response) {
                if (PayManager.isContextInvalid(context)) return;
                if (callback != null) {
                    // Errors produce null rather than an empty list.
                    callback.onResult(null);
                }
            }
        });
    }

    public static <T> GetRequest<T> createChargeRequest(Context context, String tag, String orderId, String channelId, String module) {
        // Charge requests go to the money host. That same host is passed to buildSignedHeaders, so
        // the Host header matches the URL.
        String host = getMoneyHost();
        String path = "/api/v1/charge";
        String url = buildUrl(path, host);
        GetRequest<T> request = OkGo.get(url);
        request.tag(tag);
        request.headers(buildSignedHeaders(host, request.getMethod().toString(), path));
        request.headers(buildCommonHeaders(context));

        request.params("order_id", orderId);
        request.params("channel_id", channelId);
        // app_id is a fixed constant here, not a parameter of this method.
        request.params("app_id", "30");
        request.params("module", module);
        return request;
    }

    /**
     * 发起支付
     */
    public static void fetchCharge(final Context context, String tag, String orderId, String channelId, String module, final ResultCallback<String> callback) {
        final GetRequest<String> request = createChargeRequest(context, tag, orderId, channelId, module);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (PayManager.isContextInvalid(context)) return;
                // The callback receives the raw response string without any parsing.
                callback.onResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (PayManager.isContextInvalid(context)) return;
                callback.onResult(null);
                logPayError(context, request, response);
            }
        });
    }

    public static <T> GetRequest<T> createAdjustPriceRequest(Context context, String tag, String orderId, String couponCode) {
        // Price adjustment uses the zxcs host, both in the URL and in the signed headers.
        String host = getZxcsHost();
        String path = "/api/v1/orders/adjustprice";
        String url = buildUrl(path, host);
        GetRequest<T> request = OkGo.get(url);
        request.tag(tag);
        request.headers(buildSignedHeaders(host, request.getMethod().toString(), path));
        request.headers(buildCommonHeaders(context));

        request.params("order_id", orderId);
        request.params("coupon_code", couponCode);
        return request;
    }

    /**
     * 调整价格
     */
    public static void adjustPrice(final Context context, String tag, String orderId, String couponCode, final ResultCallback<String> callback) {
        final GetRequest<String> request = createAdjustPriceRequest(context, tag, orderId, couponCode);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (PayManager.isContextInvalid(context)) return;
                // As with fetchCharge, the raw body string is passed on unparsed.
                callback.onResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (PayManager.isContextInvalid(context)) return;
                callback.onResult(null);
                logPayError(context, request, response);
            }
        });
    }

    /**
     * Sends the request URL and the response's exception text to StatsAgent. Any failure while
     * reporting is swallowed, so logging never interrupts the payment flow.
     */
    public static void logPayError(Context context, Request request, Response response) {
        try {
            StatsAgent.trackEvent(context, "V3_pay_error_msg", "接口：" + request.getUrl() + "，错误信息：" + response.getException());
        } catch (Exception e) {
        }
    }
}
