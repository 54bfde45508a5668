/*
 * Builds the content view of a payment prompt that has two offers, each with a styled message, a
 * styled button label and a shared model image. The constructor reads the config entry
 * "tianjiangPayStyle2". When that entry is empty, refreshViews fills the views from bundled
 * strings with fixed span offsets. Otherwise the constructor parses the JSON, clamps every span
 * offset to its text and builds the four styled texts into fields. refreshViews shows those texts
 * once the model image download succeeds or fails. Any parse failure clears payStyleJson, so
 * refreshViews falls back to the bundled content.
 */
package com.velviria.name.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.name.core.R;
import com.velviria.name.core.commom.helper.ConfigManager;
import com.velviria.name.core.util.DensityUtils;

import mmc.image.ImageDownloader;
import mmc.image.ImageLoadCallback;

import org.json.JSONObject;

public class TianjiangPayView {

    /**
     * The inflated layout; the caller places it in its own container, and it has no parent until
     * the caller does so.
     */
    public View view;

    private Activity activity;
    private ImageView modelImage;
    private TextView payMsgView, payMsg2View;
    private TextView submitView, submitView2;
    private String payStyleJson;
    private Bitmap modelBitmap;
    private SpannableStringBuilder payMsgText;
    private SpannableStringBuilder payMsg2Text;
    private SpannableStringBuilder submitText;
    private SpannableStringBuilder submitText2;

    public TianjiangPayView(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException; getContext
        // returns this same activity.
        this.activity = (Activity) context;
        payStyleJson = ConfigManager.getInstance().getConfig(getContext(), "tianjiangPayStyle2");
        view = LayoutInflater.from(context).inflate(R.layout.name_layout_dialog_pay_tianjiang, null);
        modelImage = view.findViewById(R.id.iv_model);
        payMsgView = view.findViewById(R.id.tv_pay_msg);
        payMsg2View = view.findViewById(R.id.tv_pay_msg2);
        submitView = view.findViewById(R.id.tbtn_submit);
        submitView2 = view.findViewById(R.id.tbtn_submit2);
        // An empty config goes straight to the bundled texts, and no image is downloaded.
        if (TextUtils.isEmpty(payStyleJson)) {
            refreshViews();
        } else {
            try {
                JSONObject data = new JSONObject(payStyleJson);
                String modelUrl = data.optString("modelUrl");
                String payMsg = data.optString("payMsg");
                //支付套餐内容
                String payMsgPackage = data.optString("payMsgPackage");

                String tianjiangIndex = data.optString("tianjiangIndex");
                String packageIndex = data.optString("packageIndex");
                String payBtnMsg = data.optString("payBtnMsg");
                String packagePayBtnMsg = data.optString("packagePayBtnMsg");
                String payBtnMsgIndex = data.optString("payBtnMsgIndex");
                String packagePayBtnMsgIndex = data.optString("packagePayBtnMsgIndex");
                String hidePackage = data.optString("hidePackage"); //如果为true，则不显示套餐选项，为false，则显示两个选项

                int[] intTianjiangIndex;
                // The split accepts both the ASCII comma and the full-width comma. For "6，9,15"
                // the result is ["6","9","15"]. A missing key makes optString return "", which
                // splits to [""], and parseInt then throws; the catch below handles it.
                String[] split = tianjiangIndex.split("[,，]");
                intTianjiangIndex = new int[split.length];
                for (int i = 0; i < split.length; i++) {
                    // Each offset is clamped to the length of the text it styles, so setSpan gets
                    // positions inside that text.
                    intTianjiangIndex[i] = clampIndex(Integer.parseInt(split[i]), payMsg.length());
                }

                int[] packageIndexS;
                String[] split2 = packageIndex.split("[,，]");
                packageIndexS = new int[split2.length];
                for (int i = 0; i < split2.length; i++) {
                    packageIndexS[i] = clampIndex(Integer.parseInt(split2[i]), payMsgPackage.length());
                }

                int[] payBtnMsgIndexS;
                String[] split3 = payBtnMsgIndex.split("[,，]");
                payBtnMsgIndexS = new int[split3.length];
                for (int i = 0; i < split3.length; i++) {
                    payBtnMsgIndexS[i] = clampIndex(Integer.parseInt(split3[i]), payBtnMsg.length());
                }

                int[] payBtnMsgIndexPackageS;
                String[] split4 = packagePayBtnMsgIndex.split("[,，]");
                payBtnMsgIndexPackageS = new int[split4.length];
                for (int i = 0; i < split4.length; i++) {
                    payBtnMsgIndexPackageS[i] = clampIndex(Integer.parseInt(split4[i]), packagePayBtnMsg.length());
                }

                payMsgText = new SpannableStringBuilder(payMsg);
                // Six offsets are needed here, three start/end pairs. A list with fewer numbers
                // throws ArrayIndexOutOfBoundsException, and the catch falls back to the default
                // content.
                payMsgText = applyPayMsgStyles(payMsgText, intTianjiangIndex[0], intTianjiangIndex[1], intTianjiangIndex[2], intTianjiangIndex[3], intTianjiangIndex[4], intTianjiangIndex[5]);

                //支付套餐内容
                payMsg2Text = new SpannableStringBuilder(payMsgPackage);
                payMsg2Text = applyPayMsgStyles(payMsg2Text, packageIndexS[0], packageIndexS[1], packageIndexS[2], packageIndexS[3], packageIndexS[4], packageIndexS[5]);

                submitText = new SpannableStringBuilder(payBtnMsg);
                // Button labels use only one start/end pair, so only the first two parsed offsets
                // are read.
                submitText = applySmallStyle(submitText, payBtnMsgIndexS[0], payBtnMsgIndexS[1]);

                //支付套餐内容
                submitText2 = new SpannableStringBuilder(packagePayBtnMsg);
                submitText2 = applySmallStyle(submitText2, payBtnMsgIndexPackageS[0], payBtnMsgIndexPackageS[1]);

                // The texts above are stored but not shown yet. The views are filled only when one
                // of these callbacks calls refreshViews, and both callbacks set modelBitmap first.
                ImageDownloader.getInstance().loadBitmap(activity, modelUrl, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        modelBitmap = bitmap;
                        refreshViews();
                    }

                    @Override
                    public void onFail() {
                        // If the download fails, the bundled model drawable is decoded, so the
                        // image area is not left empty.
                        modelBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.name_pay_view_tianjiang_model);
                        refreshViews();
                    }
                });

                //如果为true，则不显示套餐选项
                if (hidePackage.equals("true")){
                    hidePackageViews();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the JSON makes refreshViews take the default branch, so a bad config
                // still yields a complete view.
                payStyleJson = null;
                refreshViews();
            }
        }
    }
    //如果hidePackage参数为true，则不显示套餐选项，只显示第一个支付按钮
    public void hidePackageViews(){
        // INVISIBLE keeps the space of the hidden views in the layout, unlike GONE.
        payMsg2View.setVisibility(View.INVISIBLE);
        submitView2.setVisibility(View.INVISIBLE);
    }

    /**
     * listener is attached to submitView and listener2 to submitView2; passing null removes the
     * click handling from that button.
     */
    public void setSubmitListeners(View.OnClickListener listener, View.OnClickListener listener2) {
        submitView.setOnClickListener(listener);
        submitView2.setOnClickListener(listener2);
    }

    public void refreshViews() {
        // The branch follows payStyleJson, which the constructor's catch can clear. In the JSON
        // branch, the stored texts and modelBitmap are used as they are; if this is called before
        // the image callback fires, modelBitmap is still null and the image is cleared.
        if (TextUtils.isEmpty(payStyleJson)) {
            SpannableStringBuilder payMsgNewText = new SpannableStringBuilder(getContext().getString(R.string.naming_pay_tips_tianjiang));
            // These are fixed offsets into the bundled string resources; they have to be changed
            // together with those strings.
            payMsgNewText = applyPayMsgStyles(payMsgNewText, 6, 9, 15, 18, 18, 26);
            payMsgView.setText(payMsgNewText);
            SpannableStringBuilder submitNewText = new SpannableStringBuilder(getContext().getString(R.string.name_pay_for_unlock_tianjiang));
            submitNewText = applySmallStyle(submitNewText, 6, 21);
            submitView.setText(submitNewText);

            //支付套餐选项默认文案
            SpannableStringBuilder payMsg2NewText = new SpannableStringBuilder(getContext().getString(R.string.naming_pay_tips_package));
            payMsg2NewText = applyPayMsgStyles(payMsg2NewText, 6, 9, 15, 18, 18, 26);
            payMsg2View.setText(payMsg2NewText);
            SpannableStringBuilder submit2NewText = new SpannableStringBuilder(getContext().getString(R.string.name_pay_for_unlock_package));
            submit2NewText = applySmallStyle(submit2NewText, 6, 25);
            submitView2.setText(submit2NewText);

            modelImage.setImageResource(R.drawable.name_pay_view_tianjiang_model);
        } else {
            payMsgView.setText(payMsgText);
            payMsg2View.setText(payMsg2Text);
            submitView.setText(submitText);
            submitView2.setText(submitText2);
            modelImage.setImageBitmap(modelBitmap);
        }
    }

    /**
     * Styles three ranges of the same builder in place and returns it: the first two ranges get
     * name_pay_dialog_text at 15dp, and the third gets name_pay_dialog_text_light at 12dp.
     * EXCLUSIVE_EXCLUSIVE means text inserted at a range's edge does not take on its style.
     */
    private SpannableStringBuilder applyPayMsgStyles(SpannableStringBuilder builder, int start, int end, int start1, int end1, int start2, int end2) {
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text_light)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getContext(), 15)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getContext(), 15)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getContext(), 12)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Styles one range with name_pay_dialog_text_small at 11dp, for the smaller part of a button
     * label.
     */
    private SpannableStringBuilder applySmallStyle(SpannableStringBuilder builder, int start, int end) {
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text_small)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getContext(), 11)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Bounds value to the range 0..length. For length 10, the value 15 gives 10, -2 gives 0 and 4
     * stays 4.
     */
    private int clampIndex(int value, int length) {
        if (value > length){
            return length;
        } else if (value < 0){
            return 0;
        } else {
            return value;
        }
    }

}
