/*
 * Bridges BidMachine interstitial events to the mediation InterstitialAdListener. Each callback
 * logs via IronLog.ADAPTER_CALLBACK and then maps onto a mediation event: an impression becomes
 * opened, while close and click pass straight through. Load and show failures carry BidMachine's
 * code and message. Expiry is logged without notifying the listener, and no state is kept between
 * callbacks.
 */
package com.ironsource.adapters.bidmachine.interstitial

import com.ironsource.adapters.bidmachine.BidMachineAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.logger.IronLog
import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialListener
import io.bidmachine.utils.BMError

internal class BidMachineInterstitialListener(
    private val listener: InterstitialAdListener
) : InterstitialListener {
    override fun onAdClicked(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdClosed(interstitialAd: InterstitialAd, fullScreen: Boolean) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // The fullScreen flag is not consulted, so every close is reported the same way.
        listener.onAdClosed()
    }

    override fun onAdExpired(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    override fun onAdImpression(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onAdLoadFailed(interstitialAd: InterstitialAd, error: BMError) {
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to load, errorCode = %s, errorMessage = %s",
                error.code,
                error.message
            )
        )
        // getLoadErrorType picks the mediation error category from the BMError, and the code and
        // message are forwarded as they are.
        listener.onAdLoadFailed(
            BidMachineAdapter.getLoadErrorType(error),
            error.code,
            error.message
        )
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // The safe call covers an absent auctionResult, and the log then prints an empty string
        // rather than null.
        val creativeId = interstitialAd.auctionResult?.creativeId
        IronLog.ADAPTER_CALLBACK.verbose(String.format("creativeId = %s", creativeId ?: ""))
        // The creative ID reaches the listener only when it is non-empty, through the overload
        // that takes a map.
        if (creativeId.isNullOrEmpty()) {
            listener.onAdLoadSuccess()
        } else {
            val extraData = mapOf("creativeId" to creativeId)
            listener.onAdLoadSuccess(extraData)
        }
    }

    override fun onAdShowFailed(interstitialAd: InterstitialAd, error: BMError) {
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to show, errorCode = %s, errorMessage = %s",
                error.code,
                error.message,
            )
        )
        // Show failures are forwarded with only the code and message, without the error type used
        // for load failures.
        listener.onAdShowFailed(error.code, error.message)
    }
}
