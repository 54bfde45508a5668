/*
 * Shows a full-screen launch image whose URL, tap action and display time arrive as intent extras,
 * then closes itself when tapped or when a timer runs out. onCreate inflates the layout, binds the
 * image view and logs a show event, loads the bitmap through LaunchImageCache, and schedules the
 * delayed finish. A tap instead hands the action code and content to an ActionDispatcher wired to
 * ShareHelper's message handler, logs a click and finishes.
 */
package com.velviria.core.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velviria.core.action.messagehandle.ActionDispatcher;
import com.velviria.core.launch.R;
import com.velviria.core.share.ShareHelper;
import com.velviria.core.share.launch.LaunchImageCache;
import com.velviria.core.share.util.LaunchMobEventUtil;
import com.velviria.lamandys.liba_datapick.DataPicker;

/**
 * 引导页
 * 可以进行跳转等
 * <p>
 * ：传递一个ImgUrl
 */
public class LaunchActivity extends Activity {
    /**
     * Main 【大图】
     */
    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String image_url = intent.getStringExtra("img_url");
        // The layout has to be set before bindViews, because findViewById finds nothing until the
        // content view is inflated.
        setContentView(R.layout.mmc_launch_guide_layout);

        bindViews();
        showLaunchImage(intent.getIntExtra("action", 0),
                intent.getStringExtra("actioncontent"),
                image_url);

        // A missing show_time extra gives 0 seconds, so the screen closes as soon as the posted
        // runnable runs.
        int show_time = intent.getIntExtra("show_time", 0);
        finishAfterDelay(show_time);
    }

    private void bindViews() {
        splashImage = (ImageView) findViewById(R.id.mmc_launch_img_main);

        LaunchMobEventUtil.logEvent(this, LaunchMobEventUtil.Event.SHOW_LAUNCH_IMAGE);
    }

    private void showLaunchImage(final int action, final String actionContent, String image_url) {
        LaunchImageCache launchImageCache = new LaunchImageCache(this);
        splashImage.setImageBitmap(launchImageCache.loadBitmap(image_url));

        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // The dispatch runs before finish, so the action starts while this activity is
                // still a live context.
                performAction(action, actionContent);
                LaunchMobEventUtil.logEvent(LaunchActivity.this, LaunchMobEventUtil.Event.ONCLICK_LAUNCH_IMAGE);
                finish();
            }
        });
    }

    private void performAction(int action, String actionContent) {
        ActionDispatcher actionDispatcher = new ActionDispatcher();
        actionDispatcher.setHandler(ShareHelper.getInstance().getMessageHandler());
        // The int action code is sent as its decimal string, e.g. 3 becomes "3"; a missing action
        // extra gives "0".
        actionDispatcher.dispatch(this, String.valueOf(action), actionContent);
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without reaching super, so Activity's default back handling in
        // onKeyDown is skipped; every other key goes to the default.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 延迟几秒自动关闭
     *
     * @param delaySecond 秒
     */
    private void finishAfterDelay(int delaySecond) {
        if (isFinishing()) return;
        // The Handler is created during onCreate on the main thread; the delay is in milliseconds,
        // e.g. 3 seconds becomes 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LaunchActivity.this.finish();
                LaunchActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }, delaySecond * 1000);
    }
}
