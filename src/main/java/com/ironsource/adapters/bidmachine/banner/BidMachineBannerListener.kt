/*
 * Adapts BidMachine banner callbacks to the mediation BannerAdListener, and logs each callback
 * through IronLog.ADAPTER_CALLBACK. The layout params given at construction are handed back with
 * the loaded view, so the caller decides how the banner is sized. Load failures are forwarded with
 * a mapped error type. Expiry and show failures are only logged.
 */
package com.ironsource.adapters.bidmachine.banner

import android.widget.FrameLayout
import com.ironsource.adapters.bidmachine.BidMachineAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.logger.IronLog
import io.bidmachine.banner.BannerListener
import io.bidmachine.banner.BannerView
import io.bidmachine.utils.BMError

internal class BidMachineBannerListener(
    private val listener: BannerAdListener,
    private val layoutParams: FrameLayout.LayoutParams
) : BannerListener {
    override fun onAdClicked(ad: BannerView) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdExpired(ad: BannerView) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    override fun onAdImpression(ad: BannerView) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // An impression, not a display call, is what marks the banner as opened on the mediation
        // side.
        listener.onAdOpened()
    }

    override fun onAdLoadFailed(ad: BannerView, error: BMError) {
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to load, errorCode = %s, errorMessage = %s",
                error.code,
                error.message
            )
        )
        // The error type comes from BidMachineAdapter.getLoadErrorType, while the raw BidMachine
        // code and message pass through unchanged.
        listener.onAdLoadFailed(
            BidMachineAdapter.getLoadErrorType(error),
            error.code,
            error.message
        )
    }

    override fun onAdLoaded(ad: BannerView) {
        val creativeId = ad.auctionResult?.creativeId
        IronLog.ADAPTER_CALLBACK.verbose(String.format("creativeId = %s", creativeId ?: ""))
        // Null and empty creative IDs both take the plain overload, so extra data never carries a
        // blank creativeId. For example, creativeId "abc" sends extraData {creativeId=abc}
        // alongside the view and layout params.
        if (creativeId.isNullOrEmpty()) {
            listener.onAdLoadSuccess(ad, layoutParams)
        } else {
            val extraData = mapOf("creativeId" to creativeId)
            listener.onAdLoadSuccess(ad, layoutParams, extraData)
        }
    }

    override fun onAdShowFailed(ad: BannerView, error: BMError) {
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to show, errorCode = %s, errorMessage = %s",
                error.code,
                error.message,
            )
        )
    }
}
