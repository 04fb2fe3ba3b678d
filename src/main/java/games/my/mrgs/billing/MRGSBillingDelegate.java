/*
 * What the game hears from the billing: products and purchases, each a success or an error.
 */
package games.my.mrgs.billing;

public interface MRGSBillingDelegate {
  void onReceiveProductsResponse(BankProductsResponse response);

  void onReceiveProductsError(BankProductsResponse response);

  void onReceiveSuccessfulPurchase(BankPurchaseResult result);

  void onReceiveFailedPurchase(BankPurchaseResult result);
}
