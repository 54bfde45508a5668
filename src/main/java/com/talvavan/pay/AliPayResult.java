/*
 * Copies the resultStatus, result and memo entries out of the payV2 result map into fields. Any
 * other key is ignored, and only the status has a getter.
 */
package com.talvavan.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, so getResultStatus then returns null.
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
