package oms.mmc.pay.gmpay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a collection of SkuDetails and Purchase information. The store is queried and the inventory is
 * collected using {@link IabHelper#queryInventoryAsync(IabHelper.QueryInventoryFinishedListener)}
 */
public class Inventory {
    /**
     * Both maps are keyed by sku, so a second purchase of the same sku replaces the first.
     */
    Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    Map<String, Purchase2> purchases = new HashMap<String, Purchase2>();

    Inventory() {
    }

    /**
     * Purchase info for a given sku. Returns null if no such sku is owned.
     *
     * @param sku sku
     * @return purchase or null
     */
    public Purchase2 getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * Checks if there is a purchase of a given sku.
     *
     * @param sku sku
     * @return True if an item with the given sku has been purchased (no matter what type of purchase it was,
     * inapp, subs, managed, etc).
     */
    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /**
     * Returns all SKUs of the given type bought.
     *
     * @param itemType Product Type - inapp or subs
     * @return all SKUs of the given type bought.
     */
    List<String> getSkusByType(String itemType) {
        List<String> result = new ArrayList<String>();
        Collection<Purchase2> values = purchases.values();
        for (Purchase2 p : values) {
            // Throws NullPointerException if a purchase has a null item type.
            if (p.getItemType().equals(itemType)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    void addSkuDetails(SkuDetails d) {
        // An entry with the same sku replaces the earlier one.
        skuDetails.put(d.getSku(), d);
    }

    void addPurchase(Purchase2 p) {
        purchases.put(p.getSku(), p);
    }
}
