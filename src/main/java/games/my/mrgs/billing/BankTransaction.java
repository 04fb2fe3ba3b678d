/*
 * A purchase's transaction id and the raw answer that confirmed it.
 */
package games.my.mrgs.billing;

/**
 * A mutable holder that BillingWrapper.requestSuccess fills through the package-private setters.
 * Both values stay null until they are set.
 */
final class BankTransaction implements MRGSBillingEntities.MRGSBankTransaction {
  private String transactionId;
  private String rawPurchaseResult;

  @Override
  public String getTransactionId() {
    return transactionId;
  }

  void setTransactionId(final String transactionId) {
    this.transactionId = transactionId;
  }

  @Override
  public String getRawPurchaseResult() {
    return rawPurchaseResult;
  }

  void setRawPurchaseResult(final String rawPurchaseResult) {
    this.rawPurchaseResult = rawPurchaseResult;
  }
}
