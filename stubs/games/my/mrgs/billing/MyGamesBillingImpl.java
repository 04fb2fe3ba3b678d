/*
 * Stand-in for the maker's web bank, which is not in this build: store calls go to a
 * StandInBilling (unpaid), every region counts as served, and browser mode is only logged.
 */
package games.my.mrgs.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.List;

final class MyGamesBillingImpl extends MRGSMyGamesBilling {
  private final StandInBilling store = new StandInBilling("MyGamesBilling");

  @Override
  public void isAvailableInCurrentRegion(@NonNull final BiConsumer<Boolean, MRGSError> onCompletion) {
    onCompletion.accept(true, null);
  }

  @Override
  public void requestRegionAvailability(
      @Nullable final MRGSMyGamesBillingRequestRegionParams params,
      @NonNull final BiConsumer<MRGSMyGamesBillingRequestRegionResult, MRGSError> onCompletion) {
    onCompletion.accept(new MRGSMyGamesBillingRequestRegionResult(true), null);
  }

  @Override
  public void requestRegionAvailability(
      @NonNull final BiConsumer<MRGSMyGamesBillingRequestRegionResult, MRGSError> onCompletion) {
    requestRegionAvailability(null, onCompletion);
  }

  @Override
  public void setBrowserModeEnabled(final boolean enabled) {
    MRGSLog.d("MyGamesBilling: browser mode " + enabled);
  }

  @Override
  public void autoRestoreTransactions(final boolean autoRestore) {
    store.autoRestoreTransactions(autoRestore);
  }

  @Override
  public void buyItem(final MRGSBillingEntities.MRGSBankPurchaseRequest request) {
    store.buyItem(request);
  }

  @Override
  public void buyItem(final String productId) {
    store.buyItem(productId);
  }

  @Override
  public void buyItem(final String productId, final String developerPayload) {
    store.buyItem(productId, developerPayload);
  }

  @Override
  public String getBillingName() {
    return store.getBillingName();
  }

  @NonNull
  @Override
  public List<MRGSBillingProduct> getLoadedProducts() {
    return store.getLoadedProducts();
  }

  @Nullable
  @Override
  public MRGSBillingProduct getProductInfo(final String productId) {
    return store.getProductInfo(productId);
  }

  @Override
  public void isBillingAvailable(@NonNull final Context context,
      @Nullable final MRGSBillingAvailableCallback callback) {
    store.isBillingAvailable(context, callback);
  }

  @Override
  public boolean isBillingAvailable(final Context context) {
    return store.isBillingAvailable(context);
  }

  @Override
  public void openSubscriptionManager(@NonNull final Activity activity) {
    store.openSubscriptionManager(activity);
  }

  @Override
  public void redeemPromoCode(final String promoCode) {
    store.redeemPromoCode(promoCode);
  }

  @Override
  public void requestProductsInfo(final MRGSBillingEntities.MRGSBankProductsRequest request) {
    store.requestProductsInfo(request);
  }

  @Override
  public void restoreTransaction() {
    store.restoreTransaction();
  }

  @Override
  public void setDelegate(@Nullable final MRGSBillingDelegate delegate) {
    store.setDelegate(delegate);
  }
}
