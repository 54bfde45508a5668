/*
 * Hosts the payment screen by filling the frame container with a PayFragment built from the
 * launching Intent, with the top and bottom bars hidden. Restored state, activity results, back
 * presses and restarts are passed on to that fragment, each only when hasPayFragment holds.
 */
package oms.mmc.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.R;
import oms.mmc.app.fragment.BaseTitledActivity;
import oms.mmc.app.lifecycle.PageLifecycleListener;

/**
 * 支付页面，承载支付Fragment
 */
public class MMCPayActivity extends BaseTitledActivity {

    public static final String TAG = "MMCPayActivity";

    protected PayFragment payFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_velviria_frame_layout);
        setTopBarVisible(false);
        setBottomBarVisible(false);

        payFragment = PayFragment.newInstance(getIntent());
        replaceFragment(R.id.com_velviria_frame_container, payFragment);
    }

    /**
     * True only when the fragment exists and implements PageLifecycleListener; every forwarding
     * method below checks this first, so a fragment failing either test receives no forwarded
     * calls.
     */
    protected boolean hasPayFragment() {
        return payFragment != null && payFragment instanceof PageLifecycleListener;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The fragment gets the saved bundle before the superclass restore runs.
        if (hasPayFragment()) {
            payFragment.restoreState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hasPayFragment()) {
            payFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onTitleTextReady(TextView title) {
        title.setText(R.string.com_velviria_pay_act_name);
    }

    @Override
    protected void setBackClickListener(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded through DataPicker before routing to onBackPressed, so the
                // title back button goes through the same fragment check as the system back key.
                DataPicker.trackClick(v);
                onBackPressed();
            }
        });
    }

    @Override
    protected void onRightButtonReady(Button button) {
        button.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A true result from onBack means the fragment consumed the press and the activity stays
        // open; otherwise default back handling runs.
        if (hasPayFragment() && payFragment.onBack()) {
            return;
        }

        super.onBackPressed();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (hasPayFragment()) {
            payFragment.markNeedCheck();
        }
    }
}
