package com.talvavan.pay;

import com.talvavan.pay.model.PayOrderModel;

/**
 * 支付结果的监听器
 *
 */
public interface PayOrderListener {

    /**
     * 支付成功
     * @param payOrder 返回订单的实例
     */
    void onOrderSuccess(PayOrderModel payOrder);

    /**
     * 支付失败
     */
    void onOrderFailed(PayOrderModel payOrder);

}
