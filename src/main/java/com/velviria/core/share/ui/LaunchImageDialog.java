/*
 * Pops up the launch image as a dialog over the given activity, with a close icon and a tappable
 * main image described by a LaunchData. onCreate inflates the layout, finds both views while
 * logging a show event, then loads the bitmap through LaunchImageCache and attaches the listeners.
 * Tapping the image logs a click, dismisses, and dispatches the data's action through
 * ShareHelper's message handler; the close icon only dismisses.
 */
package com.velviria.core.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velviria.core.action.messagehandle.ActionDispatcher;
import com.velviria.core.launch.R;
import com.velviria.core.share.ShareHelper;
import com.velviria.core.share.launch.LaunchData;
import com.velviria.core.share.launch.LaunchImageCache;
import com.velviria.core.share.util.LaunchMobEventUtil;
import com.velviria.lamandys.liba_datapick.DataPicker;

/**
 * 弹出Dialog
 * 1，关闭按钮
 * 2，图片
 */
public class LaunchImageDialog extends Dialog {

    private Activity activity;
    private LaunchData launchData;

    /**
     * Close 【小图】
     */
    private ImageView closeImage;
    /**
     * Main 【大图】
     */
    private ImageView mainImage;

    public LaunchImageDialog(Activity activity, LaunchData launchData) {
        super(activity, R.style.MMC_Launcher_Activity_Dialog);
        // The activity, not the dialog's own context, is what the image cache, analytics and
        // action dispatch all receive.
        this.activity = activity;
        this.launchData = launchData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmc_launch_guide_layout_dialog);

        findViews();
        setupViews();
    }

    private void setupViews() {
        LaunchImageCache launchImageCache = new LaunchImageCache(activity);
        mainImage.setImageBitmap(launchImageCache.loadBitmap(launchData.imgUrl));
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
            }
        });
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                LaunchMobEventUtil.logEvent(activity, LaunchMobEventUtil.Event.ONCLICK_DIALOG_IMAGE);
                // Dismiss comes before dispatch, so the dialog is already gone when the action
                // runs, with the activity still used as its context.
                dismiss();
                performDialogAction();
            }
        });
    }

    private void performDialogAction() {
        ActionDispatcher actionDispatcher = new ActionDispatcher();
        actionDispatcher.setHandler(ShareHelper.getInstance().getMessageHandler());
        // The int action is passed as its decimal string, e.g. 5 becomes "5".
        actionDispatcher.dispatch(activity, String.valueOf(launchData.action), launchData.actionContent);
    }

    private void findViews() {
        closeImage = (ImageView) findViewById(R.id.mmc_launch_img_close);
        mainImage = (ImageView) findViewById(R.id.mmc_launch_img_main);

        // Logged on each onCreate, so it counts every time the dialog is built.
        LaunchMobEventUtil.logEvent(activity, LaunchMobEventUtil.Event.SHOW_DIALOG_IMAGE);
    }
}
