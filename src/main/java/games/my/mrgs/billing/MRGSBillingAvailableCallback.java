/*
 * Hears whether the device can buy through the billing.
 */
package games.my.mrgs.billing;

public interface MRGSBillingAvailableCallback {
  void onAvailable(boolean available);
}
