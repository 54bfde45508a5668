/*
 * Stand-in: Alipay SDK PayTask (not served). There is no Alipay app on this host, so every payment ends as cancelled
 * by the user (resultStatus 6001) and nothing is paid. Only a test's own call to answerNext may change the next answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus of the next payment (once), e.g. "9000", "4000". */
    public static void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static String takeStatus() {
        String status = nextStatus;
        nextStatus = null;
        return status == null ? "6001" : status;
    }

    private static String memo(String status) {
        return "9000".equals(status) ? "支付成功" : "6001".equals(status) ? "用户中途取消" : "支付失败";
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = takeStatus();
        return "resultStatus={" + status + "};memo={" + memo(status) + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", memo(status));
        result.put("result", "");
        return result;
    }
}
