/*
 * Stand-in for the Pangle ad server (not rebuilt here): the ad fetcher answers every request with
 * the response set by setResponse, or, when none is set, with no fill and its error code.
 */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.model.ids;
import com.bytedance.sdk.openadsdk.core.model.us;
import com.bytedance.sdk.openadsdk.core.model.zw;

public class AdServerStandIn implements aq {
    public static final int NO_FILL = 20001;
    private static volatile us response;

    public static void setResponse(us adResponse) {
        response = adResponse;
    }

    @Override
    public void us(AdSlot adSlot, zw requestOptions, int adType, qnn callback) {
        us answer = response;
        if (answer == null) {
            callback.us(NO_FILL, "No fill");
        } else {
            callback.us(answer, new ids());
        }
    }
}
