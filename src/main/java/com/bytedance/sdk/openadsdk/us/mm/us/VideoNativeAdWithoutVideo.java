/* A video-type native ad without its video. */
package com.bytedance.sdk.openadsdk.us.mm.us;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;

public class VideoNativeAdWithoutVideo extends PAGNativeAd {
    /**
     * Takes the same parameters as VideoNativeAd, and PAGNativeAd stores the material, which
     * getMaterial later returns as the same object.
     */
    public VideoNativeAdWithoutVideo(Context context, MaterialMeta material, AdSlot adSlot) {
        super(material);
    }
}
