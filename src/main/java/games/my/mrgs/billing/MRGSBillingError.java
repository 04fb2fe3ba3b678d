/*
 * Errors of the billing, under the billing's domain.
 */
package games.my.mrgs.billing;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSError;

public final class MRGSBillingError {
  private MRGSBillingError() {}

  @NonNull
  public static MRGSError MRGSBillingError(final int code, final String text) {
    return new MRGSError("MRGSBilling", code, text);
  }
}
