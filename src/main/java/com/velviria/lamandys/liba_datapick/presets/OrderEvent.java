/*
 * Builds an $Order event from order id, goods name, order price, start way and free-form
 * parameters, all held as strings. On send(), BaseEvent pads $order_id, $goods_name and
 * $order_price with empty strings when unset; $start_way and custom keys are sent only if given.
 * The constructor copies the entries and then clears the builder's map.
 */
package com.velviria.lamandys.liba_datapick.presets;

import android.text.TextUtils;

import com.velviria.lamandys.liba_datapick.events.BaseEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提交订单
 */
public class OrderEvent extends BaseEvent {


    public static class OrderEventBuilder {

        private LinkedHashMap<String, String> params;

        public OrderEventBuilder() {
            params = new LinkedHashMap<>();
        }

        /**
         * any 订单id
         */
        public OrderEventBuilder withOrderId(String orderId) {
            params.put("$order_id", orderId);
            return this;
        }

        /**
         * string 商品名称
         */
        public OrderEventBuilder withGoodsName(String goodsName) {
            params.put("$goods_name", goodsName);
            return this;
        }


        /**
         * any 订单总金额
         */
        public OrderEventBuilder withOrderPrice(String orderPrice) {
            params.put("$order_price", orderPrice);
            return this;
        }

        /**
         * any 支付入口，为空时记为空字符串
         */
        public OrderEventBuilder withStartWay(String startWay) {
            // Null or empty becomes "", so withStartWay(null) stores an empty string and the key
            // is present rather than holding null.
            params.put("$start_way", TextUtils.isEmpty(startWay) ? "" : startWay);
            return this;
        }

        /**
         * any 自定义参数
         */
        public OrderEventBuilder withParam(String key, String value) {
            // A custom key equal to a named one, such as $order_id, overwrites the earlier value;
            // the last put wins.
            params.put(key, value);
            return this;
        }

        public OrderEvent build() {
            return new OrderEvent(params);
        }

    }

    /**
     * 提交订单
     */
    private OrderEvent(LinkedHashMap<String, String> params) {
        setEventName("$Order");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        params.clear();
    }
}
