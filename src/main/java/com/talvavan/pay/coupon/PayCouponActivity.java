/*
 * Hosts CouponListFragment under a top bar. It passes the activity's intent extras unchanged as
 * the fragment's arguments, and the fragment sets the activity result and finishes it.
 */
package com.talvavan.pay.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvavan.pay.R;
import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.app.fragment.BaseActivity;
import oms.mmc.widget.MMCTopBarView;

public class PayCouponActivity extends BaseActivity {
    protected MMCTopBarView topBar;
    protected CouponListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main_activity);
        topBar = (MMCTopBarView) findViewById(R.id.pay_top_bar);
        initTopBar();
        // The fragment reads its params, currency and price from these extras, so the launching
        // intent must carry them.
        Bundle bundle = getIntent().getExtras();
        fragment = (CouponListFragment) Fragment.instantiate(getHostActivity(), CouponListFragment.class.getName(), bundle);
        replaceFragment(R.id.pay_container, fragment);
    }

    private void initTopBar() {
        // The left top-bar button behaves like the system back button, which leaves without
        // setting a coupon result.
        topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                onBackPressed();
            }
        });
        topBar.getTopTextView().setText(R.string.pay_activity_coupon_title);
        topBar.getRightButton().setVisibility(View.GONE);
    }
}
