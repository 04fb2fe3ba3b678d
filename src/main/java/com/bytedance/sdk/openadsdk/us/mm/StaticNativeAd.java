/* A plain (non-video) native ad. */
package com.bytedance.sdk.openadsdk.us.mm;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;

public class StaticNativeAd extends PAGNativeAd {
    public StaticNativeAd(Context context, MaterialMeta material, int adType, AdSlot adSlot) {
        // PAGNativeAd keeps this material, and its getMaterial returns this same object for the
        // whole life of the ad.
        super(material);
    }
}
