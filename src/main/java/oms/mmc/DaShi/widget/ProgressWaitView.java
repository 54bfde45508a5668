/*
 * Loading indicator that inflates its layout and starts the loading animation on its circle image
 * as soon as it is constructed.
 */
package oms.mmc.DaShi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import oms.mmc.DaShi.R;

public class ProgressWaitView extends RelativeLayout {
    Animation animation;
    public ProgressWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lingji_loading_layout, this, true);
        ImageView imageView = (ImageView) findViewById(R.id.loading_circle_iv);
        animation = AnimationUtils.loadAnimation(context, R.anim.default_loading);
        imageView.startAnimation(animation);
    }

    public void hide(){
        // The animation starts only in the constructor. Once hide has cancelled it and set the
        // view to GONE, this class provides no way to restart it.
        if (animation!=null){
            animation.cancel();
            this.setVisibility(GONE);
        }
    }

}
