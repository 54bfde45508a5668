/*
 * Receives Application activity lifecycle callbacks and turns them into automatic tracking calls
 * on the DataTracker singleton. Creation and destruction of activities that implement Trackable
 * mark app start and end. Creation flushes pending data asynchronously, runs the activity's
 * track() hook and may log $StartApp; destruction clears the common attributes, logs $EndApp and
 * flushes. Each activity start calls startEvent with a key from DeviceInfo.describeValue, and each
 * stop reports $Scan under that same key.
 */
package com.velviria.lamandys.liba_datapick.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.lamandys.liba_datapick.storage.AppConfig;
import com.velviria.lamandys.liba_datapick.device.DeviceInfo;
import com.velviria.lamandys.liba_datapick.device.Logger;
import com.velviria.lamandys.liba_datapick.device.PageNameResolver;

import java.util.Map;

import org.json.JSONObject;

/**
 * 自动采集activity 生命周期的信息
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (isTrackable(activity)) {
            DataTracker.getInstance().flushAsync();
            ((Trackable) activity).track();
            // $StartApp is skipped when the configured app id equals this literal, or when
            // DataTracker is in track-only mode.
            if(!"O01".equals(AppConfig.getInstance().getAppId())
                    && !DataTracker.getInstance().getTrackOnly()) {
                JSONObject object = new JSONObject();
                DataTracker.getInstance()
                        .trackAutoEvent("$StartApp", object);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String distinctId = DeviceInfo.describeValue(activity);
        DataTracker.getInstance().startEvent(distinctId);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            // The title defaults to the resolved view title. A non-empty entry in the common
            // attributes, stored under the activity's describeObject key, overrides it.
            String pageName = PageNameResolver.getViewTitle(activity, (View) null);
            String mac = DeviceInfo.describeObject(activity);
            Map<String, String> commonAttrs = DataTracker.getInstance().getCommonAttrs();
            if (commonAttrs.containsKey(mac)) {
                String page = commonAttrs.get(mac);
                if (!TextUtils.isEmpty(page)) {
                    pageName = page;
                }
            }
            String distinctId = DeviceInfo.describeValue(activity);
            JSONObject object = new JSONObject();
            object.put("$title", pageName);
            object.put("$screen_name", activity.getClass().getCanonicalName());
            Logger.debugWithCaller("自动埋点:onActivityStopped:" + object.toString());
            DataTracker.getInstance()
                    .trackAutoEventForUser(distinctId, "$Scan", object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isTrackable(activity)) {
            // Common attributes, including the page-name overrides read in onActivityStopped, are
            // cleared before $EndApp is logged; flushLogs(false) runs before flush().
            DataTracker.getInstance().getCommonAttrs().clear();
            JSONObject object = new JSONObject();
            DataTracker.getInstance()
                    .trackAutoEvent("$EndApp", object);
            DataTracker.getInstance().flushLogs(false);
            DataTracker.getInstance().flush();
        }
    }

    private boolean isTrackable(Activity activity) {
        return (activity instanceof Trackable);
    }
}
