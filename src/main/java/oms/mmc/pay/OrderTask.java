/*
 * Serializable record of an order request awaiting resend: key, method, URL and parameters,
 * readable only through getters.
 */
package oms.mmc.pay;

import java.io.Serializable;
import java.util.Map;

/**
 * 待重发的订单请求（PendingOrderStore 以文件保存）
 */
public class OrderTask implements Serializable {
    /**
     * Fixed so saved tasks still read back after recompiling with compatible fields.
     */
    private static final long serialVersionUID = 1L;

    private String key;
    private String method;
    private String url;
    private Map<String, String> params;

    public String getKey() {
        return key;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
