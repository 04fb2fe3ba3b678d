/* The ad fetcher: requests ads for a slot and answers through the given callback. */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.model.zw;

public interface aq {
    void us(AdSlot adSlot, zw requestOptions, int adType, qnn callback);
}
