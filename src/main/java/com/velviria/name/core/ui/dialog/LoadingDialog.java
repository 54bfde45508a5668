/*
 * Shows a loading indicator: an image that rotates endlessly while the dialog is visible, with a
 * tip text callers can replace. The view and animator are built in onCreate, which Dialog runs on
 * the first show. show starts the animator after the superclass call, and dismiss cancels it after
 * the superclass call.
 */
package com.velviria.name.core.ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.name.core.R;

public class LoadingDialog extends Dialog {

    private ObjectAnimator mAnimator;
    private Context mContext;
    private TextView mTip;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseSytleLoadingDialog);
        mContext = context;
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.name_layout_loading, null);
        initViews(view);
        setContentView(view, params);

        setCancelable(true);
    }

    private void initViews(View contentView) {
        ImageView imageView = (ImageView) contentView.findViewById(R.id.name_loading_in);
        mTip = (TextView) contentView.findViewById(R.id.name_loanding_tip);
        mTip.setVisibility(View.VISIBLE);

        // 为加载图片添加动画效果
        startRotation(imageView);
    }

    /**
     * Only builds the animator, which show starts. One full turn takes 1500 ms.
     */
    private void startRotation(ImageView imageView) {
        mAnimator = ObjectAnimator
                .ofFloat(imageView, "Rotation", 0f, 360f)
                .setDuration(1500);
        //持续旋转
        mAnimator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                return v;
            }
        });
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }


    @Override
    public void show() {
        // super.show runs onCreate on the first call, so mAnimator exists by the time it is
        // started here.
        super.show();
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * mTip is null until onCreate, so text set before the first show is dropped. Set the message
     * after showing.
     */
    public void setMessage(CharSequence message) {
        if (mTip != null) {
            mTip.setText(message);
        }
    }

    public void setMessage(int message) {
        if (mTip != null) {
            mTip.setText(message);
        }
    }
}
