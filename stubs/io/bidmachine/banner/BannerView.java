/*
 * Stand-in for the BidMachine SDK's banner view (an ad SDK, not rebuilt here): loads from the
 * stand-in auction (see AuctionResult); showing a loaded banner reports an impression and a click.
 */
package io.bidmachine.banner;

import android.content.Context;
import android.widget.FrameLayout;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class BannerView extends FrameLayout {
    private BannerListener listener;
    private AuctionResult auctionResult;

    public BannerView(Context context) {
        super(context);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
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
    }
}
