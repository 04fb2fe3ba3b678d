/*
 * Options of a region availability request of the web bank; this build sets none.
 */
package games.my.mrgs.billing;

public final class MRGSMyGamesBillingRequestRegionParams {
}
