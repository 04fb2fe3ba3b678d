/* Stand-in for the IronSource SDK's interstitial adapter listener (an ad SDK, not rebuilt here). */
package com.ironsource.mediationsdk.adunit.adapter.listener;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

import java.util.Map;

public interface InterstitialAdListener {
    void onAdLoadSuccess();

    void onAdLoadSuccess(Map<String, Object> extraData);

    void onAdLoadFailed(AdapterErrorType errorType, int errorCode, String errorMessage);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdShowFailed(int errorCode, String errorMessage);
}
