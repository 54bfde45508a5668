/*
 * Carries the code, msg and tips strings that Gson maps to JSON keys of the same names; PayParams
 * extends it, so every payment request object also holds these three fields.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 网络基础 同时也是基础的错误提示
 *
 */
public class HttpBaseModel implements Serializable {
    private static final long serialVersionUID = -8591987583696258173L;

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("tips")
    private String tips;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }


    @Override
    public String toString() {
        // Puts each field on its own line between single quotes; a null field prints as the word
        // null, for example code='null'.
        return new StringBuffer("HttpBaseModel{\n")
                .append("code='").append(code).append('\'').append('\n')
                .append("msg='").append(msg).append('\'').append('\n')
                .append("tips='").append(tips).append('\'').append('\n')
                .append('}').toString();
    }
}
