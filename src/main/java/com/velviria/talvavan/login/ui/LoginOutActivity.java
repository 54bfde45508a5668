package com.velviria.talvavan.login.ui;

import android.os.Bundle;
import android.view.View;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.base.LoginBaseActivity;

/**
 * 退出登录确认页 (个人资料页按请求码 10000 打开): 确认后退出登录并返回 RESULT_OK, 个人资料页随之关闭.
 */
public class LoginOutActivity extends LoginBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvavan_login_out_activity);
        findViewById(R.id.talvavan_login_out_confirm_btn).setOnClickListener(this);
        findViewById(R.id.talvavan_login_out_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.talvavan_login_out_confirm_btn) {
            UserSession.getInstance().logout(this);
            setResult(RESULT_OK);
        }
        finish();
    }
}
