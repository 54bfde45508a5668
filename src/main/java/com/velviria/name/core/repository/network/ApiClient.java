/*
 * Builds GET requests for three name-service replies, each parsed by ResponseConverter into a
 * fixed bean class and returned as an RxJava Observable of the body. Requests read the library
 * cache first and go to the network only when no copy exists. A shared, lazily created instance
 * holds the channel code read at construction. Each request carries a caller tag, so cancelRequest
 * can stop a group of them.
 */
package com.velviria.name.core.repository.network;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;
import com.velviria.name.core.bean.JieMingBean;
import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.bean.XiYongShenModel;
import com.velviria.name.core.commom.BaseNameApplication;
import com.velviria.name.core.repository.network.converter.ResponseConverter;

import io.reactivex.Observable;

import oms.mmc.analytics.StatsAgent;

/**
 * ApiClient
 *
 */
public class ApiClient {
    private static ApiClient instance;

    /**
     * Synchronized so two threads cannot both see null and each build a client; the constructor is
     * public, so other instances can still be made directly.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static String productType = "name";

    public static String productId = "2057";
    /**
     * 渠道号
     */
    public String channelCode;

    /**
     * Joined once at class load from productId, which is initialised first; later changes to
     * productId do not change appTag.
     */
    public static String appTag = "app_az_" + productId;

    public ApiClient() {
        // Read once per instance from the application context.
        channelCode = StatsAgent.getChannel(BaseNameApplication.getContext());
    }

    public <T> Observable<T> requestNameInfo(Object tag, String url, HttpParams params) {
        Request<T, ? extends Request> request = OkGo.get(url);
        request.tag(tag);
        request.params(params);
        // A stored copy under this request's cache key is returned when present; ResponseConverter
        // removes that key whenever a reply fails, so the next call goes to the network.
        request.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        // The bean class is fixed here while T is chosen by the caller, so T must fit NameInfo;
        // the unchecked cast means a mismatch shows up only where emitted items are used.
        request.converter(new ResponseConverter<T>(NameInfo.class, request.getCacheKey()));
        // ObservableBody emits only the converted body, not the wrapping response.
        return (Observable<T>) request.adapt(new com.lzy.okrx2.adapter.ObservableBody<T>());
    }

    public <T> Observable<T> requestXiYongShenModel(Object tag, String url, HttpParams params) {
        Request<T, ? extends Request> request = OkGo.get(url);
        request.tag(tag);
        request.params(params);
        request.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        request.converter(new ResponseConverter<T>(XiYongShenModel.class, request.getCacheKey()));
        return (Observable<T>) request.adapt(new com.lzy.okrx2.adapter.ObservableBody<T>());
    }

    public <T> Observable<T> requestJieMing(Object tag, String url, HttpParams params) {
        Request<T, ? extends Request> request = OkGo.get(url);
        request.tag(tag);
        request.params(params);
        request.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        request.converter(new ResponseConverter<T>(JieMingBean.class, request.getCacheKey()));
        return (Observable<T>) request.adapt(new com.lzy.okrx2.adapter.ObservableBody<T>());
    }

    /**
     * Cancels every pending request made with this tag, from any of the three request methods.
     */
    public void cancelRequest(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }


    public String getAppTag() {
        return appTag;
    }
}
