/* A loaded native ad, built from one ad material. */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.core.model.aq;

public abstract class PAGNativeAd {
    private final aq material;

    protected PAGNativeAd(aq material) {
        this.material = material;
    }

    public aq getMaterial() {
        return material;
    }
}
