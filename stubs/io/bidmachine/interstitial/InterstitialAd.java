/*
 * Stand-in for the BidMachine SDK's interstitial ad (an ad SDK, not rebuilt here): loads from the
 * stand-in auction (see AuctionResult); showing a loaded ad reports impression, click and close.
 */
package io.bidmachine.interstitial;

import android.content.Context;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class InterstitialAd {
    private InterstitialListener listener;
    private AuctionResult auctionResult;

    public InterstitialAd(Context context) {
    }

    public InterstitialAd setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public AuctionResult getAuctionResult() {
        return auctionResult;
    }

    public void load() {
        auctionResult = AuctionResult.run();
        if (auctionResult == null) {
            listener.onAdLoadFailed(this, new BMError(BMError.NO_CONTENT, "No content"));
        } else {
            listener.onAdLoaded(this);
        }
    }

    public void show() {
        if (auctionResult == null) {
            listener.onAdShowFailed(this, new BMError(BMError.INTERNAL, "Ad is not loaded"));
            return;
        }
        listener.onAdImpression(this);
        listener.onAdClicked(this);
        listener.onAdClosed(this, true);
    }
}
