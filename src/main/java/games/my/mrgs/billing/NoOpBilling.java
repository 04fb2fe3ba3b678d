/*
 * Implements every billing call as a no-op that logs the function name and a "not initialized"
 * message. Calls that would normally answer through the delegate — purchases, promo codes and
 * product requests — report an error with code 0 and that message at once, on the caller's thread.
 * Query methods return "unknown", an empty list, null or false. The only state is the delegate,
 * which decides whether those error reports reach anyone.
 */
package games.my.mrgs.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.optional.Optional;

import java.util.Collections;
import java.util.List;

/**
 * Заглушка биллинга, используемая пока биллинг не инициализирован: ничего не делает и сообщает
 * делегату об ошибке.
 */
@SuppressWarnings("unchecked")
final class NoOpBilling extends MRGSBilling {

  /**
   * Stays empty until setDelegate is called, so failures reported before then are dropped.
   */
  private Optional<MRGSBillingDelegate> delegate = Optional.empty();
  private final String notInitializedMessage = "billing wasn't initialized";

  NoOpBilling() {}

  private void failProductsInfo() {
    // With no delegate present, nothing is reported and the call returns quietly.
    if (delegate == null || !delegate.isPresent()) {
      return;
    }

    final BankProductsResponse response = BankProductsResponse.newInstance(
        MRGSBillingError.MRGSBillingError(0, notInitializedMessage));
    delegate.get().onReceiveProductsError(response);
  }

  private void failPurchase(final String productId, final String extDeveloperPayload) {
    if (delegate == null || !delegate.isPresent()) {
      return;
    }

    final MRGSError error = MRGSBillingError.MRGSBillingError(0, notInitializedMessage);
    // The result carries the product id, the error and the payload; for buyItem(productId) the
    // payload is an empty string.
    final BankPurchaseResult response = new BankPurchaseResult(productId, null, error, extDeveloperPayload);
    delegate.get().onReceiveFailedPurchase(response);
  }

  private void logNotInitialized() {
    MRGSLog.d("billing wasn't initialized");
  }

  @NonNull
  public static NoOpBilling create() {
    return new NoOpBilling();
  }

  @Override
  public void autoRestoreTransactions(boolean autoRestore) {
    MRGSLog.function();
    logNotInitialized();
  }

  @Override
  public void buyItem(final MRGSBillingEntities.MRGSBankPurchaseRequest request) {
    MRGSLog.function();
    logNotInitialized();
    failPurchase(request.getProductId(), "");
  }

  @Override
  public void buyItem(final String productId) {
    MRGSLog.function();
    logNotInitialized();
    failPurchase(productId, "");
  }

  @Override
  public void buyItem(final String productId, final String userId) {
    MRGSLog.function();
    logNotInitialized();
    // The second buyItem argument becomes the payload of the failed result: buyItem("p", "u")
    // reports productId "p" with payload "u".
    failPurchase(productId, userId);
  }

  @Override
  public String getBillingName() {
    MRGSLog.function();
    logNotInitialized();
    return "unknown";
  }

  @NonNull
  @Override
  public List<MRGSBillingProduct> getLoadedProducts() {
    MRGSLog.function();
    logNotInitialized();
    // The raw shared empty list is why unchecked warnings are suppressed on the class; it cannot
    // be added to by callers.
    return Collections.EMPTY_LIST;
  }

  @Nullable
  @Override
  public MRGSBillingProduct getProductInfo(final String productId) {
    MRGSLog.function();
    logNotInitialized();
    return null;
  }

  /**
   * Check if current device have available billing.
   *
   * Not initialized billing is never available.
   *
   * @param context - current context
   * @param callback - will be called after check
   */
  @Override
  public void isBillingAvailable(@NonNull final Context context,
      @Nullable final MRGSBillingAvailableCallback callback) {
    MRGSLog.function();
    logNotInitialized();
    if (callback != null) {
      // The callback is invoked synchronously with false; a null callback is simply skipped.
      callback.onAvailable(false);
    }
  }

  /**
   * Check if current device have available billing.
   *
   * Not initialized billing is never available.
   */
  @Override
  public boolean isBillingAvailable(final Context context) {
    MRGSLog.function();
    logNotInitialized();
    return false;
  }

  @Override
  public void openSubscriptionManager(@NonNull final Activity activity) {
    MRGSLog.function();
    logNotInitialized();
  }

  @Override
  public void redeemPromoCode(final String promoCode) {
    MRGSLog.function();
    logNotInitialized();
    // The promo code is reported as the product id of a failed purchase.
    failPurchase(promoCode, "");
  }

  @Override
  public void requestProductsInfo(final MRGSBillingEntities.MRGSBankProductsRequest request) {
    MRGSLog.function();
    logNotInitialized();
    // The request's contents are ignored; only a generic products error is sent.
    failProductsInfo();
  }

  @Override
  public void restoreTransaction() {
    MRGSLog.function();
    logNotInitialized();
  }

  /**
   * Sets delegate for this billing.
   *
   * @param delegate - delegate for billing callbacks
   */
  @Override
  public void setDelegate(MRGSBillingDelegate delegate) {
    MRGSLog.function();
    logNotInitialized();
    // A null delegate becomes an empty Optional, which clears any earlier delegate and silences
    // later failure reports.
    this.delegate = Optional.ofNullable(delegate);
  }
}
