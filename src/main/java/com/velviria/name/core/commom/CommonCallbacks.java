/*
 * Groups static registries that other code fills and reads. An event handler, a key resolver, a
 * share callback and a placeholder each sit in one static field, whose setter replaces the
 * previous value and whose getter, where present, returns null until a setter runs. PayRegistry
 * hands the pay product id and pay class to NamingPayBase and to a memory cache. GuideStore keeps
 * a per-day open count, session start and end times and two rating flags in the default
 * SharedPreferences. shouldShowRating compares the times written by recordStartTime and
 * recordEndTime, so both should run before it.
 */
package com.velviria.name.core.commom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velviria.name.core.pay.NamingPayBase;

import java.util.Calendar;

/**
 * 公共回调的注册入口
 * 其他地方代码要使用这些接口的时候,可以到这里来注册设置并且使用到回调
 */
public interface CommonCallbacks {

    /***
     * 埋点的事件处理
     */
    class EventHandlerHolder {
        /**
         * One slot shared by all callers in the process; setHandler overwrites it, and passing
         * null clears it.
         */
        static EventHandler handler;

        public interface EventHandler {
            String handleEvent(Context context, String eventCode, String params);
        }

        public static EventHandler getHandler() {
            // The ternary yields handler in both branches, so callers must null-check the result
            // until setHandler has run.
            return handler != null ? handler : null;
        }

        public static void setHandler(EventHandler handler) {
            EventHandlerHolder.handler = handler;
        }
    }

    /***
     * 支付的接口注册
     */
    class PayRegistry {

        /**
         * Overwrites both the static NamingPayBase.productId and the cache entry under
         * "qiming_ver_pay", so a later registration replaces an earlier one in both places.
         */
        public static void registerPay(oms.mmc.cache.MemoryCache memoryCache, String productId, Class<? extends NamingPayBase> payClass) {
            NamingPayBase.productId = productId;
            memoryCache.put("qiming_ver_pay", payClass);
        }
    }

    /***
     * 打开次数、使用时长和评价状态的记录
     */
    class GuideStore {

        public static void recordOpen(Context context) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            int times = sharedPreferences.getInt("key_open_time", 0);

            // The stored day string is compared with today's: with a stored day equal to today and
            // a count of 2, the count becomes 3; any other stored day is replaced by today and the
            // count resets to 1.
            String lastDay = sharedPreferences.getString("key_day_time", "");
            String now = oms.mmc.util.CalendarUtils.today();
            if (now.equals(lastDay)) {
                sharedPreferences.edit().putInt("key_open_time", times + 1).apply();
            } else {
                sharedPreferences.edit().putString("key_day_time", now).apply();
                sharedPreferences.edit().putInt("key_open_time", 1).apply();
            }
        }

        public static void recordStartTime(Context context) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            oms.mmc.util.Logger.debug(TAG_TEST, "[test] start time :" + System.currentTimeMillis() + " 秒：" + c.get(Calendar.SECOND));
            // Stores wall-clock millis, so a device clock change between start and end changes the
            // difference that shouldShowRating reads.
            sharedPreferences.edit().putLong(KEY_START, System.currentTimeMillis()).apply();
        }

        public static boolean shouldShowRating(Context context) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key defaults to the current time, so with neither time recorded the
            // difference is near zero and the result is false.
            long start = sharedPreferences.getLong(KEY_START, System.currentTimeMillis());
            long end = sharedPreferences.getLong(KEY_END, System.currentTimeMillis());
            Calendar calStart = Calendar.getInstance();
            calStart.setTimeInMillis(start);
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTimeInMillis(end);
            long xiangcha = end - start;
            oms.mmc.util.Logger.debug(TAG_TEST, "[test] xiangCha :" + xiangcha);
            // Example: start 1000 and end 8000 give 7000, which reaches the six-second threshold
            // and returns true; an end older than start gives a negative difference and false.
            if (xiangcha >= 6000) {
                // The check has a side effect: a true result also sets the flag that isRatingShown
                // reads.
                markRatingShown(context);
                return true;
            }
            return false;
        }

        public static void recordEndTime(Context context) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            oms.mmc.util.Logger.debug(TAG_TEST, "[test] ent time :" + System.currentTimeMillis() + " 秒：" + c.get(Calendar.SECOND));
            sharedPreferences.edit().putLong(KEY_END, System.currentTimeMillis()).apply();
        }

        public static int getOpenCount(Context context) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Returns the count for the last day that recordOpen stored, which is an earlier day
            // if recordOpen has not run today.
            return sharedPreferences.getInt("key_open_time", 0);
        }

        /**
         * Done and shown use separate keys: markRatingShown sets only shown, and only
         * setRatingDone changes done.
         */
        public static boolean isRatingDone(Context context) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPreferences.getBoolean(KEY_PINJIA_JIEMNG, false);
        }

        public static void markRatingShown(Context context) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_PINGJIA_SHOWED, true).apply();
        }

        public static boolean isRatingShown(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PINGJIA_SHOWED, false);
        }

        public static void setRatingDone(Context context, boolean state) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_PINJIA_JIEMNG, state).apply();
        }

        /**************key**********/
        private static final String TAG_TEST = "QMJM";
        private static final String KEY_START = "key_start";
        private static final String KEY_END = "key_end";
        private static final String KEY_PINJIA_JIEMNG = "key_pinjia_jiemng";
        private static final String KEY_PINGJIA_SHOWED = "key_pingjia_showed";
    }

    /**
     * 调用这边注册一些其他的东西
     */
    class ConfigManager {
        /**
         * Same single-slot pattern as the event handler; getResolver returns null until
         * setResolver runs.
         */
        static KeyResolver resolver;

        public interface KeyResolver {
            String resolveString(Context context, String uri);
        }

        public static KeyResolver getResolver() {
            return resolver != null ? resolver : null;
        }

        public static void setResolver(KeyResolver resolver) {
            ConfigManager.resolver = resolver;
        }
    }

    class PlaceholderHolder {
        /**
         * There is no getter, so only code in this package can read the stored value directly.
         */
        static Placeholder placeholder;

        public interface Placeholder {

        }

        public static void setPlaceholder(Placeholder placeholder_) {
            placeholder=placeholder_;
        }
    }

    /**
     * 有关分享的返回设置
     */
    class ShareCallbackHolder {
        /**
         * onResult receives a platform name and onContext a Context; getCallback returns null
         * until setCallback runs.
         */
        static ShareCallback callback;

        public interface ShareCallback {
            void onResult(String platform);

            void onContext(Context context);
        }

        public static ShareCallback getCallback() {
            return callback!=null?callback:null;
        }

        public static void setCallback(ShareCallback callback_) {
            callback = callback_;
        }
    }
}
