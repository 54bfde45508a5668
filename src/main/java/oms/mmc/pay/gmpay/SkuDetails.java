package oms.mmc.pay.gmpay;

/**
 * Google Play 商品详情
 */
public class SkuDetails {
    /**
     * Package-private with no setter, so only code in this package sets it.
     */
    String sku;

    public String getSku() {
        return sku;
    }
}
