/* One ad material of an ad response: its type (2 is a video ad), video, and flags. */
package com.bytedance.sdk.openadsdk.core.model;

import com.bykv.vk.openvk.us.us.us.ids.PreloadParams;

public class MaterialMeta {
    private final int type;
    private final VideoInfo video;
    private final boolean valid;
    private final boolean preload;
    private final int slotType;

    public MaterialMeta(int type, VideoInfo video, boolean valid, boolean preload, int slotType) {
        this.type = type;
        this.video = video;
        this.valid = valid;
        this.preload = preload;
        this.slotType = slotType;
    }

    public int getType() {
        return type;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean canPreload() {
        return preload;
    }

    public int getSlotType() {
        return slotType;
    }

    /** Whether a material can be shown: present, valid, and with its video when it is a video ad. */
    public static boolean isShowable(MaterialMeta material) {
        return material != null && material.valid && (material.type != 2 || material.video != null);
    }

    /** The parameters of a video preload of this material. */
    public static PreloadParams videoPreloadParams(MaterialMeta material) {
        PreloadParams params = new PreloadParams();
        params.put("video_url", material.video.getUrl());
        return params;
    }
}
