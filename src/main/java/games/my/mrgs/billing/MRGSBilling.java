/*
 * The billing the game calls: purchases, products and restores through one store. getInstance
 * gives the shared BillingWrapper, which forwards to the store that the billing module installs.
 */
package games.my.mrgs.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class MRGSBilling {
  private static final BillingWrapper INSTANCE = new BillingWrapper();

  @NonNull
  public static MRGSBilling getInstance() {
    return INSTANCE;
  }

  public abstract void autoRestoreTransactions(boolean autoRestore);

  public abstract void buyItem(MRGSBillingEntities.MRGSBankPurchaseRequest request);

  public abstract void buyItem(String productId);

  public abstract void buyItem(String productId, String developerPayload);

  public abstract String getBillingName();

  @NonNull
  public abstract List<MRGSBillingProduct> getLoadedProducts();

  @Nullable
  public abstract MRGSBillingProduct getProductInfo(String productId);

  public abstract void isBillingAvailable(@NonNull Context context,
      @Nullable MRGSBillingAvailableCallback callback);

  public abstract boolean isBillingAvailable(Context context);

  public abstract void openSubscriptionManager(@NonNull Activity activity);

  public abstract void redeemPromoCode(String promoCode);

  public abstract void requestProductsInfo(MRGSBillingEntities.MRGSBankProductsRequest request);

  public abstract void restoreTransaction();

  public abstract void setDelegate(@Nullable MRGSBillingDelegate delegate);

  /**
   * Connects to the store once the billing module has chosen it.
   */
  void startConnection() {}

  /**
   * The game's activity has started.
   */
  void onStart() {}
}
