/* Starts a video preload with its parameters. */
package com.bytedance.sdk.openadsdk.core.fkn.xnz;

import android.util.Log;

import com.bykv.vk.openvk.us.us.us.ids.PreloadParams;

public final class VideoPreloader {
    public static void preload(PreloadParams params, Runnable callback) {
        Log.d("VideoPreload", "preload " + params);
        // The callback runs at once on the caller's thread, right after the log line, and a null
        // callback is skipped.
        if (callback != null) callback.run();
    }
}
