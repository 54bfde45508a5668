/*
 * Fetches a JSON object of online parameters for an app id, keeps the raw response text in
 * preferences under one key, and lets callers read single values from it. load schedules one
 * request per process, or one per call when debug logging is on, after a random delay. requestData
 * fetches through OkGo's cache and writes the body, and getParam parses the stored text again on
 * each call. The callback from the latest load call is kept in shared state and told when a fresh
 * or cached answer arrives.
 */
package oms.mmc.analytics;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;

import oms.mmc.util.ActivityUtils;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import com.velviria.name.core.util.PreferenceWriter;

public class OnlineConfig {
    private static OnlineConfig instance;

    private OnlineConfig() {
    }

    public static OnlineConfig getInstance() {
        if (null == instance) {
            synchronized (OnlineConfig.class) {
                if (null == instance) {
                    instance = new OnlineConfig();
                }
            }
        }
        return instance;
    }

    private String cacheKey = "onlineData";
    /**
     * Set by the first load so that later calls schedule nothing, unless debug logging is on.
     */
    private boolean loaded = false;
    private OnlineConfigCallback callback;

    public String getParam(Context context, String appArea, String defaultValue) {
        String content = (String) PreferenceWriter.getValue(context, cacheKey, "");
        content += "";
        if (TextUtils.isEmpty(content)) {
            return defaultValue;
        }
        try {
            JSONObject json = new JSONObject(content);
            // Gives defaultValue when nothing is stored, when the stored JSON lacks the key, or
            // when the text does not parse as a JSON object.
            return json.has(appArea) ? json.getString(appArea) : defaultValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public interface OnlineConfigCallback {
        void onFinished();
    }

    public void load(final Context context, String appproject, OnlineConfigCallback callback) {
        this.callback = callback;
        final String url = "https://generalapi.vendor.example/app/parameter?appid=" + appproject;
        if (Logger.debug) {
            // In debug mode the cache entry, keyed by this same URL in requestData, is dropped so
            // that the request goes to the network.
            CacheManager.getInstance().remove(url);
        }
        if (!loaded || Logger.debug) {
            loaded = true;
            // Math.random()*5 lies in [0,5), so the int cast gives 0–4 and the delay is 1–5
            // seconds; for example 0.73 → 3.65 → 3 → 4 → 4000 ms.
            int dela = (int) (Math.random() * 5) + 1;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The request is skipped if the context's activity finished during the delay.
                    if (ActivityUtils.isActivityFinished(context)) {
                        return;
                    }
                    requestData(context, url);
                }
            }, dela * 1000);
        }
    }

    @Deprecated
    public void load(final Context context, String appproject) {
        load(context, appproject, callback);
    }

    private void requestData(final Context context, String url) {
        // IF_NONE_CACHE_REQUEST answers from the URL-keyed cache entry while it is under two hours
        // old (7,200,000 ms), and otherwise goes to the network.
        OkGo.<String>get(url).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime(2 * 60 * 60 * 1000).cacheKey(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }
                PreferenceWriter.putValue(context, cacheKey, response.body());
                if (callback != null) {
                    callback.onFinished();
                }
            }

            // A cached answer (within the two hours) only tells the callback; the stored data
            // stays as it was. A failed request tells nobody.
            @Override
            public void onCacheSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }
}
