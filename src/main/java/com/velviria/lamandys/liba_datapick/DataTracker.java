/*
 * Collects analytics records through a process-wide singleton. The public track and info methods
 * pass an event name and an attribute JSON to enqueue, which adds any pending timer and submits an
 * EventTask to TaskExecutor. On that worker thread the task checks the name and merges in device
 * and app fields captured when the singleton was built. It then resolves the user id, adjusts the
 * phone and push fields, wraps everything in a log envelope and hands it to LogUploader.addLog.
 * Timers started by name live in eventTimers, guarded by synchronizing on that map.
 */
package com.velviria.lamandys.liba_datapick;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.lamandys.liba_datapick.events.UserIdEvent;
import com.velviria.lamandys.liba_datapick.events.UserProfile;
import com.velviria.lamandys.liba_datapick.presets.ClickEvent;
import com.velviria.lamandys.liba_datapick.presets.CustomEvent;
import com.velviria.lamandys.liba_datapick.presets.IdentifyEvent;
import com.velviria.lamandys.liba_datapick.presets.LoginEvent;
import com.velviria.lamandys.liba_datapick.presets.LogoutEvent;
import com.velviria.lamandys.liba_datapick.presets.OrderEvent;
import com.velviria.lamandys.liba_datapick.presets.PayEvent;
import com.velviria.lamandys.liba_datapick.presets.RegisterEvent;
import com.velviria.lamandys.liba_datapick.storage.AppConfig;
import com.velviria.lamandys.liba_datapick.enums.LogType;
import com.velviria.lamandys.liba_datapick.device.DeviceInfo;
import com.velviria.lamandys.liba_datapick.device.ElapsedTimer;
import com.velviria.lamandys.liba_datapick.device.Logger;
import com.velviria.lamandys.liba_datapick.core.ContextHolder;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DataTracker {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile DataTracker instance;

    /**
     * Cleared after the first cached device id lookup, so the lookup is not repeated even when it
     * returned an empty value.
     */
    private boolean needsImei = true;

    private String imei;
    /**
     * Both attribute maps are returned as the live objects by their getters, so a caller's changes
     * are seen by every other reader.
     */
    private Map<String, String> commonAttrs = new HashMap<>();
    private Map<String, String> specialAttrs = new HashMap<String, String>();

    /**
     * Read only in fillDeviceInfo, where a false value adds the imei field to each record.
     */
    private boolean enabled = false;
    private boolean started = false;
    private boolean trackOnly = false;

    /**
     * These values are read once, when the singleton is constructed, and reused by every task;
     * later changes in AppConfig or DeviceInfo do not reach these fields.
     */
    private String appId = AppConfig.getInstance().getAppId();
    private String productId = AppConfig.getInstance().getProductId();
    private String appVersion = DeviceInfo.getAppVersion();
    private String channel = DeviceInfo.getChannel();
    /**
     * Serves as the user_id fallback when no app user id is stored, and as original_id in
     * info-link records.
     */
    private String anonymousId = DeviceInfo.getSystemInfo();
    private String userAgent = DeviceInfo.getUserAgent();

    private String androidId = DeviceInfo.getAndroidId();
    private String macAddress = DeviceInfo.getMacAddress();
    /**
     * Keyed by the value passed as enqueue's first argument; an entry is removed when an event
     * consumes it.
     */
    private final Map<String, ElapsedTimer> eventTimers = new HashMap<String, ElapsedTimer>();
    private LogUploader uploader;

    /**
     * When ContextHolder has no context yet, uploader stays null; flush, flushLogs and flushAsync
     * then return early, but enqueued tasks still dereference it and fail.
     */
    private DataTracker() {
        final Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            initUploader(context);
        }
    }

    public static DataTracker getInstance() {

        // The unsynchronized check skips locking once the instance exists; the second check inside
        // the lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (DataTracker.class) {
                if (instance == null) {
                    instance = new DataTracker();
                }
            }
        }

        return instance;
    }

    private void initUploader(Context context) {
        uploader = new LogUploader(context);
    }

    public UserProfile.UserProfileBuilder createInfoBuilder() {
        return new UserProfile.UserProfileBuilder(LogType.INFO);
    }

    public UserProfile.UserProfileBuilder createInfoUpdateBuilder() {
        return new UserProfile.UserProfileBuilder(LogType.INFOUPDATE);
    }

    public UserIdEvent.UserIdEventBuilder createTrackBuilder() {
        return new UserIdEvent.UserIdEventBuilder();
    }

    /**
     * Same as startTimer: the name becomes the key that a later enqueue looks up.
     */
    public void startEvent(String eventName) {
        startTimer(eventName);
    }




    public IdentifyEvent.IdentifyEventBuilder createNamedBuilder(String eventName) {
       return new IdentifyEvent.IdentifyEventBuilder(eventName);
    }

    public RegisterEvent.RegisterEventBuilder createSettingsBuilder() {
        return new RegisterEvent.RegisterEventBuilder();
    }

    public LoginEvent.LoginEventBuilder createSessionBuilder() {
        return new LoginEvent.LoginEventBuilder();
    }

    public LogoutEvent.LogoutEventBuilder createDeviceBuilder() {
        return new LogoutEvent.LogoutEventBuilder();
    }

    public ClickEvent.ClickEventBuilder createUserBuilder() {
        return new ClickEvent.ClickEventBuilder();
    }

    public OrderEvent.OrderEventBuilder createProfileBuilder() {
        return new OrderEvent.OrderEventBuilder();
    }

    public PayEvent.PayEventBuilder createPushBuilder() {
        return new PayEvent.PayEventBuilder();
    }

    public CustomEvent.CustomEventBuilder createEventBuilder(String eventName) {
        return new CustomEvent.CustomEventBuilder(eventName);
    }

    //手动埋点 track
    public void trackEvent(String eventName, JSONObject attrs) {
        // A null first argument means no timer is looked up; sdk_method is recorded as track here
        // and as auto_track in trackAutoEvent.
        try {
            enqueue(null, LogType.TRACK, eventName, attrs, "track");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //自动埋点 auto_track
    public void trackAutoEvent(String eventName, JSONObject attrs) {
        try {
            enqueue(null, LogType.TRACK, eventName, attrs, "auto_track");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startTimer(String eventName) {
        synchronized (eventTimers) {
            // Starting again under the same name replaces the earlier timer, so elapsed time
            // counts from the latest call.
            eventTimers.put(eventName, new ElapsedTimer(TimeUnit.SECONDS));
        }
    }

    public void trackEventForUser(String id, String eventName, JSONObject attrs) {
        // The id goes to enqueue as the timer key, so a timer started under a name equal to id is
        // consumed and reported as $scan_time; the record's user_id still comes from AppConfig or
        // the attributes.
        try {
            enqueue(id, LogType.TRACK, eventName, attrs, "track");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //自动埋点 auto_track
    public void trackAutoEventForUser(String id, String eventName, JSONObject attrs) {
        try {
            enqueue(id, LogType.TRACK, eventName, attrs, "auto_track");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    public void info(JSONObject attrs) {
        try {
            // Info records carry no event name; their LogType drives the phone and push_brand
            // handling in EventTask.
            enqueue(null, LogType.INFO, null, attrs, "info");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void infoUpdate(JSONObject attrs) {
        try {
            enqueue(null, LogType.INFOUPDATE, null, attrs, "infoUpdate");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void infoLink(JSONObject attrs) {
        try {
            // For this type EventTask sends original_id instead of the attr object.
            enqueue(null, LogType.INFOLINK, null, attrs, "infoLink");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }







    /**
     * The get and the remove share one synchronized block, so a timer goes to at most one task:
     * after startTimer("a"), the first enqueue keyed "a" gets it, and a second gets null and adds
     * no $scan_time.
     */
    private void enqueue(String scanTime, LogType logType, String eventName, JSONObject attrs, String methodName) {
        ElapsedTimer eventTimer = null;
        if (scanTime != null) {
            synchronized (eventTimers) {
                eventTimer = eventTimers.get(scanTime);
                eventTimers.remove(scanTime);
            }
        }
        // The task later writes device fields into the caller's attrs object itself, not into a
        // copy.
        final EventTask eventTask = new EventTask(logType, eventName, attrs, methodName, eventTimer);

        TaskExecutor.getInstance().submit(eventTask);
    }

    /**
     * Only stops the upload scheduler through stopScheduler; pending records are neither sent nor
     * discarded here.
     */
    public void flush() {
        if (uploader == null) {
            return;
        }
        uploader.stopScheduler();
    }

    public void flushLogs(boolean isTaskImmediately) {
        if (uploader == null) {
            return;
        }
        // True sends without touching the schedule; false also restarts the 60-second countdown
        // through LogUploader.restartSchedulerIfNeeded.
        uploader.flush(isTaskImmediately);
    }

    /**
     * Runs on TaskExecutor; like flush and flushLogs, does nothing when no uploader was created.
     */
    public void flushAsync() {
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (uploader == null) {
                    return;
                }
                // Resends stored failed text plus cached record text and empties the in-memory
                // pending list.
                uploader.flushCached();
            }
        });
    }

    public boolean getStarted() {
        return started;
    }

    public boolean getTrackOnly() {
        return trackOnly;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public Map<String, String> getCommonAttrs() {
        return commonAttrs;
    }

    public Map<String, String> getSpecialAttrs() {
        return specialAttrs;
    }

    /**
     * True while a timer under this name is still waiting to be consumed by enqueue.
     */
    public boolean hasTimer(String eventName) {
        if (eventTimers == null) {
            return false;
        }
        return eventTimers.containsKey(eventName);
    }

    /**
     * Holds the arguments captured at enqueue time; the timer has already been removed from
     * eventTimers.
     */
    private class EventTask implements Runnable {

        private LogType logType;
        private String eventName;
        private JSONObject attributes;
        private String methodName;
        final ElapsedTimer timer;

        EventTask(LogType logType, String eventName, JSONObject attributes, String methodName, ElapsedTimer timer) {
            this.logType = logType;
            this.eventName = eventName;
            this.attributes = attributes;
            this.methodName = methodName;
            this.timer = timer;
        }

        @Override
        public void run() {
            try {
                // Only track records need a name, because the info methods pass null.
                if (logType.isTrack()) {
                    if (TextUtils.isEmpty(eventName)) {
                        // Caught at the end of run and printed, so the event is dropped before
                        // reaching the uploader.
                        throw new InvalidParameterException("eventName:事件名不能为空");
                    }
                }

                if (TextUtils.isEmpty(imei) && needsImei) {
                    imei = DeviceInfo.getCachedDeviceId();
                    needsImei = false;
                }

                // A null attrs is replaced so that fillDeviceInfo and the later puts have an
                // object to write into.
                if (attributes == null) {
                    attributes = new JSONObject();
                }

                fillDeviceInfo(attributes, timer);

                final JSONObject log = new JSONObject();
                final JSONObject sdk = new JSONObject();

                // Resolution order: the stored app user id, else anonymousId, then a non-empty
                // $app_userid attribute overrides both and is saved. For example, stored "" and
                // attribute "u7" give "u7", which later records then inherit.
                String userId = AppConfig.getInstance().getAppUserId();
                if (TextUtils.isEmpty(userId)) {
                    userId = anonymousId;
                }
                if(!TextUtils.isEmpty(attributes.optString("$app_userid", ""))) {
                    userId = attributes.optString("$app_userid", userId);
                    AppConfig.getInstance().setAppUserId(userId);
                }

                // Phone handling applies only when appId equals O01.
                if (appId.equals("O01")) {

                    String phone;
                    if (logType.isTrack()) {
                        // A $Login track event with a non-empty $phone stores it for later info
                        // records.
                        if (eventName.equals("$Login")) {
                            phone = attributes.optString("$phone", "");
                            if (!TextUtils.isEmpty(phone)) {
                                AppConfig.getInstance().setAppPhone(phone);
                            }
                        }
                    }

                    if (logType.isInfo()) {
                        phone = attributes.optString("$phone", "");
                        String phone_ = AppConfig.getInstance().getAppPhone();
                        // An incoming phone containing "*", such as "12**34", is replaced by the
                        // stored phone; an empty one is filled from it; any other value is kept.
                        if (!TextUtils.isEmpty(phone) && phone.contains("*") && !TextUtils.isEmpty(phone_)) {
                            attributes.put("$phone", phone_);
                        } else if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phone_)) {
                            attributes.put("$phone", phone_);
                        }
                    }
                }

                // For info and info-update records, a non-empty $token_phone keeps a given
                // $push_brand or defaults it to the lowercased device brand (BRAND "ABC" gives
                // "abc"); without a token, $push_brand is forced to empty.
                if (logType.isInfo() || logType.isInfo_update()) {
                    if (!TextUtils.isEmpty(attributes.optString("$token_phone", ""))) {
                        if (TextUtils.isEmpty(attributes.optString("$push_brand", ""))) {
                            attributes.put("$push_brand", android.os.Build.BRAND.toLowerCase());
                        }

                    } else {
                        attributes.put("$push_brand", "");
                    }
                }

                sdk.put("sdk_id", "android");
                sdk.put("sdk_version", "1.2.1");
                sdk.put("sdk_method", methodName);

                log.put("sdk", sdk);
                log.put("app_id", appId);
                log.put("user_id", userId);
                log.put("log_type", logType.getLogType());
                // Whole seconds as a string: 1234567890123 ms becomes "1234567890".
                log.put("log_time", String.valueOf(System.currentTimeMillis() / 1000));

                if (logType.isTrack()) {
                    log.put("event_id", eventName);
                }

                // Info-link records send anonymousId as original_id and omit the attributes
                // entirely.
                if (logType.isInfo_link()) {
                    log.put("original_id", anonymousId);
                } else {
                    log.put("attr", attributes);
                }

                uploader.addLog(log);

                Logger.debug("日志收集:" + eventName, log.toString());


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void fillDeviceInfo(JSONObject jsonObject, ElapsedTimer timer) throws JSONException {
            if (timer != null) {
                // The timer counts in seconds; a duration of zero or less leaves $scan_time out.
                Double duration = timer.getElapsedSeconds();
                if (duration > 0) {
                    jsonObject.put("$scan_time", String.valueOf(duration));
                }
            }
            jsonObject.put("product_id", productId);
            jsonObject.put("$app_version", appVersion);
            jsonObject.put("$useragent", userAgent);
            jsonObject.put("$sys", "ANDROID");

            jsonObject.put("$sys_version", Build.VERSION.RELEASE);
            jsonObject.put("$network", DeviceInfo.getNetworkType());
            jsonObject.put("$equipment_brand", android.os.Build.BRAND);
            jsonObject.put("$equipment_code", android.os.Build.PRODUCT);
            jsonObject.put("$channel", TextUtils.isEmpty(channel) ? "" : channel);
            jsonObject.put("$phone_operator", DeviceInfo.getCarrierName());

            // The imei goes into the record only while getEnabled returns false.
            if (!DataTracker.getInstance().getEnabled()) {
                jsonObject.put("imei", imei);
            }
            jsonObject.put("android_id", androidId);
            jsonObject.put("mac", macAddress);

        }
    }

    /**
     * Kept only for callers; it records nothing.
     */
    @Deprecated
    public void onActivity(Activity activity) {

    }
}
