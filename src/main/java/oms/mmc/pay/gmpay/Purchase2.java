/*
 * Holds one Google Play purchase in package-private fields with no setters here, so only code in
 * its package can fill them. toString shows the type and the raw JSON.
 */
package oms.mmc.pay.gmpay;

/**
 * Google Play 的一笔购买
 */
public class Purchase2 {
    String itemType;
    String orderId;
    String sku;
    int purchaseState;
    String developerPayload;
    String originalJson;

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
