/*
 * The modules the service creates on start, by name and class.
 */
package games.my.mrgs.internal;

public enum MRGSModules {
  BILLING("MRGSBilling", "games.my.mrgs.billing.MRGSBillingModule");

  public final String moduleName;
  public final String className;

  MRGSModules(String moduleName, String className) {
    this.moduleName = moduleName;
    this.className = className;
  }
}
