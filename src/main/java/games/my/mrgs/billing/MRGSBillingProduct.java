/*
 * A product of the store, known by its id.
 */
package games.my.mrgs.billing;

public interface MRGSBillingProduct {
  String getSku();
}
