/*
 * The shared billing that the game holds. It forwards every call to its base, a NoOpBilling until
 * the billing module sets the store. It keeps the game's delegate, hands it to each new base, and
 * turns the MRGS server's receipt checks into successful or failed purchases for that delegate.
 */
package games.my.mrgs.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.billing.internal.MRGSPayLog;
import games.my.mrgs.billing.internal.ValidationResultV2;

import java.util.List;

final class BillingWrapper extends MRGSBilling {
  private MRGSBilling base = new NoOpBilling();
  @Nullable
  private MRGSBillingDelegate delegate;

  void setBase(@NonNull final MRGSBilling billing) {
    base = billing;
    if (delegate != null) {
      billing.setDelegate(delegate);
    }
  }

  boolean isInitialised() {
    return !(base instanceof NoOpBilling);
  }

  @Override
  void startConnection() {
    base.startConnection();
  }

  @Override
  void onStart() {
    base.onStart();
  }

  /**
   * The server confirmed the receipt of the purchase that {@code request} sent.
   */
  void requestSuccess(@NonNull final ValidationResultV2 result, @Nullable final MRGSMap request) {
    MRGSPayLog.log("requestSuccess", result.getProductId() + " - " + result.getTransactionId());
    if (delegate != null) {
      final BankTransaction transaction = new BankTransaction();
      transaction.setTransactionId(result.getTransactionId());
      transaction.setRawPurchaseResult(result.getRawResult());
      delegate.onReceiveSuccessfulPurchase(new BankPurchaseResult(
          result.getProductId(), transaction, null, sendingParam(request, "DEVELOPER_PAYLOAD")));
    }
  }

  /**
   * The receipt check of {@code request} failed with {@code code}; {@code query} is the server's
   * query, if it gave one.
   */
  void requestFail(final int code, final String reason, @Nullable final String query,
      @Nullable final MRGSMap request) {
    MRGSPayLog.log("requestFail", code + " " + reason + " " + query);
    if (delegate != null) {
      delegate.onReceiveFailedPurchase(new BankPurchaseResult(
          sendingParam(request, "PRODUCT_ID"), null,
          MRGSBillingError.MRGSBillingError(code, reason),
          sendingParam(request, "DEVELOPER_PAYLOAD")));
    }
  }

  @Nullable
  private static String sendingParam(@Nullable final MRGSMap request, final String key) {
    return request == null ? null : (String) request.getFromPath("SENDING_PARAMS", key);
  }

  @Override
  public void autoRestoreTransactions(final boolean autoRestore) {
    base.autoRestoreTransactions(autoRestore);
  }

  @Override
  public void buyItem(final MRGSBillingEntities.MRGSBankPurchaseRequest request) {
    base.buyItem(request);
  }

  @Override
  public void buyItem(final String productId) {
    base.buyItem(productId);
  }

  @Override
  public void buyItem(final String productId, final String developerPayload) {
    base.buyItem(productId, developerPayload);
  }

  @Override
  public String getBillingName() {
    return base.getBillingName();
  }

  @NonNull
  @Override
  public List<MRGSBillingProduct> getLoadedProducts() {
    return base.getLoadedProducts();
  }

  @Nullable
  @Override
  public MRGSBillingProduct getProductInfo(final String productId) {
    return base.getProductInfo(productId);
  }

  @Override
  public void isBillingAvailable(@NonNull final Context context,
      @Nullable final MRGSBillingAvailableCallback callback) {
    base.isBillingAvailable(context, callback);
  }

  @Override
  public boolean isBillingAvailable(final Context context) {
    return base.isBillingAvailable(context);
  }

  @Override
  public void openSubscriptionManager(@NonNull final Activity activity) {
    base.openSubscriptionManager(activity);
  }

  @Override
  public void redeemPromoCode(final String promoCode) {
    base.redeemPromoCode(promoCode);
  }

  @Override
  public void requestProductsInfo(final MRGSBillingEntities.MRGSBankProductsRequest request) {
    base.requestProductsInfo(request);
  }

  @Override
  public void restoreTransaction() {
    base.restoreTransaction();
  }

  @Override
  public void setDelegate(@Nullable final MRGSBillingDelegate delegate) {
    this.delegate = delegate;
    base.setDelegate(delegate);
  }
}
