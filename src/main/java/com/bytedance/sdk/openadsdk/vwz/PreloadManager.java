/* Preloads the creatives of materials, up to getPreloadLimit() a response. */
package com.bytedance.sdk.openadsdk.vwz;

import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;

import java.util.ArrayList;
import java.util.List;

public class PreloadManager {
    /**
     * The one shared instance, created when the class loads, and getInstance returns it every
     * time.
     */
    private static final PreloadManager INSTANCE = new PreloadManager();
    /**
     * Guarded by the instance lock that preload holds, and the same material added twice appears
     * twice.
     */
    private final List<MaterialMeta> preloaded = new ArrayList<>();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public static int getPreloadLimit() {
        // This is a fixed 2, and preload adds without checking it, so callers apply the limit.
        return 2;
    }

    public synchronized void preload(MaterialMeta material) {
        preloaded.add(material);
    }
}
