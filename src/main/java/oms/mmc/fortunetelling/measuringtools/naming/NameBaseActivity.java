/*
 * Payment base activity registered for the naming product; onInit only defers to NamingPayBase.
 */
package oms.mmc.fortunetelling.measuringtools.naming;

import android.os.Bundle;

import com.velviria.name.core.pay.NamingPayBase;

public class NameBaseActivity extends NamingPayBase {
    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
    }
}
