/* A load listener: receives a load error as its code and message. */
package com.bytedance.sdk.openadsdk.common;

public interface AdLoadListener {
    void onError(int code, String message);
}
