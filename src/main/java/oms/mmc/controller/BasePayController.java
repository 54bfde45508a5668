/*
 * onCreate only calls onInit, so subclasses set up there; attach must come first for getContext to
 * return a context.
 */
package oms.mmc.controller;

import android.content.Context;
import android.os.Bundle;

/**
 * 支付控制基类：持有上下文，创建时调用 onInit，子类在支付结果出来后调用 handlePay* 收尾
 */
public abstract class BasePayController {
    private Context context;

    public void attach(Context context) {
        this.context = context;
    }

    /**
     * Null until attach is called.
     */
    public Context getContext() {
        return context;
    }

    public void onCreate(Bundle bundle) {
        onInit(bundle);
    }

    public void onInit(Bundle savedInstanceState) {
    }

    /**
     * Empty hooks; subclasses fill in what each outcome needs.
     */
    protected void handlePaySuccess(String serverId) {
    }

    protected void handlePayFailure() {
    }

    protected void handlePayCancel() {
    }
}
