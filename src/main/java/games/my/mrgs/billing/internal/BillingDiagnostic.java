/*
 * What the billing module reports to the integration check; the module's start creates it.
 */
package games.my.mrgs.billing.internal;

public final class BillingDiagnostic {
  public BillingDiagnostic() {}
}
