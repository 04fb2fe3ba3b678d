/*
 * Forwards every MRGSMyGamesBilling call to a replaceable base, so the singleton can keep its
 * identity while its implementation changes. The base starts as a NoOpBilling, so calls made
 * before setBase log and report "not initialized" errors. MRGSBillingModule later installs a
 * MyGamesBillingImpl. Region checks and browser mode exist only on the my-games implementation, so
 * those methods test the base type. When the base is not my-games billing, the region methods
 * complete synchronously with a null result and an error with code 0, and the browser-mode call
 * does nothing.
 */
package games.my.mrgs.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.List;

/**
 * Используется для переинициализации {@link MRGSMyGamesBilling}: перенаправляет вызовы текущей реализации.
 */
final class DelegatingMyGamesBilling extends MRGSMyGamesBilling {

  /**
   * Typed as MRGSBilling so it can hold the NoOpBilling used before setBase.
   */
  private MRGSBilling base = new NoOpBilling();

  /**
   * Only swaps the reference; a delegate set earlier stays with the old base, so setDelegate has
   * to follow setBase for the new base to get callbacks.
   */
  public void setBase(@NonNull final MRGSMyGamesBilling billing) {
    this.base = billing;
  }

  @Override
  public void autoRestoreTransactions(final boolean value) {
    base.autoRestoreTransactions(value);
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
  public void isAvailableInCurrentRegion(@NonNull final BiConsumer<Boolean, MRGSError> onCompletion) {
    // With NoOpBilling as base this check fails and the callback receives a null result plus the
    // error below.
    if (base instanceof MRGSMyGamesBilling) {
      ((MyGamesBillingImpl) base).isAvailableInCurrentRegion(onCompletion);
    } else {
      final MRGSError error = MRGSBillingError.MRGSBillingError(
          0,
          "MRGSMyGamesBilling wasn't initialized yet");
      // The callback runs on the caller's thread before this method returns.
      onCompletion.accept(null, error);
    }
  }

  @Override
  public void isBillingAvailable(
      @NonNull final Context context,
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
  public void requestRegionAvailability(
      @Nullable final MRGSMyGamesBillingRequestRegionParams params,
      @NonNull final BiConsumer<MRGSMyGamesBillingRequestRegionResult, MRGSError> onCompletion) {
    // Same type check and error as isAvailableInCurrentRegion; params are passed through
    // unchanged, and null params are allowed.
    if (base instanceof MRGSMyGamesBilling) {
      ((MyGamesBillingImpl) base).requestRegionAvailability(params, onCompletion);
    } else {
      final MRGSError error = MRGSBillingError.MRGSBillingError(
          0,
          "MRGSMyGamesBilling wasn't initialized yet");
      onCompletion.accept(null, error);
    }
  }

  @Override
  public void requestRegionAvailability(
      @NonNull final BiConsumer<MRGSMyGamesBillingRequestRegionResult, MRGSError> onCompletion) {
    // The overload without params follows the same rule and ends in the same error when no
    // my-games base is installed.
    if (base instanceof MRGSMyGamesBilling) {
      ((MyGamesBillingImpl) base).requestRegionAvailability(onCompletion);
    } else {
      final MRGSError error = MRGSBillingError.MRGSBillingError(
          0,
          "MRGSMyGamesBilling wasn't initialized yet");
      onCompletion.accept(null, error);
    }
  }

  @Override
  public void restoreTransaction() {
    base.restoreTransaction();
  }

  @Override
  public void setBrowserModeEnabled(final boolean enabled) {
    // With any other base the flag is dropped and not remembered, so it has no effect on a base
    // installed later.
    if (base instanceof MyGamesBillingImpl) {

      ((MyGamesBillingImpl) base).setBrowserModeEnabled(enabled);
    }
  }

  @Override
  public void setDelegate(@Nullable final MRGSBillingDelegate delegate) {
    // Reaches only the current base; see setBase for ordering.
    base.setDelegate(delegate);
  }
}
