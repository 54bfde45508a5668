/*
 * Stand-in: China Mobile MM purchase SDK (not served). No MM billing exists on this host: every order fails.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {
    public String order(Context context, String payCode, int count, String tradeId, boolean showDialog,
                        OnPurchaseListener listener) {
        throw new IllegalStateException("MM purchase is not available");
    }
}
