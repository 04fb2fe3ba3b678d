/*
 * A product as the store gives it; once bought it carries the purchase's transaction id and the
 * store's raw purchase info.
 */
package games.my.mrgs.billing;

import androidx.annotation.Nullable;

final class BillingProduct implements MRGSBillingProduct {
  private final String sku;
  @Nullable
  String transactionId;
  @Nullable
  String rawPurchaseInfo;

  BillingProduct(final String sku) {
    this.sku = sku;
  }

  @Override
  public String getSku() {
    return sku;
  }
}
