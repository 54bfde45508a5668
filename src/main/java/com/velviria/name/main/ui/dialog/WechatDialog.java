/*
 * Shows a consult WeChat id in a dialog and opens WeChat with it when the submit button is tapped.
 * The id is either the one given to the constructor or, when that is empty, one picked by
 * pickConsultWechat. Both buttons record the click and dismiss the dialog.
 */
package com.velviria.name.main.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import oms.mmc.analytics.OnlineConfig;
import com.velviria.name.core.ui.dialog.BaseTranslucentDialog;
import com.velviria.name.main.R;
import com.velviria.name.main.share.WechatHelper;

import oms.mmc.util.DeviceUtils;

/**
 * 微信弹框
 */

public class WechatDialog extends BaseTranslucentDialog {

    private String wechatId;

    public String getWechatId() {
        return wechatId;
    }

    public WechatDialog(Context context, String wechatId) {
        super(context);
        setContentView(R.layout.name_dialog_tips_wechat);
        this.wechatId = wechatId;
        bindWechat();
        bindClicks();
    }

    private void bindWechat() {
        TextView tvWechat = findViewById(R.id.tv_wechat);
        // The string resource is formatted with the chosen id, and Html.fromHtml renders any
        // markup it contains.
        if (TextUtils.isEmpty(wechatId)) {
            tvWechat.setText(Html.fromHtml(String.format(getContext().getString(R.string.name_wechat_zixun), pickConsultWechat(getContext()))));
        } else {
            tvWechat.setText(Html.fromHtml(String.format(getContext().getString(R.string.name_wechat_zixun), getWechatId())));
        }
    }

    /**
     * Adds up the decimal digits of the device id and skips other characters, then uses that sum
     * modulo the list size to choose an entry. For "a12b3" the sum is 6, so with two ids it picks
     * index 0. A device gets the same id as long as the list stays the same.
     */
    public static String pickConsultWechat(Context mContext) {
        int avg = 0;
        String deviceId = DeviceUtils.getDeviceId(mContext);
        char[] chars = deviceId.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            try {
                avg += Integer.parseInt(chars[i] + "");
            } catch (NumberFormatException ignored) {
            }
        }
        String wx = OnlineConfig.getInstance().getParam(mContext,
                "588_dashi_zixun_weixin", "");
        String[] ids = {"EXAMPLEWX0001", "EXAMPLEWX0002"};
        if (!TextUtils.isEmpty(wx)) {
            // A non-empty online config value replaces the built-in list, split at each comma.
            ids = wx.split("[,]");
        }
        return ids[avg % ids.length];
    }

    private void bindClicks() {
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (TextUtils.isEmpty(wechatId)) {
                    WechatHelper.openWechat(getContext(), pickConsultWechat(getContext()));
                } else {
                    WechatHelper.openWechat(getContext(), getWechatId());
                }
                dismiss();
            }
        });
    }
}
