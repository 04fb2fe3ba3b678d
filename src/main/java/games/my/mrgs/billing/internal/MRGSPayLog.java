/*
 * The payment log: one line a step of a purchase.
 */
package games.my.mrgs.billing.internal;

import games.my.mrgs.MRGSLog;

public final class MRGSPayLog {
  private MRGSPayLog() {}

  public static void log(final String step, final String message) {
    MRGSLog.d("MRGSPay " + step + ": " + message);
  }
}
