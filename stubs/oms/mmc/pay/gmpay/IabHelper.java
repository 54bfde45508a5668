/*
 * Stand-in: Google Play in-app billing helper (the billing service is not on this host). Setup succeeds with an empty
 * inventory (nothing owned); every purchase flow ends as cancelled by the user (-1005) and nothing is paid; nothing
 * is ever consumed.
 */
package oms.mmc.pay.gmpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public boolean setupDone = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public boolean subscriptionsSupported() {
        return false;
    }

    /**
     * The listener runs on the calling thread before this returns, and nothing is ever thrown; the
     * Google Play billing helper queries on a background thread and throws while another operation
     * is running.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
    }

    /**
     * Always false here; the billing helper returns true for the request code of its own purchase
     * flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase2 purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned."));
    }

    public void consumeAsync(List<Purchase2> purchases, OnConsumeMultiFinishedListener listener)
            throws IabAsyncInProgressException {
        List<IabResult> results = new ArrayList<>();
        for (int i = 0; i < purchases.size(); i++) {
            results.add(new IabResult(8, "Item not owned."));
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    public void dispose() {
        setupDone = false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase2 info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase2 purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase2> purchases, List<IabResult> results);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
