package com.velviria.talvavan.login.http;

/**
 * 短信验证码请求的结果; msg 不为空表示需要图形验证码.
 */
public class VerifyModel {
    private final String taskId;
    private final String phone;
    private final boolean status;
    private final String code;
    private final String msg;

    public VerifyModel(String taskId, String phone, boolean status, String code, String msg) {
        this.taskId = taskId;
        this.phone = phone;
        this.status = status;
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "VerifyModel{taskId=" + taskId + ", phone=" + phone + ", status=" + status + ", code=" + code
                + ", msg=" + msg + "}";
    }
}
