/*
 * A singleton that builds each request with HttpRequest.Builder, sets a method code and hands it
 * to HttpExecutor, which passes the reply to the caller's HttpCallback. Most calls go through send
 * with the shared TAG. getMasterOrders and commitMasterComment take the caller's own tag, so only
 * cancelRequests with that tag stops them. No Context is passed in; every request first fetches
 * the Application by reflection. commitMasterComment returns a cold Observable that sends only
 * when subscribed.
 */
package com.velviria.name.core.repository.network;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpExecutor;
import com.velviria.base.http.error.HttpError;
import com.velviria.base.http.HttpRequest;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.Callable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 问大师服务（ApiUrls.askMasterUrl）的请求：大师、评价、求测人资料、图片、订单与问答。
 * 每个请求都以 "HTTP_TAG" 标记，页面关闭时 HttpExecutor.cancel("HTTP_TAG") 取消；答复原样（JSON 文本）交给回调。
 */
public class OrderRepository {
    /**
     * Public so that pages can cancel every send-based request at once by this tag.
     */
    public static final String TAG = "HTTP_TAG";
    /**
     * Method codes for HttpRequest.Builder.setMethod; that builder defines their meaning, so the
     * numbers must stay as they are.
     */
    private static final int GET = 0;
    private static final int POST = 1;
    private static final int DELETE = 3;

    private static OrderRepository instance;

    /**
     * Synchronized lazy creation gives one instance per process.
     */
    public static synchronized OrderRepository getInstance() {
        if (instance == null) {
            instance = new OrderRepository();
        }
        return instance;
    }

    /**
     * Reads the current Application through ActivityThread.currentApplication by reflection; a
     * failing lookup becomes an IllegalStateException thrown to the caller of the request method.
     */
    private static Context context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(HttpRequest.Builder builder, int method, HttpCallback<String> callback) {
        HttpExecutor.getInstance(context()).execute(builder.setMethod(method).build(), callback, TAG);
    }

    /** 大师详情 */
    public void getDaShiInfo(long masterId, HttpCallback<String> callback) {
        // masterId is appended with no separator, so masterDetailsUrl must end with one; id 42
        // gives masterDetailsUrl + "42".
        send(new HttpRequest.Builder(ApiUrls.masterDetailsUrl + masterId), GET, callback);
    }

    /** 大师详情（服务列表），与 getDaShiInfo 同一接口 */
    public void getMasterInfo(long masterId, HttpCallback<String> callback) {
        getDaShiInfo(masterId, callback);
    }

    /** 某分类的大师 */
    public void getMasters(int categoryId, HttpCallback<String> callback) {
        send(new HttpRequest.Builder(ApiUrls.mastersUrl).addParam("category_id", categoryId), GET, callback);
    }

    /** 大师回答过的问题 */
    public void getMasterAnswers(long masterId, HttpCallback<String> callback) {
        send(new HttpRequest.Builder(ApiUrls.masterDetailsUrl + masterId + "/answers"), GET, callback);
    }

    /** 大师的评价，page 从 1 起 */
    public void getEvaluates(long masterId, int page, HttpCallback<String> callback) {
        send(new HttpRequest.Builder(ApiUrls.masterDetailsUrl + masterId + "/evaluates").addParam("page", page), GET, callback);
    }

    /** 在线咨询的服务 */
    public void getOnlineServices(HttpCallback<String> callback) {
        send(new HttpRequest.Builder(ApiUrls.servicesOnlineUrl), GET, callback);
    }

    /** 评价订单 */
    public void commentOrder(long askId, String orderType, long serviceId, String token, long masterId, int score,
                             String content, boolean anonymous, HttpCallback<String> callback) {
        // anonymous becomes "yes" or "no", and the access token travels as an ordinary request
        // parameter.
        send(new HttpRequest.Builder(ApiUrls.asksUrl + "/" + askId + "/comments")
                .addParam("order_type", orderType).addParam("service_id", serviceId).addParam("access_token", token)
                .addParam("master_id", masterId).addParam("score", score).addParam("content", content)
                .addParam("is_anonymous", anonymous ? "yes" : "no"), POST, callback);
    }

    /** 保存过的求测人资料 */
    public void getUserInfoList(String uid, HttpCallback<String> callback) {
        send(new HttpRequest.Builder(ApiUrls.usersUrl + "/" + uid + "/infos"), GET, callback);
    }

    public void deleteUserInfo(String uid, long id, HttpCallback<String> callback) {
        // Sent with method code 3, and the record id is the last path segment.
        send(new HttpRequest.Builder(ApiUrls.usersUrl + "/" + uid + "/infos/" + id), DELETE, callback);
    }

    /** 上传图片（Base64），答复为 [{"id":..,"url":..}] */
    public void uploadImages(List<String> paths, HttpCallback<String> callback) {
        HttpRequest.Builder builder = new HttpRequest.Builder(ApiUrls.askImageUrl);
        try {
            // Each path i adds image{i}, the whole file Base64-encoded without line breaks, and
            // name{i}, its file name; two paths send image0, name0, image1 and name1. Files are
            // read fully into memory, and Base64 makes them about a third larger. An empty list
            // sends a POST with no parameters.
            for (int i = 0; i < paths.size(); i++) {
                builder.addParam("image" + i, Base64.encodeToString(readFile(paths.get(i)), Base64.NO_WRAP));
                builder.addParam("name" + i, new File(paths.get(i)).getName());
            }
        } catch (IllegalStateException e) {
            // readFile wraps an IOException in an IllegalStateException, whose message is then the
            // cause's toString. The callback receives that message and no request is sent.
            callback.onError(new HttpError(e.getMessage()));
            return;
        }
        send(builder, POST, callback);
    }

    private static byte[] readFile(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** 在线问题的问答 */
    public void getAnswers(long askId, HttpCallback<String> callback) {
        send(new HttpRequest.Builder(ApiUrls.onlineAsksUrl + "/" + askId + "/answers"), GET, callback);
    }

    public void markAnswerRead(long askId, String answer, HttpCallback<String> callback) {
        send(new HttpRequest.Builder(ApiUrls.onlineAsksUrl + "/" + askId + "/read").addParam("answer", answer), POST, callback);
    }

    public void deleteOrder(String orderSn, String uid, HttpCallback<String> callback) {
        // Deletion here is a POST to the /delete path, not the DELETE code.
        send(new HttpRequest.Builder(ApiUrls.ordersUrl + "/" + orderSn + "/delete").addParam("uid", uid), POST, callback);
    }

    /** 追问 */
    public void addFollowUp(String uid, long masterId, long askId, String orderSn, String content, String pic,
                            HttpCallback<String> callback) {
        // pic is sent unchanged as the attachments value.
        send(new HttpRequest.Builder(ApiUrls.deepnessAsksUrl).addParam("uid", uid).addParam("master_id", masterId)
                .addParam("ask_id", askId).addParam("order_sn", orderSn).addParam("content", content)
                .addParam("attachments", pic), POST, callback);
    }

    /** 结束服务 */
    public void finishService(long askId, HttpCallback<String> callback) {
        send(new HttpRequest.Builder(ApiUrls.asksUrl + "/" + askId + "/finish"), POST, callback);
    }

    /** 已付款的提问：payData 为 DaShiPayData 的 JSON，payOrderId 为支付订单号 */
    public void createAsk(String payData, String payOrderId, HttpCallback<String> callback) {
        send(new HttpRequest.Builder(ApiUrls.asksUrl).addParam("data", payData).addParam("pay_order_id", payOrderId), POST, callback);
    }

    /** 大师起名订单（ApiUrls.masterUrl），按设备号 */
    public void getMasterOrders(Object tag, String deviceId, HttpCallback<String> callback) {
        // Tagged with the caller's tag rather than TAG, so cancel("HTTP_TAG") does not stop it.
        HttpExecutor.getInstance(context()).execute(new HttpRequest.Builder(ApiUrls.masterUrl + "/orders")
                .addParam("device_id", deviceId).setMethod(GET).build(), callback, tag);
    }

    /** 评价大师起名订单，答复 {"state":true|false}；请求以 tag 标记，cancelRequests(tag) 可取消 */
    public Observable<String> commitMasterComment(final Object tag, String orderId, HttpParams params) {
        HttpRequest.Builder builder = new HttpRequest.Builder(ApiUrls.masterUrl + "/orders/" + orderId + "/comment");
        // Only the URL parameter map of params is copied; any file parameters in params are not
        // sent.
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            builder.addParam(e.getKey(), e.getValue());
        }
        final HttpRequest request = builder.setMethod(POST).build();
        // Built now and sent later: the Callable runs the blocking execute on the subscriber's
        // scheduler, and every subscription sends the request again.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return HttpExecutor.getInstance(context()).execute(request, tag);
            }
        });
    }

    public void cancelRequests(Object tag) {
        // Stops the requests tagged with tag; passing TAG stops every send-based call.
        HttpExecutor.getInstance(context()).cancel(tag);
    }
}
