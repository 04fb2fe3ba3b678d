/* Records how long a bidding ad took to load. */
package com.bytedance.sdk.openadsdk.vo;

import android.util.Log;

import com.bytedance.sdk.openadsdk.core.model.aq;

public final class dbk {
    public static void us(aq material, long loadDuration) {
        Log.d("BiddingLoad", "loaded in " + loadDuration + " ms");
    }
}
