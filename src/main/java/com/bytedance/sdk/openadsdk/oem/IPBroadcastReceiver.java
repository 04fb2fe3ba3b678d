/* Tells the OEM side that a video material was received. */
package com.bytedance.sdk.openadsdk.oem;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;

public class IPBroadcastReceiver {
    public static void onVideoMaterial(Context context, MaterialMeta material) {
        Log.d("IPBroadcastReceiver", "video material of slot type " + material.getSlotType());
    }
}
