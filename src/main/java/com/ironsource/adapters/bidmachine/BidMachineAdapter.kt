/*
 * The IronSource adapter for BidMachine: maps BidMachine errors to adapter error types, and for
 * each ad unit creates the BidMachine ad, joins it to the IronSource listener through the unit's
 * BidMachine listener, and loads and shows it.
 */
package com.ironsource.adapters.bidmachine

import android.content.Context
import android.widget.FrameLayout
import com.ironsource.adapters.bidmachine.banner.BidMachineBannerListener
import com.ironsource.adapters.bidmachine.interstitial.BidMachineInterstitialListener
import com.ironsource.adapters.bidmachine.rewarded.BidMachineRewardedListener
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import io.bidmachine.banner.BannerView
import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.utils.BMError

/**
 * Keeps at most one interstitial and one rewarded ad at a time, while a banner is handed back to
 * the caller as its view.
 */
class BidMachineAdapter {
    /**
     * Each loadInterstitial replaces this, and showInterstitial then acts on the newest ad.
     */
    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null

    fun loadBanner(context: Context, layoutParams: FrameLayout.LayoutParams, listener: BannerAdListener): BannerView =
        BannerView(context).apply {
            // The listener is set before load() is called, so it is in place for every load
            // callback, and it also takes the layout params.
            setListener(BidMachineBannerListener(listener, layoutParams))
            load()
        }

    fun loadInterstitial(context: Context, listener: InterstitialAdListener) {
        // The ad is stored as soon as its load starts, before the load has finished.
        interstitialAd = InterstitialAd(context).setListener(BidMachineInterstitialListener(listener)).apply { load() }
    }

    fun showInterstitial() {
        // Does nothing until loadInterstitial has run at least once.
        interstitialAd?.show()
    }

    fun loadRewardedVideo(context: Context, listener: RewardedVideoAdListener) {
        // Follows the same steps as loadInterstitial: create the ad, attach the wrapped listener,
        // start the load, then store the ad.
        rewardedAd = RewardedAd(context).setListener(BidMachineRewardedListener(listener)).apply { load() }
    }

    fun showRewardedVideo() {
        // Does nothing until loadRewardedVideo has run at least once.
        rewardedAd?.show()
    }

    companion object {
        @JvmStatic
        fun getLoadErrorType(error: BMError): AdapterErrorType =
            if (error.code == BMError.NO_CONTENT) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
    }
}
