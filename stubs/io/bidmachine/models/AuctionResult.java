/*
 * Stand-in for the BidMachine SDK's auction result (an ad SDK, not rebuilt here). The auction
 * fills when the system property bidmachine.fill is true, with the creative id of
 * bidmachine.creativeId (none by default); otherwise it ends with no content.
 */
package io.bidmachine.models;

public class AuctionResult {
    private final String creativeId;

    private AuctionResult(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** The result of one auction, or null for no fill. */
    public static AuctionResult run() {
        return Boolean.getBoolean("bidmachine.fill") ? new AuctionResult(System.getProperty("bidmachine.creativeId")) : null;
    }
}
