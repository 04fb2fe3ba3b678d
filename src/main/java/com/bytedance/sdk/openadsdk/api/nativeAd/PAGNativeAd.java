/* A loaded native ad, built from one ad material. */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;

public abstract class PAGNativeAd {
    private final MaterialMeta material;

    protected PAGNativeAd(MaterialMeta material) {
        this.material = material;
    }

    public MaterialMeta getMaterial() {
        return material;
    }
}
