/*
 * Stand-in: China Mobile MM purchase SDK listener (not served).
 */
package mm.purchasesdk;

public interface OnPurchaseListener {
}
