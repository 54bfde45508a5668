/*
 * Shows a popup with no title bar that lists the coupons passed as a JSON array in the "data"
 * extra. Each row shows a title and a whole-number amount in red. Showing the popup stores true
 * under "dashi_coupon_state". The close button only finishes. The other button opens
 * DaShiOnLineActivity and then finishes, so the popup is not left on the back stack.
 */
package oms.mmc.DaShi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.CouponData;
import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.app.adapter.ViewHolder;
import com.velviria.name.core.util.PreferenceWriter;

public class CouponActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dashi_coupon_pop);
        // Set as soon as the popup is created, whichever button the user later taps.
        PreferenceWriter.putValue(CouponActivity.this,"dashi_coupon_state",true);
        List<CouponData> odList = new ArrayList<>();
        Gson gson = new Gson();
        // Replaces the empty list made above. Gson returns null when the extra is absent.
        odList = gson.fromJson(getIntent().getStringExtra("data"),new TypeToken<List<CouponData>>() {
        }.getType());
        ListView couponLit = (ListView) findViewById(R.id.coupon_list);
        final List<CouponData> finalOdList = odList;
        couponLit.setAdapter(new BaseItemAdapter<CouponData>(this, finalOdList, R.layout.dashi_coupon_item) {

            @Override
            public void bindView(ViewHolder helper, CouponData item) {
                // 初始化组件
                helper.setText2(R.id.tv_coupon_text, item.getTitle());
                TextView date = (TextView) helper.getRootView().findViewById(R.id.tv_coupon_moneny);

                // The amount is parsed as a double and truncated. For example, "50.00" shows as a
                // red 50 followed by 元. A non-numeric value throws NumberFormatException.
                String numText = "<font color='#FF0000'>" + (int)Double.parseDouble(item.getNum()) + "</font>元";
                date.setText(Html.fromHtml(numText));

            }

        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click is reported to DataPicker before the action runs.
                DataPicker.trackClick(v);
                finish();
            }
        });

        findViewById(R.id.iv_cesuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                Intent intent = new Intent(CouponActivity.this, DaShiOnLineActivity.class);
                startActivity(intent);
                finish();

            }
        });


    }
}
