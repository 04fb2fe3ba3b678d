/* The placement an ad is requested for; a bidding request carries the bid's ad markup. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String bidAdm;

    public AdSlot(String bidAdm) {
        this.bidAdm = bidAdm;
    }

    public String getBidAdm() {
        return bidAdm;
    }
}
