/*
 * Launch screen: onCreate waits 1500 ms on the main looper, then opens NameMainActivity and
 * finishes itself. Back presses do nothing, so the wait cannot be cut short.
 */
package com.velviria.name.main.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.velviria.name.core.repository.network.ApiClient;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigateToMain();
    }

    /**
     * 进入主页面
     */
    public void navigateToMain() {
        // The runnable is posted to the main looper, so startActivity and finish run on the UI
        // thread once the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LauncherActivity.this, NameMainActivity.class));
                LauncherActivity.this.finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // Asks ApiClient to cancel any requests tied to this activity before it goes away.
        ApiClient.getInstance().cancelRequest(this);
        super.onDestroy();
    }

    /**
     * 在启动界面点击返回的时候，不finish当前Activity
     */
    @Override
    public void onBackPressed() {
    }
}
