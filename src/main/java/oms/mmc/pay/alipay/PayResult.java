/*
 * Splits an Alipay result string on semicolons and keeps the text inside each key's braces. Only
 * resultStatus has a getter.
 */
package oms.mmc.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝 pay 返回结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            // Checked as "result={" so the resultStatus part, which also begins with "result", is
            // not taken for it.
            if (resultParam.startsWith("result={")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between key={ and the last }. For example, "memo={done}" gives "done".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
