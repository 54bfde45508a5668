/*
 * Base pay controller for the naming products. It keeps shared tables of keys, flags and prices,
 * and it turns the keyed pay results from MMCPayController into the plain success, failure and
 * cancel paths. On success it saves a local order keyed by the buyer's birthday. onCreate must run
 * before prices are read, because it overwrites originalPrices from config and may replace the
 * WeChat pay ids from online config. Results go to an optional PayCallback and to the
 * handlePaySuccess, handlePayFailure and handlePayCancel hooks.
 */
package com.velviria.name.core.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.velviria.name.core.R;
import com.velviria.name.core.bean.WechatKeyBean;
import com.velviria.name.core.commom.helper.ConfigManager;
import oms.mmc.analytics.OnlineConfig;
import com.velviria.name.core.repository.network.GsonUtil;

import java.util.Calendar;

import oms.mmc.controller.BasePayController;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderStore;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.f.WXPayConfig;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NamingPayBase extends BasePayController implements MMCPayController.KeyedPayStatusCallback {
    /**
     * This field is public, static and not final, so a change made anywhere applies to every
     * instance; the productId parameters of the pay callbacks below shadow it.
     */
    public static String productId = "2057";

    /**
     * 定制起名 key
     */
    public static final String[] namingKeys = {"qiming_zixuanmingzi", "qiming_tuijianmingzi",
            "qiming_tianjiangjiming", "qiming_tuijianmingzi_tianjiangjiming",
            "qiming_zixuanmingzi_tianjiangjiming", "qiming_zixuanmingzi_tuijianmingzi",
            "qiming_zixuanmingzi_tuijianmingzi_tianjiangjiming", "jieming_sancaiwuge",
            "jieming_shengxiaoxiji",};
    /**
     * 在线咨询 key
     */
    public static final String[] onlineKeys =
            {"online_bazijingpi_default", "online_xindongbaobei_default",
                    "online_zeye_default", "online_lunhuishu_default",
                    "online_xiangpi_default", "online_ganqingyunshi_default",
                    "online_hehun_default", "online_toushihunyin_default",
                    "online_baziyunshi_default", "online_liunian_default",
                    "online_jiuxing_default", "online_heluoshengua_default",
                    "online_xuyuandiandeng_short", "online_xuyuandiandeng_long",
                    "online_liuyueyunshi_default1", "online_liuyueyunshi_default2",
                    "online_liuyueyunshi_default3", "online_liuyueyunshi_default3",
                    "online_new_hehun_default",};
    /**
     * The values are 16, 256, 4096 and sums of distinct ones: 4352 = 4096 + 256, 4112 = 4096 + 16,
     * 272 = 256 + 16, and 4368 is all three. Each entry is therefore a set of separate bits that a
     * bitwise AND can test.
     */
    public static final int[] serviceFlags = new int[]{16, 16 * 16, 16 * 16 * 16,
            16 * 16 * 16 + 16 * 16,
            16 * 16 * 16 + 16,
            16 * 16 + 16,
            16 * 16 * 16 + 16 * 16 + 16,};
    // 默认起名价格
    public static final float[] defaultPrices = {25f, 30f, 60f, 89f, 0f};
    /**
     * Static and mutable, so onCreate overwrites these values index by index for the whole
     * process.
     */
    public static final float[] originalPrices = {85f, 98f, 120f, 303f, 0f, 303f};
    /**
     * These aliases are fixed by position in namingKeys, so reordering that array changes the
     * string each alias holds.
     */
    public static final String zixuanKey = namingKeys[0];
    public static final String tuijianKey = namingKeys[1];
    public static final String tianjiangKey = namingKeys[2];
    public static final String tuijianTianjiangKey = namingKeys[3];
    public static final String zixuanTianjiangKey = namingKeys[4];
    public static final String zixuanTuijianKey = namingKeys[5];
    public static final String allNamingKey = namingKeys[6];
    public static final String sancaiKey = namingKeys[7];
    public static final String shengxiaoKey = namingKeys[8];

    private PayCallback callback;

    /**
     * A regex that matches either an ASCII comma or a full-width comma, so the config list may use
     * either one.
     */
    private String separatorPattern = "[,，]";

    /**
     * Two times with the same date and the same hourToShichen value give the same key.
     */
    public static String buildNamingKey(long currentTimeMillis) {
        // 去掉秒和毫秒
        currentTimeMillis = currentTimeMillis / 1000 / 60 * 60 * 1000;
        // Calendar uses the default time zone, so the same instant can give a different key in
        // another zone. The truncation above only drops the part below a minute: 125999 ms becomes
        // 120000.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Calendar.MONTH counts from 0, so 5 March 2000 at 14:30 gives "new_naming_2000_2_5_7".
        return "new_naming_" + year + "_" + month + "_" + day + "_" + hourToShichen(hour);
    }

    /**
     * Maps hours 0–23 in pairs to 1–12. Hours 1 and 2 give 1, 13 and 14 give 7, 21 and 22 give 11,
     * and 23 and 0 both give 12.
     */
    public static int hourToShichen(int hour) {
        int result;
        if (hour == 0 || hour == 23) {
            result = 12;
        } else {
            result = (hour + 1) / 2;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An empty or missing value leaves the built-in prices unchanged.
        String originalPriceString = ConfigManager.getInstance().getConfig(getContext(), "originalPrice");
        if (!TextUtils.isEmpty(originalPriceString)) {
            String[] split = originalPriceString.split(separatorPattern);
            // Overwrites from index 0, and each piece must parse as a float. With fewer than six
            // values the rest stay as they were: "80,90" changes only the first two.
            for (int i = 0; i < split.length; i++) {
                originalPrices[i] = Float.parseFloat(split[i]);
            }
        }
        // If the online config is missing or partial, WXPayConfig stays unchanged.
        applyWechatKeys();
    }

    private void applyWechatKeys() {
        String json = OnlineConfig
                .getInstance()
                .getParam(getContext(), "592_ResetWeChatKey", "");
        WechatKeyBean keyBean = GsonUtil.fromJson(json, WechatKeyBean.class);
        // Only type "1" with both a partner id and a pay id takes effect. The two ids are set
        // together, never one alone.
        if (keyBean != null && !TextUtils.isEmpty(keyBean.getType())) {
            if ("1".equals(keyBean.getType())) {
                if (!TextUtils.isEmpty(keyBean.getWX_PARTNER_ID()) && !TextUtils.isEmpty(keyBean.getWX_PAY_ID())) {
                    /*
                     * 设置微信支付的id
                     */
                    WXPayConfig.setAppId(keyBean.getWX_PAY_ID());
                    WXPayConfig.setPartnerId(keyBean.getWX_PARTNER_ID());
                }
            }
        }
    }

    @Override
    public void onPaySuccessWithKey(String tradeno, String productId, String buyTime, MMCPayController.ServiceContent sc) {
        Logger.debug("NamingPay orderid:" + tradeno + ",productid:" + productId + ",serverid:" + buyTime);

        if (callback != null) {
            callback.onPaySuccess(tradeno, productId, buyTime);
        }

        onPaySuccess(productId, buyTime, sc);
    }

    @Override
    public void onPayFailureWithKey(String tradeno, String productId, String buyTime, MMCPayController.ServiceContent sc) {
        onPayFailure(productId, buyTime, sc);

        if (callback != null) {
            callback.onPayFailed(tradeno);
        }
    }

    @Override
    public void onPayCancelWithKey(String tradeno, String productId, String buyTime, MMCPayController.ServiceContent sc) {
        onPayCancel(productId, buyTime, sc);

        if (callback != null) {
            callback.onPayCancelled(tradeno);
        }
    }

    @Override
    public void onPaySuccess(String productid, String serverid, MMCPayController.ServiceContent sc) {
        Logger.debug("NamingPay productid:" + productid + ",serverid:" + serverid);

        Toast.makeText(getContext(), R.string.oms_mmc_gm_pay_success, Toast.LENGTH_LONG).show();
        // 此处无论如何都存储用户的购买信息。
        try {
            // The content is read as JSON with birthday in seconds, and multiplying by 1000 gives
            // the milliseconds that buildNamingKey expects. A missing birthday yields 0, so the
            // key is then built from the epoch.
            final String content = sc.getContent();
            JSONObject json = new JSONObject(content);
            long mBirthday = json.optLong("birthday") * 1000;
            OrderMap order = OrderMap.newInstance(NamingPayBase.buildNamingKey(mBirthday), "NAMING");
            // When this method is reached from onPaySuccessWithKey, serverid holds the buyTime
            // value.
            order.putString("paycode", serverid);
            OrderStore.saveOrder(getContext(), order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handlePaySuccess(serverid);
    }


    @Override
    public void onPayFailure(String productid, String serverid, MMCPayController.ServiceContent sc) {
        handlePayFailure();
    }

    @Override
    public void onPayCancel(String productid, String serverid, MMCPayController.ServiceContent sc) {
        handlePayCancel();
    }

}
