/*
 * Carries why a reply could not be turned into data: a message plus a numeric code that
 * ResponseConverter sets for an empty body (1000), a failed decryption (1001) or unparsable JSON
 * (1002). The two lookup methods map a code to the text shown on the naming page or on the
 * name-explanation page. The two pages differ only for an empty result, and any other code gets
 * the network error text.
 */
package com.velviria.name.core.repository.network;

/**
 * 响应数据异常
 */
public class ConverterException extends Exception {

    public static final String CLIENT_ERROR_MSG_EMPTY_STRING = "返回数据Empty！";
    public static final String CLIENT_ERROR_MSG_DECRYPT = "解密失败！";
    public static final String CLIENT_ERROR_MSG_FROM_GSON = "解析json数据异常！";

    public static final String TOAST_MSG_EMPTY_STRING = "很抱歉，该生辰八字暂时没有推荐名字…";
    public static final String TOAST_MSG_EMPTY_STRING_JIEMING = "很抱歉，该姓名暂时没有相关的解释…";
    public static final String TOAST_MSG_DECRYPT = "抱歉，数据解析出错…";
    public static final String TOAST_MSG_FROM_GSON = "很抱歉，数据解析出错…";
    public static final String TOAST_MSG_FROM_DEFAULT = "网络出错，请稍后再试";

    public static final int CLIENT_ERROR_CODE_EMPTY_STRING = 1000;
    public static final int CLIENT_ERROR_CODE_DECRYPT = 1001;
    public static final int CLIENT_ERROR_CODE_FROM_GSON = 1002;


    /**
     * Stays 0 with the no-argument constructor; both lookups map 0 to the default network error
     * text.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public ConverterException() {

    }

    public ConverterException(String message, int code) {
        super(message);
        this.code = code;
    }

    /**
     * 通过客户 code 获取取名页面的 errorMsg
     */
    public String getQimingErrorMsgByCode(int code) {
        // Switches on the argument, not the stored code, so callers pass getCode() themselves.
        switch (code) {
            case CLIENT_ERROR_CODE_EMPTY_STRING:
                return TOAST_MSG_EMPTY_STRING;

            case CLIENT_ERROR_CODE_DECRYPT:
                return TOAST_MSG_DECRYPT;

            case CLIENT_ERROR_CODE_FROM_GSON:
                return TOAST_MSG_FROM_GSON;

            default:
                return TOAST_MSG_FROM_DEFAULT;
        }
    }

    /**
     * 通过客户 code 获取名字解析页面的 errorMsg
     */
    public String getJiemingErrorMsgByCode(int code) {
        // Same mapping as the naming lookup except code 1000, which gets the name-explanation
        // wording.
        switch (code) {
            case CLIENT_ERROR_CODE_EMPTY_STRING:
                return TOAST_MSG_EMPTY_STRING_JIEMING;

            case CLIENT_ERROR_CODE_DECRYPT:
                return TOAST_MSG_DECRYPT;

            case CLIENT_ERROR_CODE_FROM_GSON:
                return TOAST_MSG_FROM_GSON;

            default:
                return TOAST_MSG_FROM_DEFAULT;
        }
    }

}
