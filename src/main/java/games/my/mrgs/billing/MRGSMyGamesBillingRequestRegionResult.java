/*
 * Whether the web bank sells in the player's region.
 */
package games.my.mrgs.billing;

public final class MRGSMyGamesBillingRequestRegionResult {
  private final boolean available;

  MRGSMyGamesBillingRequestRegionResult(final boolean available) {
    this.available = available;
  }

  public boolean isAvailable() {
    return available;
  }
}
