/* Receives the loaded native ad, or the load error. */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.common.AdLoadListener;

public interface PAGNativeAdLoadListener extends AdLoadListener {
    void onAdLoaded(PAGNativeAd ad);
}
