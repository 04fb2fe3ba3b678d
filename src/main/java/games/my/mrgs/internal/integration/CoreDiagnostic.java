/*
 * What the core reports to the integration check: which modules are on.
 */
package games.my.mrgs.internal.integration;

public final class CoreDiagnostic {
  private boolean billingEnabled;

  public void billingEnabled() {
    billingEnabled = true;
  }

  public boolean isBillingEnabled() {
    return billingEnabled;
  }
}
