/* Records how long a bidding ad took to load. */
package com.bytedance.sdk.openadsdk.vo;

import android.util.Log;

import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;

public final class BiddingLoadLog {
    public static void recordLoadDuration(MaterialMeta material, long loadDuration) {
        Log.d("BiddingLoad", "loaded in " + loadDuration + " ms");
    }
}
