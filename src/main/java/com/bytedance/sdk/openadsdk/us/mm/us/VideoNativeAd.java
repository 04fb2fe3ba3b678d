/* A video native ad. */
package com.bytedance.sdk.openadsdk.us.mm.us;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;

public class VideoNativeAd extends PAGNativeAd {
    /**
     * Unlike StaticNativeAd, it takes no ad type, and PAGNativeAd stores the material for
     * getMaterial to return unchanged.
     */
    public VideoNativeAd(Context context, MaterialMeta material, AdSlot adSlot) {
        super(material);
    }
}
