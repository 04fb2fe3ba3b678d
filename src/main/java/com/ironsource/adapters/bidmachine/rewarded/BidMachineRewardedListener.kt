/*
 * Translates BidMachine rewarded-ad events into calls on the mediation RewardedVideoAdListener.
 * Every callback logs through IronLog.ADAPTER_CALLBACK before it forwards anything. Impressions
 * map to opened and the reward signal maps to rewarded, while failures carry BidMachine's error
 * code and message. Expiry is surfaced to the mediation side as a load failure. The listener holds
 * no state of its own, so callbacks reach the mediation side in whatever order BidMachine delivers
 * them.
 */
package com.ironsource.adapters.bidmachine.rewarded

import com.ironsource.adapters.bidmachine.BidMachineAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.utils.BMError

internal class BidMachineRewardedListener(
    private val listener: RewardedVideoAdListener
) : RewardedListener {
    override fun onAdClicked(ad: RewardedAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdClosed(ad: RewardedAd, finished: Boolean) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // The finished flag is not passed on, since rewards are reported separately through
        // onAdRewarded.
        listener.onAdClosed()
    }

    /**
     * Reports an expired ad as an internal load failure.
     */
    override fun onAdExpired(ad: RewardedAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // A fixed code with an internal error type is used here because the expiry callback
        // supplies no BMError to map.
        listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1001, "Ad expired")
    }

    override fun onAdImpression(ad: RewardedAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onAdLoadFailed(ad: RewardedAd, error: BMError) {
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to load, errorCode = %s, errorMessage = %s",
                error.code,
                error.message
            )
        )
        listener.onAdLoadFailed(
            BidMachineAdapter.getLoadErrorType(error),
            error.code,
            error.message
        )
    }

    override fun onAdLoaded(ad: RewardedAd) {
        val creativeId = ad.auctionResult?.creativeId
        IronLog.ADAPTER_CALLBACK.verbose(String.format("creativeId = %s", creativeId ?: ""))
        // A null or empty creative ID uses the no-argument success call. A value such as "xyz" is
        // sent as the single entry of extraData.
        if (creativeId.isNullOrEmpty()) {
            listener.onAdLoadSuccess()
        } else {
            val extraData = mapOf("creativeId" to creativeId)
            listener.onAdLoadSuccess(extraData)
        }
    }

    override fun onAdRewarded(ad: RewardedAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdRewarded()
    }

    override fun onAdShowFailed(ad: RewardedAd, error: BMError) {
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to show, errorCode = %s, errorMessage = %s",
                error.code,
                error.message,
            )
        )
        // Show failures pass only the code and message, with no error type, unlike the
        // load-failure path.
        listener.onAdShowFailed(error.code, error.message)
    }
}
