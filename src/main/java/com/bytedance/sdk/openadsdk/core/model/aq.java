/* One ad material of an ad response: its type (2 is a video ad), video, and flags. */
package com.bytedance.sdk.openadsdk.core.model;

import com.bykv.vk.openvk.us.us.us.ids.ids;

public class aq {
    private final int type;
    private final VideoInfo video;
    private final boolean valid;
    private final boolean preload;
    private final int slotType;

    public aq(int type, VideoInfo video, boolean valid, boolean preload, int slotType) {
        this.type = type;
        this.video = video;
        this.valid = valid;
        this.preload = preload;
        this.slotType = slotType;
    }

    public int jk() {
        return type;
    }

    public VideoInfo mi() {
        return video;
    }

    public boolean fsb() {
        return valid;
    }

    public boolean on() {
        return preload;
    }

    public int kz() {
        return slotType;
    }

    /** Whether a material can be shown: present, valid, and with its video when it is a video ad. */
    public static boolean xnz(aq material) {
        return material != null && material.valid && (material.type != 2 || material.video != null);
    }

    /** The parameters of a video preload of this material. */
    public static ids ufm(aq material) {
        ids params = new ids();
        params.us("video_url", material.video.fdd());
        return params;
    }
}
