/* Tells the OEM side that a video material was received. */
package com.bytedance.sdk.openadsdk.oem;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.model.aq;

public class IPBroadcastReceiver {
    public static void mm(Context context, aq material) {
        Log.d("IPBroadcastReceiver", "video material of slot type " + material.kz());
    }
}
