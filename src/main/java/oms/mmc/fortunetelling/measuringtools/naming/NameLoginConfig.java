/*
 * Login navigator for this app: it keeps the base exit and package behaviour, turns off phone and
 * third-party login, and supplies a fixed agreement string.
 */
package oms.mmc.fortunetelling.measuringtools.naming;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.velviria.talvavan.login.b.LoginNavigatorImpl;

public class NameLoginConfig extends LoginNavigatorImpl {

    @Override
    public void onExit(Context context) {
        super.onExit(context);
    }

    @Override
    public String getPackName(Context context, boolean isPhoneLogin) {
        return super.getPackName(context, isPhoneLogin);
    }

    @Override
    public ArrayMap<String, String> getOtherPacks(Context context) {
        return super.getOtherPacks(context);
    }

    /**
     * Both login options return false regardless of context.
     */
    @Override
    public boolean supportsPhoneLogin(Context context) {
        return false;
    }

    @Override
    public boolean supportsThirdPartyLogin(Context context) {
        return false;
    }

    @Override
    public String getAgreementUrl(Context context) {
        // Returns a fixed tag string, not a URL, whatever the context.
        return "Android_qimingjieming";
    }
}
