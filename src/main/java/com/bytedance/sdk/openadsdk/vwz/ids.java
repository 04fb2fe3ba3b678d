/* Preloads the creatives of materials, up to mm() a response. */
package com.bytedance.sdk.openadsdk.vwz;

import com.bytedance.sdk.openadsdk.core.model.aq;

import java.util.ArrayList;
import java.util.List;

public class ids {
    private static final ids INSTANCE = new ids();
    private final List<aq> preloaded = new ArrayList<>();

    public static ids us() {
        return INSTANCE;
    }

    public static int mm() {
        return 2;
    }

    public synchronized void us(aq material) {
        preloaded.add(material);
    }
}
