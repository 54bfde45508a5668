/*
 * Builds a full-width purchase prompt. Its texts and price styling come first from string
 * resources, then are overridden by the JSON config stored under qimingPackagePayStyle. The price
 * line gets a strikethrough span and a coloured span, and both character ranges are clamped to the
 * text length first. Confirm and cancel both dismiss the dialog before notifying the optional
 * listener.
 */
package com.velviria.name.core.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.R;
import com.velviria.name.core.commom.helper.ConfigManager;

import org.json.JSONObject;

public class PackagePayDialog extends BaseTranslucentDialog {
    TextView titleView;
    TextView introductionView;
    TextView payMsgView;
    TextView payPriceView;
    Button commitButton;


    /**
     * Order matters here. initViews looks views up, so the content must be set first. loadConfig
     * overwrites the defaults that initViews set. Listeners go on the buttons found by initViews.
     */
    public PackagePayDialog(Context context, OnPayActionListener listener) {
        super(context);

        setContentView(R.layout.name_layout_dialog_package_pay);
        applyFullWidthLayout();
        initViews();
        loadConfig();
        setListener(listener);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        introductionView = (TextView) findViewById(R.id.tv_introduction);
        payMsgView = (TextView) findViewById(R.id.tv_pay_msg);
        payPriceView = (TextView) findViewById(R.id.tv_pay_price);
        commitButton = (Button) findViewById(R.id.naming_btn_commit);

        String priceText = getContext().getString(R.string.name_package_price);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceText);
        // checkIndex clamps the default ranges 3 to 7 and 8 to 15, so a shorter price string still
        // gets valid, possibly empty, spans.
        spannableStringBuilder = applyStrikethrough(spannableStringBuilder, 3, 7);
        spannableStringBuilder = applyForegroundColor(spannableStringBuilder, 8, 15);
        payPriceView.setText(spannableStringBuilder);
    }


    private void loadConfig() {
        String configJson = ConfigManager.getInstance().getConfig(getContext(), "qimingPackagePayStyle");
        // With no config, the resource defaults stay as they are.
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(configJson);

            // optString returns an empty string and optInt returns 0 for a missing key. A partial
            // config therefore blanks the missing texts and gives empty 0 to 0 spans.
            String title = object.optString("title");
            String introduction = object.optString("introduction");
            String payMsg = object.optString("payMsg");
            String payPrice = object.optString("payPrice");
            int strikeStart = object.optInt("strikethroughSpanStart");
            int strikeEnd = object.optInt("strikethroughSpanEnd");
            int colorStart = object.optInt("foregroundColorSpanStart");
            int colorEnd = object.optInt("foregroundColorSpanEnd");

            String commit = object.optString("commit");
            titleView.setText(title);
            introductionView.setText(introduction);
            payMsgView.setText(payMsg);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(payPrice);
            // If end is before start after clamping, setSpan throws. The catch then keeps the
            // texts already set and leaves the commit label unchanged.
            spannableStringBuilder = applyStrikethrough(spannableStringBuilder, strikeStart, strikeEnd);
            spannableStringBuilder = applyForegroundColor(spannableStringBuilder, colorStart, colorEnd);
            payPriceView.setText(spannableStringBuilder);
            commitButton.setText(commit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps both ends into 0 to length and marks the range as struck through. The builder is
     * changed in place and returned for chaining.
     */
    private SpannableStringBuilder applyStrikethrough(SpannableStringBuilder spannableStringBuilder, int start, int end) {
        start = checkIndex(start, spannableStringBuilder.length());
        end = checkIndex(end, spannableStringBuilder.length());
        spannableStringBuilder.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Same clamping as applyStrikethrough, with the name_pay_dialog_text colour instead of a
     * strikethrough.
     */
    private SpannableStringBuilder applyForegroundColor(SpannableStringBuilder spannableStringBuilder, int start, int end) {
        start = checkIndex(start, spannableStringBuilder.length());
        end = checkIndex(end, spannableStringBuilder.length());
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Both buttons dismiss before calling back. A null listener only dismisses.
     */
    private void setListener(final OnPayActionListener listener) {
        findViewById(R.id.naming_canncel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }


    /**
     * Clamps the index into 0 to length: with length 10, 15 becomes 10 and -2 becomes 0.
     */
    private int checkIndex(int index, int length) {
        if (index > length) {
            index = length;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    public interface OnPayActionListener {
        void onConfirm();

        void onCancel();
    }
}
