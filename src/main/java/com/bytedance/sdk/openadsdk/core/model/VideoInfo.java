/* The video of an ad material. */
package com.bytedance.sdk.openadsdk.core.model;

public class VideoInfo {
    private final String url;

    public VideoInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
