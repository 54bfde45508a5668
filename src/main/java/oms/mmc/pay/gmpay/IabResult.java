/*
 * Holds an in-app billing response code and message. Only code 0 is success; every other code,
 * including negative ones, is a failure.
 */
package oms.mmc.pay.gmpay;

/**
 * 应用内购买操作的结果：响应码 0 为成功
 */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
