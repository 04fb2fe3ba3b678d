/* The ad fetcher's callback: an error, or the ad response with its report. */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.model.ids;
import com.bytedance.sdk.openadsdk.core.model.us;

public interface qnn {
    void us(int code, String message);

    void us(us response, ids report);
}
