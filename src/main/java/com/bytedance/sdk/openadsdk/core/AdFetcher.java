/* The ad fetcher: requests ads for a slot and answers through the given callback. */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.model.RequestOptions;

public interface AdFetcher {
    void fetchAds(AdSlot adSlot, RequestOptions requestOptions, int adType, AdFetchCallback callback);
}
