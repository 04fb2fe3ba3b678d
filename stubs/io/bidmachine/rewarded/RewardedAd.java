/*
 * Stand-in for the BidMachine SDK's rewarded ad (an ad SDK, not rebuilt here): loads from the
 * stand-in auction (see AuctionResult); showing a loaded ad reports impression, click, reward and
 * close.
 */
package io.bidmachine.rewarded;

import android.content.Context;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class RewardedAd {
    private RewardedListener listener;
    private AuctionResult auctionResult;

    public RewardedAd(Context context) {
    }

    public RewardedAd setListener(RewardedListener listener) {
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
        listener.onAdRewarded(this);
        listener.onAdClosed(this, true);
    }
}
