/*
 * Opens web pages in a WebBrowserActivity whose content is a NameWebFragment, and turns payment
 * results into purchase analytics. start launches it only for a non-empty URL and falls back to
 * opening the URL another way if the launch throws. When a pay screen returns pay parameters, the
 * product is looked up remotely. On success, the paid flag is stored for result 1001 and a
 * purchase event is sent to DataTracker.
 */
package com.velviria.name.main.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.util.PreferenceWriter;

import oms.mmc.R;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.remote.ProductQuery;
import oms.mmc.util.ActivityUtils;
import oms.mmc.util.Logger;
import oms.mmc.web.WebIntentParams;

public class NameWebViewActivity extends WebBrowserActivity {
    @Override
    protected void addContentFragment(WebIntentParams intentParams) {
        // The title is cleared on the params passed to the fragment, so the fragment reads an
        // empty title and hides its top bar.
        intentParams.setTitle("");
        fragment = NameWebFragment.newInstance2(intentParams);
        replaceFragment(R.id.com_velviria_frame_container, fragment);
    }

    public static void start(Context context, WebIntentParams intentParams) {
        // intentParams must not be null. A null or empty URL makes the call do nothing.
        if (!TextUtils.isEmpty(intentParams.getUrl())) {
            Intent intent = new Intent(context, NameWebViewActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("com_velviria_web_intent_params", intentParams);
            // If the start throws, for example because the activity is not declared in the
            // manifest, the URL goes to ActivityUtils.openUrl instead.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.log("是否忘记在manifest里声明 <activity name=\"NameWebViewActivity\" />", e);
                ActivityUtils.openUrl(context, intentParams.getUrl());
            }
        }
    }

    @Override
    protected void onRightButtonReady(Button v) {
        super.onRightButtonReady(v);
        // The right button keeps the inherited setup but gets a transparent background and is
        // always shown.
        v.setBackgroundColor(getResources().getColor(R.color.oms_mmc_transparent));
        v.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that lack data or pay parameters are ignored.
        if (data == null) {
            return;
        }
        PayIntentParams payIntentParam = (PayIntentParams) data.getParcelableExtra("com_velviria_pay_intent_params");
        if (payIntentParam == null) return;
        final String productName = payIntentParam.productName;
        final String productid = payIntentParam.productid;
        final String serverid = payIntentParam.serverid;
        final String orderId = payIntentParam.orderId;
        // The query is asynchronous. The paid flag and the purchase event wait for its success,
        // and a failure silently drops both.
        ProductQuery.queryProduct(getApplicationContext(), productid, serverid, null, new ProductQuery.ResultCallback() {
            @Override
            public void onSuccess(ProductQuery.ProductInfo productInfo) {
                // Code 1001 sets "name_is_pay" to true and is sent as a successful pay result.
                // Other codes report a failed payment and leave the flag untouched.
                if (resultCode == 1001) {
                    // 成功支付
                    PreferenceWriter.putValue(getApplicationContext(), "name_is_pay", true);
                }
                DataTracker.getInstance().createPushBuilder()
                        .withGoodsName(productInfo.productContent)
                        .withOrderId(orderId)
                        .withPayPrice(productInfo.priceOriginal)
                        .withParam("$pay_flow", String.valueOf(MMCPayController.currentFlow))
                        .withPayResult(resultCode == 1001)
                        .build()
                        .send();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
