/* Stand-in for the IronSource SDK's rewarded adapter listener (an ad SDK, not rebuilt here). */
package com.ironsource.mediationsdk.adunit.adapter.listener;

public interface RewardedVideoAdListener extends InterstitialAdListener {
    void onAdRewarded();
}
