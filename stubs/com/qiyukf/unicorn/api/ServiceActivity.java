/*
 * Stand-in: qiyu Unicorn customer-service SDK (not served) - the members the app calls; no chat, no network.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The service screen of the stand-in: shows the title, the source and the user id it was opened with.
 */
public class ServiceActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_USER = "user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TITLE) + "\n" + getIntent().getStringExtra(EXTRA_SOURCE)
                + "\n" + getIntent().getStringExtra(EXTRA_USER));
        setContentView(text);
    }
}