/* The ad fetcher's callback: an error, or the ad response with its report. */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.model.AdResponse;
import com.bytedance.sdk.openadsdk.core.model.LoadReport;

public interface AdFetchCallback {
    void onError(int code, String message);

    void onSuccess(AdResponse response, LoadReport report);
}
