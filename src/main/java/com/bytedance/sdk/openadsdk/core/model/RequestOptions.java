/* Options of an ad request. */
package com.bytedance.sdk.openadsdk.core.model;

public class RequestOptions {
}
