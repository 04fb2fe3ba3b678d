/*
 * The outcome of one purchase for the delegate: the product, and either its transaction or an
 * error, with the game's payload.
 */
package games.my.mrgs.billing;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;

public final class BankPurchaseResult {
  private final String productId;
  private final MRGSBillingEntities.MRGSBankTransaction transaction;
  private final MRGSError error;
  private final String developerPayload;

  BankPurchaseResult(final String productId,
      @Nullable final MRGSBillingEntities.MRGSBankTransaction transaction,
      @Nullable final MRGSError error, final String developerPayload) {
    this.productId = productId;
    this.transaction = transaction;
    this.error = error;
    this.developerPayload = developerPayload;
  }

  public String getProductId() {
    return productId;
  }

  @Nullable
  public MRGSBillingEntities.MRGSBankTransaction getTransaction() {
    return transaction;
  }

  @Nullable
  public MRGSError getError() {
    return error;
  }

  public String getDeveloperPayload() {
    return developerPayload;
  }
}
