/* Receives the loaded native ad, or the load error. */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.common.fkj;

public interface PAGNativeAdLoadListener extends fkj {
    void onAdLoaded(PAGNativeAd ad);
}
