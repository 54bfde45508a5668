/*
 * Builds a $Pay event from order id, price, goods name, pay way, result, start way and free-form
 * string parameters. On send(), BaseEvent pads $goods_name, $pay_result, $pay_way and $pay_price
 * with empty strings when unset. $order_id and $start_way are not in that table, so they are sent
 * only when set. The constructor copies the entries and clears the builder's map.
 */
package com.velviria.lamandys.liba_datapick.presets;

import android.text.TextUtils;

import com.velviria.lamandys.liba_datapick.events.BaseEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付事件
 */
public class PayEvent extends BaseEvent {

    public static class PayEventBuilder {

        private LinkedHashMap<String, String> params;

        public PayEventBuilder() {
            params = new LinkedHashMap<>();
        }

        /**
         * any 订单id
         */
        public PayEventBuilder withOrderId(String orderId) {
            params.put("$order_id", orderId);
            return this;
        }

        /**
         * any 支付金额
         */
        public PayEventBuilder withPayPrice(String payPrice) {
            params.put("$pay_price", payPrice);
            return this;
        }

        /**
         * string 商品名称
         */
        public PayEventBuilder withGoodsName(String goodsName) {
            params.put("$goods_name", goodsName);
            return this;
        }

        /**
         * string 支付方式
         */

        public PayEventBuilder withPayWay(String payWay) {
            params.put("$pay_way", payWay);
            return this;
        }

        /**
         * bool 是否支付成功
         */
        public PayEventBuilder withPayResult(boolean payResult) {
            // The boolean is stored as a string: true becomes "1" and false becomes "0". If this
            // is never called, send() pads $pay_result with "" instead.
            params.put("$pay_result", payResult ? "1" : "0");
            return this;
        }

        /**
         * any 支付入口，为空时记为空字符串
         */
        public PayEventBuilder withStartWay(String startWay) {
            // withStartWay(null) and withStartWay("") both store "", so the key is present either
            // way.
            params.put("$start_way", TextUtils.isEmpty(startWay) ? "" : startWay);
            return this;
        }

        /**
         * any 自定义参数
         */
        public PayEventBuilder withParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public PayEvent build() {
            return new PayEvent(params);
        }

    }

    /**
     * 支付事件
     */
    private PayEvent(LinkedHashMap<String, String> params) {
        setEventName("$Pay");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        params.clear();
    }
}
