/*
 * Shows a full-screen pay prompt for the style named by payStyle. It combines a framed model
 * image, a centerGuang image, an outerText image placed on top and a highlighted message, and the
 * caller supplies the click handler. The payStyle constructor reads that style's JSON config,
 * builds the styled message and starts up to three image downloads. onCreate later lays out the
 * views through updateViews. It uses config sizes and downloaded bitmaps, or bundled drawables and
 * fixed sizes when there is no usable config. A touch outside fixed margins of the content area
 * dismisses the dialog.
 */
package com.velviria.name.core.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviria.name.core.R;
import com.velviria.name.core.commom.helper.ConfigManager;
import com.velviria.name.core.util.DensityUtils;

import mmc.image.ImageDownloader;
import mmc.image.ImageLoadCallback;

import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.widget.TouchButton;

import org.json.JSONObject;

/**
 * 取名付费
 */

public class PayDialog extends Dialog {

    private FrameLayout modelLayout;
    private ImageView innerModelView;
    private TextView payMsgView;
    private ImageView centerGuangView;
    private ImageView outerTextView;
    private TouchButton submitButton;
    /**
     * Sizes in dp read from the config and passed to layoutModel. They stay 0 when there is no
     * config.
     */
    private int innerModelWidth;
    private int innerModelHeight;
    private int outerTextWidth;
    private int outerTextHeight;
    private int outerTextMarginTop;
    /**
     * The message with the priceIndex and nameNumIndex ranges coloured and enlarged, built in the
     * constructor. It is null without a usable config.
     */
    private SpannableStringBuilder payMessage;
    /**
     * The raw config. It is set to null when parsing or styling fails, so updateViews falls back
     * to the built-in layout.
     */
    private String configJson;
    private Activity activity;
    /**
     * Bitmaps stored by the download callbacks. updateViews copies whatever has arrived by
     * onCreate, which may be null.
     */
    private Bitmap innerModelBitmap;
    private Bitmap centerGuangBitmap;
    private Bitmap outerTextBitmap;
    /**
     * Both the config key and the selector for built-in fallbacks. Only zixuanPayStyle and
     * tuijianPayStyle have fallbacks.
     */
    private String payStyle;

    /**
     * context must be an Activity, because it is cast and then used for image loading and resource
     * decoding.
     */
    public PayDialog(Context context, String payStyle) {
        this(context, R.style.OMSMMCTRANSLUCENTDialog);

        this.payStyle = payStyle;
        activity = (Activity) context;

        // The config is read only here. An empty value leaves every field at its default, and
        // updateViews then uses the built-in layout.
        configJson = ConfigManager.getInstance().getConfig(getContext(), payStyle);
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(configJson);
            String innerModelUrl = object.optString("innerModelUrl");
            String centerGuangUrl = object.optString("centerGuangUrl");
            String outerTextUrl = object.optString("outerTextUrl");
            String payMsg = object.optString("payMsg");
            // Missing keys read as 0. Each index is clamped to the message length, so a 40 on a
            // 30-character message becomes 30.
            int priceI1 = object.optInt("priceIndexStart");
            int priceI2 = object.optInt("priceIndexEnd");
            int nameI1 = object.optInt("nameNumIndexStart");
            int nameI2 = object.optInt("nameNumIndexEnd");

            // 判断是否越界
            priceI1 = checkIndex(priceI1, payMsg.length());
            priceI2 = checkIndex(priceI2, payMsg.length());
            nameI1 = checkIndex(nameI1, payMsg.length());
            nameI2 = checkIndex(nameI2, payMsg.length());

            innerModelWidth = object.optInt("innerModelWidth");
            innerModelHeight = object.optInt("innerModelHeight");
            outerTextWidth = object.optInt("outerTextWidth");
            outerTextHeight = object.optInt("outerTextHeight");
            outerTextMarginTop = object.optInt("outerTextMarginTop");
            // Both ranges get the same colour and a 17 sp size converted to pixels. A range whose
            // end lies before its start makes setSpan throw before any download starts, and the
            // catch then selects the default layout.
            payMessage = new SpannableStringBuilder(payMsg);
            payMessage.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text)), priceI1, priceI2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payMessage.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text)), nameI1, nameI2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payMessage.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 17)), priceI1, priceI2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payMessage.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 17)), nameI1, nameI2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Image loads are asynchronous, and their results are read in updateViews during
            // onCreate. A downloaded bitmap that arrives after onCreate is set on its view directly.
            if (!TextUtils.isEmpty(innerModelUrl)) {
                // The download starts only for a non-empty URL. Otherwise innerModelBitmap stays
                // null and updateViews clears that view.
                ImageDownloader.getInstance().loadBitmap(activity, innerModelUrl, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        innerModelBitmap = bitmap;
                        if (innerModelView != null) {
                            innerModelView.setImageBitmap(bitmap);
                        }
                    }

                    // On failure, the bundled drawable for the style stands in. For any other
                    // style the bitmap stays null.
                    @Override
                    public void onFail() {
                        if (payStyle.equals("zixuanPayStyle")) {
                            innerModelBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.name_pay_dialog_model_zixuan);
                        } else if (payStyle.equals("tuijianPayStyle")) {
                            innerModelBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.name_pay_dialog_model_tuijian);
                        }
                        if (innerModelView != null) {
                            innerModelView.setImageBitmap(innerModelBitmap);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(centerGuangUrl)) {
                ImageDownloader.getInstance().loadBitmap(activity, centerGuangUrl, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        centerGuangBitmap = bitmap;
                        if (centerGuangView != null) {
                            centerGuangView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail() {
                        // The centerGuang fallback is the same drawable for every style.
                        centerGuangBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.name_pay_dialog_guang);
                        if (centerGuangView != null) {
                            centerGuangView.setImageBitmap(centerGuangBitmap);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(outerTextUrl)) {
                ImageDownloader.getInstance().loadBitmap(activity, outerTextUrl, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        outerTextBitmap = bitmap;
                        if (outerTextView != null) {
                            outerTextView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (payStyle.equals("zixuanPayStyle")) {
                            outerTextBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.name_pay_dialog_czxjb);
                        } else if (payStyle.equals("tuijianPayStyle")) {
                            outerTextBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.name_pay_dialog_tbtj);
                        }
                        if (outerTextView != null) {
                            outerTextView.setImageBitmap(outerTextBitmap);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Dropping the config makes updateViews build the default layout instead.
            e.printStackTrace();
            configJson = null;
        }
    }

    /**
     * The payStyle constructor uses this for the theme. Used on its own, it leaves payStyle and
     * configJson null.
     */
    public PayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Dialog runs onCreate on the first show, after the constructor. Downloads finished before
     * then have only stored their bitmaps, and updateViews applies them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_layout_dialog_pay_zixuan);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The window is sized to the whole display in pixels, measured once here.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        final int H = dm.heightPixels;
        final int width = dm.widthPixels;

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = H;
        attributes.width = width;
        attributes.gravity = Gravity.CENTER;
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(attributes);

        modelLayout = (FrameLayout) findViewById(R.id.fly_model);
        innerModelView = (ImageView) findViewById(R.id.iv_inner_model);
        centerGuangView = (ImageView) findViewById(R.id.iv_center_guang);
        // outerTextView is created in code and added to rly_model_out by layoutModel, not inflated
        // from the layout.
        outerTextView = new ImageView(getContext());
        payMsgView = (TextView) findViewById(R.id.tv_pay_msg);
        submitButton = (TouchButton) findViewById(R.id.tbtn_submit);
        // This must follow the lookups above, because updateViews and layoutModel use these views.
        updateViews();

        // Touches on the content area are checked against fixed pixel margins, and one outside
        // them dismisses the dialog.
        findViewById(R.id.fly_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Event coordinates are relative to fly_content but are compared with the display
                // size. On a 1080 by 1920 display, a touch at x 30 or y 1900 dismisses, while x
                // 500, y 600 does not.
                if (event.getX() < 58 || event.getX() > (width - 58)
                        || event.getY() < 218
                        || event.getY() > (H - 60)) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

    }

    /**
     * Uses the config values when configJson is non-empty. Otherwise it falls back to built-in
     * images, message spans and sizes for the two known styles. Any other style sets nothing and
     * never adds outerTextView.
     */
    private void updateViews() {
        // 获取是否有缓存
        if (!TextUtils.isEmpty(configJson)) {
            layoutModel(innerModelWidth, innerModelHeight, outerTextWidth, outerTextHeight, outerTextMarginTop);
            payMsgView.setText(payMessage);

            // Bitmaps whose downloads are still running are null here. Their callbacks set them on
            // these views when they arrive.
            innerModelView.setImageBitmap(innerModelBitmap);
            centerGuangView.setImageBitmap(centerGuangBitmap);
            outerTextView.setImageBitmap(outerTextBitmap);
            return;
        }

        // 没有缓存，使用默认的
        if (payStyle.equals("zixuanPayStyle")) {
            innerModelView.setImageResource(R.drawable.name_pay_dialog_model_zixuan);
            centerGuangView.setImageResource(R.drawable.name_pay_dialog_guang);
            outerTextView.setImageResource(R.drawable.name_pay_dialog_czxjb);

            SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getString(R.string.naming_pay_tips_zixuan));
            // These fixed ranges are not clamped, so naming_pay_tips_zixuan must be at least 28
            // characters long or setSpan throws. Both ranges get a 16 sp size.
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text)), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text)), 21, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), 21, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payMsgView.setText(builder);
            // Built-in sizes in dp: model 350 by 512, outerText image 215 by 53, placed 193 dp
            // from the top.
            layoutModel(350, 512, 215, 53, 193);
        } else if (payStyle.equals("tuijianPayStyle")) {
            innerModelView.setImageResource(R.drawable.name_pay_dialog_model_tuijian);
            centerGuangView.setImageResource(R.drawable.name_pay_dialog_guang);
            outerTextView.setImageResource(R.drawable.name_pay_dialog_tbtj);

            SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getString(R.string.naming_pay_tips_tuijian));
            // Same scheme with ranges 4 to 7 and 19 to 25, so naming_pay_tips_tuijian needs at
            // least 25 characters.
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text)), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.name_pay_dialog_text)), 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payMsgView.setText(builder);
            layoutModel(350, 532, 187, 56, 190);
        }
    }

    /**
     * @param innerModelWidth  框架内图片宽度 dp
     * @param innerModelHeight 框架内图片高度 dp
     * @param outerTextWidth   中间价格图片宽度 dp
     * @param outerTextHeight  中间价格图片高度 dp
     * @param outerTextTop     中间价格图片距离顶部距离 dp
     */
    private void layoutModel(int innerModelWidth, int innerModelHeight, int outerTextWidth, int outerTextHeight, int outerTextTop) {
        // 布局中底图
        ViewGroup.LayoutParams params = innerModelView.getLayoutParams();
        // Each dp value is converted to pixels with HighLightView.dp2px. The model image and its
        // fly_model frame get the same size.
        params.width = HighLightView.dp2px(getContext(), innerModelWidth);
        params.height = HighLightView.dp2px(getContext(), innerModelHeight);
        innerModelView.setLayoutParams(params);

        params = modelLayout.getLayoutParams();
        params.width = HighLightView.dp2px(getContext(), innerModelWidth);
        params.height = HighLightView.dp2px(getContext(), innerModelHeight);
        modelLayout.setLayoutParams(params);

        // 布局顶部
        RelativeLayout modelLayout = (RelativeLayout) findViewById(R.id.rly_model_out);
        // This local modelLayout shadows the field and refers to rly_model_out, whose parent must
        // supply FrameLayout.LayoutParams for the cast. It gets the model size and a top margin of
        // outerTextTop.
        FrameLayout.LayoutParams rlyParams = (FrameLayout.LayoutParams) modelLayout.getLayoutParams();
        rlyParams.width = HighLightView.dp2px(getContext(), innerModelWidth);
        rlyParams.height = HighLightView.dp2px(getContext(), innerModelHeight);
        rlyParams.setMargins(0, HighLightView.dp2px(getContext(), outerTextTop), 0, 0);
        modelLayout.setLayoutParams(rlyParams);

        // The WRAP_CONTENT values are replaced at once by the outerText dp sizes.
        RelativeLayout.LayoutParams rlyParamsForImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlyParamsForImage.width = HighLightView.dp2px(getContext(), outerTextWidth);
        rlyParamsForImage.height = HighLightView.dp2px(getContext(), outerTextHeight);
        rlyParamsForImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // addView refuses a view that already has a parent, so layoutModel can run only once per
        // dialog. updateViews calls it once, from onCreate.
        modelLayout.addView(outerTextView, rlyParamsForImage);
    }

    /**
     * Takes effect only after onCreate has found the views. Before the first show both fields are
     * null and the listener is dropped. The submit button and the model image share the listener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (submitButton != null) {
            submitButton.setOnClickListener(listener);
        }
        if (innerModelView != null) {
            innerModelView.setOnClickListener(listener);
        }
    }

    /**
     * 检查文本越界的问题
     */
    private int checkIndex(int index, int length) {
        if (index > length) {
            index = length;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }
}
