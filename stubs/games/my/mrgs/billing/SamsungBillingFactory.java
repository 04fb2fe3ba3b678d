/*
 * Stand-in for Samsung in-app purchases, which are not in this build: the billing it creates is a
 * StandInBilling, unpaid, whatever the operation mode.
 */
package games.my.mrgs.billing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGServiceParams;

final class SamsungBillingFactory {
  private SamsungBillingFactory() {}

  @NonNull
  static MRGSBilling create(@NonNull final Context context,
      @NonNull final MRGServiceParams serviceParams,
      @Nullable final MRGSSamsungBillingParams params) {
    MRGSLog.d("SamsungBilling: " + params);
    return new StandInBilling("SamsungBilling");
  }
}
