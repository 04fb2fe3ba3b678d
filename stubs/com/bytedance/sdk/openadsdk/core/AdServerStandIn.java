/*
 * Stand-in for the Pangle ad server (not rebuilt here): the ad fetcher answers every request with
 * the response set by setResponse, or, when none is set, with no fill and its error code.
 */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.model.AdResponse;
import com.bytedance.sdk.openadsdk.core.model.LoadReport;
import com.bytedance.sdk.openadsdk.core.model.RequestOptions;

public class AdServerStandIn implements AdFetcher {
    public static final int NO_FILL = 20001;
    private static volatile AdResponse response;

    public static void setResponse(AdResponse adResponse) {
        response = adResponse;
    }

    @Override
    public void fetchAds(AdSlot adSlot, RequestOptions requestOptions, int adType, AdFetchCallback callback) {
        AdResponse answer = response;
        if (answer == null) {
            callback.onError(NO_FILL, "No fill");
        } else {
            callback.onSuccess(answer, new LoadReport());
        }
    }
}
