/*
 * Screen hosting the payment fragment, which asks the user to confirm before leaving. Both the
 * back key and the top-bar back button go through onBackPressed. Until the dialog's confirm button
 * sets exitConfirmed, onBackPressed only opens the dialog. Confirming records the choice, sets a
 * result and calls onBackPressed again, which now reaches the base implementation. onRestart and
 * onActivityResult forward to payFragment, so it must be created in onCreate before either is
 * called.
 */
package com.talvavan.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velviria.lamandys.liba_datapick.DataPicker;
import oms.mmc.analytics.StatsAgent;
import oms.mmc.app.fragment.BaseActivity;
import oms.mmc.widget.MMCTopBarView;

public class PayActivity extends BaseActivity {

    protected MMCTopBarView topBar;
    protected PayFragment payFragment;
    protected boolean exitConfirmed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main_activity);
        topBar = (MMCTopBarView) findViewById(R.id.pay_top_bar);
        PayTracker.trackActivity(getHostActivity());

        initTopBar();

        Bundle bundle = getIntent().getExtras();
        // The intent extras become the fragment's arguments.
        payFragment = (PayFragment) Fragment.instantiate(getHostActivity(), PayFragment.class.getName(), bundle);
        replaceFragment(R.id.pay_container, payFragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        payFragment.onBackFromPayApp();
    }

    /**
     * 记录用户选择
     */
    private void recordExitChoice(boolean isConfirm) {
        String tempChoice = isConfirm ? "确定" : "取消";
        // The same event name and choice text are sent to both trackers.
        StatsAgent.trackEvent(getHostActivity(), "V3_Pay_GoBack", tempChoice);
        PayTracker.trackEvent("V3_Pay_GoBack", tempChoice);
    }

    /**
     * 询问用户是否中断支付
     */
    private void showExitDialog() {
        final PayConfirmDialog dialog = new PayConfirmDialog(getHostActivity());
        dialog.setContentText(R.string.pay_user_cancel_tip);
        dialog.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);

                recordExitChoice(true);
                // Set before onBackPressed below; otherwise that call would open the dialog again.
                exitConfirmed = true;
                dialog.dismiss();
                // 如果点击了确认，表明用户中断支付流程
                Intent data = new Intent();
                // The result carries 4 under "pay_status" and is set before the screen closes.
                data.putExtra("pay_status", 4);
                getHostActivity().setResult(RESULT_OK, data);
                onBackPressed();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel records the choice and leaves exitConfirmed false, so the next back press
                // shows the dialog again.
                DataPicker.trackClick(v);

                // 记录用户的选择为取消
                recordExitChoice(false);
                // 点击取消
                exitConfirmed = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 退出支付页面（点击返回键），提示用户是否明确要中断支付过程
     */
    @Override
    public void onBackPressed() {
        if (exitConfirmed) {
            super.onBackPressed();
        } else {
            // 显示对话框，用户选择是否确定要中断支付
            showExitDialog();
        }
    }

    /**
     * The body is empty, so super.onSaveInstanceState is not called and nothing is written to
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment after the base class has handled them.
        payFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化头部的顶部栏
     */
    private void initTopBar() {
        // The top-bar back button uses the same confirm flow as the back key.
        topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // 点击返回键
                onBackPressed();
            }
        });
        topBar.getTopTextView().setText(R.string.pay_activity_title);
        topBar.getRightButton().setVisibility(View.GONE);
    }
}
