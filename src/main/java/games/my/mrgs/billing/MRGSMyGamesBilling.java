/*
 * The maker's web bank as a billing: beside the store calls it checks the player's region and can
 * open purchases in the browser. getInstance gives the DelegatingMyGamesBilling that the billing
 * module fills.
 */
package games.my.mrgs.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.utils.optional.BiConsumer;

public abstract class MRGSMyGamesBilling extends MRGSBilling {
  private static final DelegatingMyGamesBilling INSTANCE = new DelegatingMyGamesBilling();

  @NonNull
  public static MRGSMyGamesBilling getInstance() {
    return INSTANCE;
  }

  public abstract void isAvailableInCurrentRegion(
      @NonNull BiConsumer<Boolean, MRGSError> onCompletion);

  public abstract void requestRegionAvailability(
      @Nullable MRGSMyGamesBillingRequestRegionParams params,
      @NonNull BiConsumer<MRGSMyGamesBillingRequestRegionResult, MRGSError> onCompletion);

  public abstract void requestRegionAvailability(
      @NonNull BiConsumer<MRGSMyGamesBillingRequestRegionResult, MRGSError> onCompletion);

  public abstract void setBrowserModeEnabled(boolean enabled);
}
