/*
 * Serializable type with no fields of its own, only a serialVersionUID.
 */
package com.talvavan.pay.model;

import java.io.Serializable;

/**
 * 上传的订单（PayApi.createUploadOrdersRequest 以 JSON 发送）
 */
public class UploadOrderModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
