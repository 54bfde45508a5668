/*
 * Reduces a server reply to one success flag. parse gives a Result that succeeds only when the
 * JSON status is 1, and any reply that fails to parse gets the same false Result as emptyResult.
 */
package oms.mmc.pay;

import org.json.JSONObject;

/**
 * 服务器确认结果：{"status":1} 为成功，其余（含无法解析）为失败
 */
public class ResponseChecker {
    private final boolean success;

    ResponseChecker(boolean success) {
        this.success = success;
    }

    public static Result parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return new Result(json.optInt("status", 0) == 1);
        } catch (Exception e) {
            return emptyResult();
        }
    }

    public static Result emptyResult() {
        return new Result(false);
    }

    public boolean isSuccess() {
        return success;
    }

    public static class Result extends ResponseChecker {
        Result(boolean success) {
            super(success);
        }
    }
}
