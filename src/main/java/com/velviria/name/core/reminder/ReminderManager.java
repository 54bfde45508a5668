/*
 * Decides whether the reminder notification may be shown, and stops the reminder service when it
 * may not. The reminder record is read from preferences as JSON each time it is needed. Recent
 * order pay codes are matched against the naming keys to build a three-slot array, and
 * canStartService combines that with the stored record and flags. getRemainingDelay turns a
 * configured number of seconds and a stored start time into the delay that the scheduling service
 * waits before it checks.
 */
package com.velviria.name.core.reminder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velviria.name.core.commom.helper.ConfigManager;
import com.velviria.name.core.pay.NamingPayBase;
import com.velviria.name.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderStore;

/**
 * 控制 Reminder 功能的业务类
 */

public class ReminderManager {

    /**
     * Always the application context, set once by getInstance.
     */
    private Context context;
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls build only
     * one instance.
     */
    private static ReminderManager instance;
    // 创建 Intent，使用 Context 和 Service 构造 Intent
    private Intent serviceIntent;

    /**
     * 折扣码类型数量
     */
    private int prizeSlotCount = 3;

    /**
     * Preference keys for the cached reminder JSON, the last service start time in milliseconds,
     * and the prize-given-out flag.
     */
    private String cacheKey = "ReminderCacheKey";
    private String startServiceTimeKey = "StartServiceTimeKey";
    private String giveOutPrizeKey = "GiveOutPrizeKey";


    private ReminderManager(Context context) {
        this.context = context;
        initServiceIntent();
    }

    /**
     * 初始化 Intent
     */
    private void initServiceIntent() {
        serviceIntent = new Intent(context, ReminderScheduleService.class);
    }

    /**
     * Wraps the argument in getApplicationContext so the singleton never holds an Activity; the
     * context passed on later calls is ignored.
     */
    public static synchronized ReminderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReminderManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Parses the cached JSON on every call, so callers see the latest saved record; a missing or
     * empty entry yields null.
     */
    public ReminderBean getReminder() {
        String reminderCacheStr = ToastUtil.getPreferences(context).getString(cacheKey, "");
        if (!TextUtils.isEmpty(reminderCacheStr)) {
            return new Gson().fromJson(reminderCacheStr, ReminderBean.class);
        } else {
            return null;
        }
    }

    /**
     * 符合时间限制的支付码
     *
     * @return
     */
    public List<String> getRecentPayCodes() {
        List<OrderMap> mapList = OrderStore.getOrders(context);
        long currentTime = System.currentTimeMillis();
        // The window in days comes from config key apartRecentlyPayDay; a missing or non-numeric
        // value keeps the 30-day default.
        String day = ConfigManager.getInstance().getConfig(context, "apartRecentlyPayDay");
        long apartPayMinDay = 30;
        try {
            apartPayMinDay = Long.parseLong(day);
        } catch (Exception e) {

        }

        List<String> recentPayCodeList = new ArrayList<>();
        for (OrderMap map : mapList) {
            long payTime = map.getCreateTime();
            // The day count becomes milliseconds in long arithmetic. For example, 30 days gives
            // 2,592,000,000 ms, so an order created 10 days ago (864,000,000 ms) is kept.
            if ((currentTime - payTime) < apartPayMinDay * 24 * 60 * 60 * 1000) {
                recentPayCodeList.add(map.getString("paycode"));
            }
        }

        // An empty result is reported as null rather than as an empty list, and getServiceSlots
        // reads null as no recent payment.
        if (recentPayCodeList.size() > 0) {
            return recentPayCodeList;
        } else {
            return null;
        }
    }

    /**
     * 是否有折扣
     *
     * @return
     */
    public boolean hasPrizes() {
        // True only when a cached record exists and its prize array has at least one entry.
        ReminderBean bean = getReminder();
        if (bean != null && bean.getPrizes() != null) {
            return bean.getPrizes().length > 0;
        } else {
            return false;
        }
    }

    public boolean hasServiceId() {
        ReminderBean bean = getReminder();
        if (bean != null && !TextUtils.isEmpty(bean.getServiceId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否需要显示的支付类型折扣码，数组中为空字符串代表可以显示，null 或者 空数组 代表无需显示折扣码
     *
     * @return
     */
    public String[] getServiceSlots() {
        // 符合 时间限制 的 支付码
        List<String> recentPayCodes = getRecentPayCodes();
        // All three slots start null; a slot becomes "" once a recent pay code equals namingKeys
        // at that index.
        String[] serviceSlots = new String[prizeSlotCount];


        /**
         * 未 取名支付 或 只在 可支付时间内 进行了 支付
         */
        if (recentPayCodes == null) {
            // No recent payment, so three nulls are returned.
            return serviceSlots;
        }

        /**
         *  在以 所有折扣码 支付的情况下，表示无需显示折扣码
         *  在以 取名折扣码 支付的情况下，只需将不可支付的标记即可
         */
        for (String payCode : recentPayCodes) {
            if (TextUtils.isEmpty(payCode)) {
                continue;
            }
            // A recent payment with allNamingKey ends the scan at once with null, whatever other
            // codes follow.
            if (payCode.equals(NamingPayBase.allNamingKey)) {
                return null;
            } else {
                for (int i = 0; i < prizeSlotCount; i++) {
                    if (payCode.equals(NamingPayBase.namingKeys[i])) {
                        serviceSlots[i] = "";
                    }
                }
            }
        }

        //判断是否存在可用折扣码
        if ("".equals(serviceSlots[0]) && "".equals(serviceSlots[1]) && "".equals(serviceSlots[2])) {
            // Every slot marked means null. For example, recent codes namingKeys[0] and
            // namingKeys[2] give {"", null, ""}, and that array is returned.
            return null;
        }

        return serviceSlots;
    }

    /**
     * The checks run in this order, and the first one that fails returns false. Only the last two
     * also stop ReminderScheduleService; the earlier ones leave it running.
     */
    public boolean canStartService() {
        if (isPrizeGivenOut()) {
            return false;
        }

        //服务端确认 无自增指标ID
        if (!hasServiceId()) {
            return false;
        }

        //服务端 停用所有的 送的补签大礼包
        if (hasPrizes()) {
            return false;
        }

        //满足 apartPayMinDay 的条件之后则不需要再送了
        if (getServiceSlots() == null) {
            stopReminderService();
            return false;
        }

        //所有的还未下发
        if (hasNoActivePrizes()) {
            stopReminderService();
            return false;
        }

        return true;
    }

    /**
     * Returns false when the record has a null or empty prize array, or when any prize has status
     * created or effected. Returns true when no record is cached or every non-null prize has
     * another status.
     */
    public boolean hasNoActivePrizes() {
        boolean hasNoActivePrize = true;
        ReminderBean bean = getReminder();
        if (bean != null) {
            ReminderBean.Prize prizes[] = bean.getPrizes();
            if (prizes == null || prizes.length == 0) {
                return hasNoActivePrize = false;
            }
            for (int i = 0; i < prizes.length; i++) {
                if (prizes[i] == null) {
                    continue;
                }

                String status = prizes[i].getStatus();
                if ("created".equals(status) || "effected".equals(status)) {
                    hasNoActivePrize = false;
                }
            }
        }

        return hasNoActivePrize;
    }

    /**
     * 停止定时服务
     */
    private void stopReminderService() {
        // Uses the Intent built in the constructor, so it targets ReminderScheduleService.
        context.stopService(serviceIntent);
    }

    private long getLastStartTime() {
        // Gives 0 when no start time was stored, which makes getRemainingDelay return 0.
        return ToastUtil.getPreferences(context).getLong(startServiceTimeKey, 0);
    }

    //剩余的 执行时间点
    public long getRemainingDelay() {
        // Delay length in seconds from config key pushDiscountTime, or 1800 when the value is
        // missing or cannot be parsed.
        String accText = ConfigManager.getInstance().getConfig(context, "pushDiscountTime");
        long acc = 30 * 60;
        try {
            acc = Long.parseLong(accText);
        } catch (Exception e) {

        }
        long lastTime = acc * 1000;
        long initTime = ReminderManager.getInstance(context).getLastStartTime();

        // Example: 1800 s gives 1,800,000 ms. If the stored start was 600,000 ms ago the result is
        // 1,200,000, and once more than 1,800,000 ms have passed it is 0.
        return System.currentTimeMillis() - initTime > lastTime ? 0 : lastTime - (System.currentTimeMillis() - initTime);
    }

    private boolean isPrizeGivenOut() {
        // Defaults to false when the flag was never written.
        return ToastUtil.getPreferences(context).getBoolean(giveOutPrizeKey, false);
    }

}
